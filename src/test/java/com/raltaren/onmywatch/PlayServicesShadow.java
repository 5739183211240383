package com.raltaren.onmywatch;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's part: Robolectric's device has no Play services, this one reports them present. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
    /**
     * Replaces the availability check in each test class that lists this shadow in its config.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
