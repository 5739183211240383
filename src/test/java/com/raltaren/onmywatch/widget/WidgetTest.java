/*
 * Robolectric tests of the list widget. setUp starts ApiServer, seeds the database with two movies
 * and one series, all tagged "weekend", and the user list "weekend", then registers a widget with
 * the shadow AppWidgetManager. Tests drive ListWidgetProviderConfigureActivity with real clicks
 * through chooseWeekendMovies, then check the widget through the rows RemoteViewsListFactory
 * builds, the view last pushed to the widget, the broadcasts the app sent and SharedPreferences.
 * Each configure call stores its controller in a field so tearDown can destroy whichever activity
 * is still alive.
 */
package com.raltaren.onmywatch.widget;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.ListMembershipEntity;
import app.model.ListTagEntry;
import app.ui.discover.UserListsFragment;
import app.ui.discover.ListTypeFragment;
import app.widget.list.RemoteViewsListFactory;

import com.google.android.material.tabs.TabLayout;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.UserListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    Application app;
    AppDatabase db;
    int widgetId;
    ActivityController<ListWidgetProviderConfigureActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiServer.start(app);
        db = AppDatabase.getInstance(app);
        onDisk(() -> {
            // The order of these two movies is the order rowTitles is expected to return them in
            // the first test.
            for (String[] m : new String[][]{{"3001", "Last Train to Verona"}, {"3002", "The Ninth Lighthouse"}}) {
                db.movieDao().insertMovie(new MovieData(m[0], null, null, m[1], null, null, null, new ArrayList<>(),
                        false, "/b.png", null, null, null, null, null, 0, null));
                db.movieDataRecordDao().insertRecord(new ListMembershipEntity(m[0], "weekend"));
            }
            db.seriesDao().insert(new SeriesData("1001", null, "6", "The Quiet Harbor", null, null, null,
                    new ArrayList<>(), new ArrayList<>(), "/b.png", null, null, null, null, null, 0, null, null));
            db.seriesRecordDao().insert(new ListTagEntry("1001", "weekend"));
            db.userListDao().insert(new UserListModel("weekend", 3));
        });
        // The returned id is the one the configure intent carries and the one the factory, the
        // shadow manager and the preference keys are all looked up by.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ListWidgetProvider.class, R.layout.widget_list_provider);
    }

    @After
    public void tearDown() {
        // theLogsTypeIsOfferedOnlyInProMode destroys its first activity itself and configure then
        // replaces the controller, so only the last one is torn down here.
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.closeDatabase();
    }

    ListWidgetProviderConfigureActivity configure() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start and resume, and idleMain then runs work
        // posted to the main looper along the way.
        controller = Robolectric.buildActivity(ListWidgetProviderConfigureActivity.class, intent).setup();
        TestSupport.idleMain();
        return controller.get();
    }

    ViewPager listTypes(ListWidgetProviderConfigureActivity activity) {
        // findFragmentByTag gives null if the tag differs, and the next line then throws a
        // NullPointerException.
        ListTypeFragment types = (ListTypeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("lists_watch_and_user_parent_fragment");
        return types.getView().findViewById(R.id.lists_results_view_pager);
    }

    /** Movies, then the user list "weekend" is tapped on the configuration screen. */
    ListWidgetProviderConfigureActivity chooseWeekendMovies() throws Exception {
        ListWidgetProviderConfigureActivity activity = configure();
        // The first test expects the two movies, so after this tap the configured media type is
        // movies.
        activity.findViewById(R.id.media_type_text_view).performClick();
        ViewPager pager = listTypes(activity);
        // Page 1 of the pager holds the UserListsFragment that is cast below.
        pager.setCurrentItem(1);
        TestSupport.idleMain();
        UserListsFragment myLists = (UserListsFragment) pager.getAdapter().instantiateItem(pager, 1);
        // Blocks until the fragment's adapter holds the one seeded list, "weekend"; reading the
        // rows earlier could find none.
        waitFor(() -> myLists.adapter.items.size() == 1);
        RecyclerView rows = myLists.getView().findViewById(R.id.results_recycler_view);
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition(0) gives null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idleMain();
        return activity;
    }

    List<String> rowTitles() throws Exception {
        // The factory is built straight for widgetId, as the widget's service would build it, so
        // the rows come from the stored configuration.
        RemoteViewsListFactory factory = new RemoteViewsListFactory(app, widgetId);
        List<RemoteViews> rows = onDisk(() -> {
            // onDataSetChanged must run before getCount and getViewAt, which read what it loads.
            factory.onDataSetChanged();
            List<RemoteViews> out = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) out.add(factory.getViewAt(i));
            return out;
        });
        List<String> titles = new ArrayList<>();
        for (RemoteViews row : rows) {
            // RemoteViews hold no view of their own; apply inflates them under a FrameLayout
            // parent so the title text can be read.
            titles.add(((TextView) row.apply(app, new FrameLayout(app)).findViewById(R.id.title_text_view)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aWidgetConfiguredForAUserListShowsItsTitles() throws Exception {
        ListWidgetProviderConfigureActivity activity = chooseWeekendMovies();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("Last Train to Verona", "The Ninth Lighthouse"), rowTitles());
        // getViewFor gives the view the provider last pushed; its title reads "Weekend" although
        // the list was stored as "weekend".
        TextView title = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.list_title_text);
        assertEquals("Weekend", title.getText().toString());
    }

    @Test
    public void tappingTheMediaTypeSwitchesTheRowsToSeries() throws Exception {
        chooseWeekendMovies();
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.media_type_text_view).performClick();
        // The tap on the widget sends a broadcast, and the shadow application records it; the last
        // one recorded is the one from this tap.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("switch_media_type", sent.getAction());
        ListWidgetService service = Robolectric.buildService(ListWidgetService.class).create().get();
        // The broadcast is handed straight to the service's onHandleWork rather than through a
        // receiver; after it, only the series row is expected.
        onDisk(() -> service.onHandleWork(sent));
        assertEquals(List.of("The Quiet Harbor"), rowTitles());
    }

    @Test
    public void deletingTheWidgetRemovesItsSettings() throws Exception {
        chooseWeekendMovies();
        // AppWidgetProvider.onReceive turns ACTION_APPWIDGET_DELETED with this extra into an
        // onDeleted call for that id.
        new ListWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Matching is by prefix, so for widget 1 a key of widget 12 ("appwidget_12") would also
        // match.
        assertFalse(app.getSharedPreferences(ListWidgetProviderConfigureActivity.PREFS, Context.MODE_PRIVATE).getAll()
                .keySet().stream().anyMatch(key -> key.startsWith("appwidget_" + widgetId)));
    }

    @Test
    public void theLogsTypeIsOfferedOnlyInProMode() throws Exception {
        TabLayout tabs = configure().findViewById(R.id.tab_layout_1);
        assertEquals(2, tabs.getTabCount());
        // The first activity is destroyed before the flag changes, so the second configure builds
        // a new screen that reads it; commit writes at once.
        controller.pause().stop().destroy();
        app.getSharedPreferences(app.getString(R.string.application_shared_prefs_key), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.is_pro_mode_key), true).commit();
        tabs = configure().findViewById(R.id.tab_layout_1);
        assertEquals(3, tabs.getTabCount());
    }
}
