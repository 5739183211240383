/*
 * Drives the app's main activity under Robolectric and checks the purchases screen, pro mode and
 * the settings screen's two outside links. Each test starts the local API server, signs in
 * anonymously, launches MasterActivity, then opens a second screen by firing an item of the home
 * fragment's toolbar menu and building the activity that Robolectric recorded as started.
 * Purchases are seeded through BillingClientImpl's static purchase list. tearDown clears that
 * list, destroys the activities and closes the shared database, so the next test starts fresh.
 * Waiting goes through TestSupport, which runs the main looper until a condition holds.
 */
package com.raltaren.onmywatch;

import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.discover.HomeFragment;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.raltaren.onmywatch.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PurchasesAndSettingsTest {
    /**
     * Kept as fields so tearDown can take the activities down. JUnit makes a new instance per
     * test, so billing stays null in tests that never open the purchases screen, hence its null
     * check.
     */
    ActivityController<MasterActivity> controller;
    ActivityController<BillingActivity> billing;

    @Before
    public void setUp() throws Exception {
        // Runs before each test: the API server is bound to the Robolectric application, and the
        // anonymous sign-in happens before any activity is built.
        ApiServer.start(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void tearDown() {
        // The list is static and outlives the test instance, so a purchase seeded by one test
        // would otherwise still be reported in the next.
        BillingClientImpl.purchases.clear();
        if (billing != null) billing.pause().stop().destroy();
        // controller has no null check, so every test must call start() before it ends.
        controller.pause().stop().destroy();
        // Closes and clears the database singleton so the next test opens a new one.
        TestSupport.closeDatabase();
    }

    MasterActivity start() {
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper then runs work those callbacks posted, such as fragment transactions.
        controller = Robolectric.buildActivity(MasterActivity.class).setup();
        TestSupport.idleMain();
        return controller.get();
    }

    HomeFragment home(MasterActivity activity) {
        // Returns null if no fragment was added under that tag, and the callers' getView() then
        // fails.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment");
    }

    /** The screen that the home menu's item opens. */
    Intent openFromMenu(MasterActivity activity, int item) {
        ((Toolbar) home(activity).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's handler as a tap would. The shadow records
        // startActivity calls instead of launching anything, so the next recorded intent, removed
        // from the queue here, is the screen to build. This is null if the item started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    View productRow(BillingActivity screen) throws Exception {
        // Products arrive asynchronously, so the looper runs until exactly one is listed.
        waitFor(() -> screen.adapter.products.size() == 1);
        RecyclerView rows = screen.findViewById(R.id.results_recycler_view);
        // Robolectric does not lay this list out by itself. Measuring it unconstrained and laying
        // it out in a 1000 by 2000 box makes the RecyclerView bind rows, so position 0 has a view
        // holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void thePurchasesScreenListsTheProductUnownedAndAPurchaseAttemptLeavesProModeOff() throws Exception {
        MasterActivity activity = start();
        Intent intent = openFromMenu(activity, R.id.purchases);
        billing = Robolectric.buildActivity(BillingActivity.class, intent).setup();
        View row = productRow(billing.get());
        assertEquals("pro mode", ((TextView) row.findViewById(R.id.title_text_view)).getText().toString());
        // GONE here and VISIBLE in the next test once the product is owned, so the checkbox marks
        // ownership.
        assertEquals(View.GONE, row.findViewById(R.id.checkbox_view).getVisibility());

        row.performClick();
        // The reply is found by walking the billing activity's view tree for an exact text match.
        waitFor(() -> TestSupport.findText(billing.get(), "The stand-in store takes no payment.") != null);
        assertFalse(MasterActivity.isProMode);
        assertEquals(View.VISIBLE, home(activity).getView().findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void aPurchaseMarkedByTheStoreTurnsProModeOnAndHidesTheBanner() throws Exception {
        // Seeded before the activity starts, so the purchase is already in the store's list when
        // MasterActivity checks it.
        BillingClientImpl.purchases.add(new Purchase("{\"productId\":\"pro_mode\",\"purchaseState\":1,\"acknowledged\":true}", ""));
        MasterActivity activity = start();
        // Pro mode is set asynchronously, so the looper runs until the static flag flips.
        waitFor(() -> MasterActivity.isProMode);
        assertTrue(MasterActivity.adFree);
        assertEquals(View.GONE, home(activity).getView().findViewById(R.id.banner_ad).getVisibility());
        // The home view comes back from a title's details without the banner.
        activity.openMediaDetails(app.ui.discover.DetailsTest.movie("3001", "Last Train to Verona"), null);
        // The first idle lets the details screen finish opening before back is pressed. The second
        // lets the home view come back, so its banner is checked in the restored state.
        TestSupport.idleMain();
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idleMain();
        assertEquals(View.GONE, home(activity).getView().findViewById(R.id.banner_ad).getVisibility());
        // Reopening the purchases screen now shows the owned product with its checkbox visible.
        billing = Robolectric.buildActivity(BillingActivity.class, openFromMenu(activity, R.id.purchases)).setup();
        assertEquals(View.VISIBLE, productRow(billing.get()).findViewById(R.id.checkbox_view).getVisibility());
    }

    SettingsFragment settings(MasterActivity activity) {
        // Built from the intent the settings menu item started. The preferences fragment is the
        // one placed in settings_container.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, openFromMenu(activity, R.id.settings)).setup().get();
        TestSupport.idleMain();
        return (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void settingsSendSupportMailAndOpenThePrivacyPolicy() throws Exception {
        MasterActivity activity = start();
        SettingsFragment fragment = settings(activity);
        // Registers a mail app for the mailto SENDTO query, so it resolves as it would on a device
        // with a mail client.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        // The support preference must start a SENDTO intent whose EXTRA_EMAIL array holds only the
        // support address.
        fragment.findPreference(activity.getString(R.string.support_preference_key)).performClick();
        TestSupport.idleMain();
        Intent sent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.support_email_address)}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The privacy preference opens the policy URL with ACTION_VIEW. The started intent is read
        // with no looper idle first.
        fragment.findPreference(activity.getString(R.string.privacy_preference_key)).performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.privacy_url), opened.getDataString());
    }
}
