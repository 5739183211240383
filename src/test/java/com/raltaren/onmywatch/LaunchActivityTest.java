/*
 * Checks LaunchActivity's sign-in paths under Robolectric, with PlayServicesShadow replacing Play
 * Services availability checks. The tests cover guest sign-in, Google sign-in through a supplied
 * activity result, the terms checkbox gate, and a failed Google result. setUp signs Firebase out
 * first, so MasterActivity.getCurrentUser() starts out null, and then builds a fresh activity.
 * Tests idle the main looper after acting, so posted sign-in work finishes before the assertions
 * read started intents and the current user.
 */
package com.raltaren.onmywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class LaunchActivityTest {
    LaunchActivity activity;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void guestSignInLandsOnTheMainScreenAsAGuest() {
        // The terms box has to be checked, or the sign-in buttons start nothing, as the
        // unchecked-terms test shows.
        activity.termsCheckBox.setChecked(true);
        activity.findViewById(R.id.guest_sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(MasterActivity.getCurrentUser().isAnonymous());
    }

    @Test
    public void googleSignInStartsTheSignInScreenAndItsAccountSignsIn() {
        activity.termsCheckBox.setChecked(true);
        activity.findViewById(R.id.google_sign_in_button).performClick();
        // The Google button starts the sign-in screen for a result with request code 0. The
        // failure test calls onActivityResult with the same code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, request.requestCode);

        // The result carries a default account and a success status under the extras that
        // receiveResult passes on to onActivityResult.
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MasterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A Google sign-in must give a user who is not anonymous, unlike the guest path.
        assertFalse(MasterActivity.getCurrentUser().isAnonymous());
    }

    @Test
    public void uncheckedTermsMarkTheLabelAndStartNothing() {
        // Both buttons are clicked with the terms box unchecked, and neither may start an activity
        // or sign in.
        activity.findViewById(R.id.guest_sign_in_button).performClick();
        activity.findViewById(R.id.google_sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(MasterActivity.getCurrentUser());
        // The label turns red on a blocked click and back to white once the box is checked.
        assertEquals(Color.RED, activity.termsLabel.getCurrentTextColor());
        activity.termsCheckBox.setChecked(true);
        assertEquals(Color.WHITE, activity.termsLabel.getCurrentTextColor());
    }

    @Test
    public void aFailedGoogleSignInShowsTheErrorAndStays() {
        // The progress bar is made visible first, so the GONE assertion shows the failure path
        // hides it.
        activity.progressBar.setVisibility(View.VISIBLE);
        Intent result = new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED));
        // Calls onActivityResult directly with the sign-in request code and a cancelled status, as
        // if the sign-in screen had failed.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(TestSupport.findText(activity,
                activity.getString(R.string.log_in_failed_message)));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(MasterActivity.getCurrentUser());
    }
}
