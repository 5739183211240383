/*
 * Widget configuration screen. It reads the widget id from the launching intent, shows the stored
 * media type, and lets the user tap a list. On a tap, onItemAction writes list type, list name and
 * media type into the PREFS file under keys prefixed "appwidget_<id>", refreshes the widget and
 * returns RESULT_OK. The static helpers read and write those same keys, so any caller sees what
 * the activity saved. Pro mode reaches ProModeObserver through a LiveData, together with
 * savedInstanceState.
 */
package com.raltaren.onmywatch.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.model.MediaItem;
import app.model.UserList;
import app.ui.adapter.ListSelectionAdapter;
import app.ui.discover.UserListsFragment;
import app.widget.list.ListTypeClickListener;
import app.widget.list.ProModeObserver;
import app.util.AppUtils;

import com.raltaren.onmywatch.R;

/**
 * Chooses what a list widget shows: a watch list, a user list or (pro mode) the upcoming releases,
 * of series or movies. The choice is kept in the widget's preferences.
 */
public class ListWidgetProviderConfigureActivity extends AppCompatActivity
        implements UserListsFragment.ItemActionListener {
    /**
     * One preferences file for all widgets; the keys inside are told apart by widget id.
     */
    static final String PREFS = "com.raltaren.onmywatch.widget.NewAppWidget";

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, and the keys are then
     * built from that value.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public int mediaType;
    public TextView mediaTypeLabel;
    public boolean isProMode;
    public String[] listTypeTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backing out leaves the widget unplaced.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_configure);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // A widget that was never configured reads the default 0.
        mediaType = getMediaType(this, widgetId);
        mediaTypeLabel = findViewById(R.id.media_type_text_view);
        mediaTypeLabel.setText(AppUtils.formatName(MediaItem.getMediaTypeTitle(mediaType, this)));
        mediaTypeLabel.setOnClickListener(new ListTypeClickListener(this));
        MutableLiveData<Boolean> proMode = new MutableLiveData<>();
        // The observer is bound to this activity's lifecycle, so the value set below is delivered
        // once the activity has started.
        proMode.observe(this, new ProModeObserver(this, savedInstanceState));
        proMode.setValue(getSharedPreferences(getString(R.string.application_shared_prefs_key), MODE_PRIVATE)
                .getBoolean(getString(R.string.is_pro_mode_key), false));
    }

    /** A tapped list becomes the widget's. */
    @Override
    public void onItemAction(ListSelectionAdapter adapter, Fragment fragment, int itemType, UserList userList) {
        // Key parts are joined with no separator: widget 5 gives "appwidget_5list_type" and
        // "appwidget_5list_name".
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putInt("appwidget_" + widgetId + "list_type", itemType)
                .putString("appwidget_" + widgetId + "list_name", userList.getName())
                .apply();
        saveMediaType(this, widgetId, mediaType);
        // apply updates the in-memory preferences at once, so updateWidget in the same process
        // already reads the new keys.
        ListWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this), widgetId);
        // The result must carry the widget id for the host to place the widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }

    public static String loadListName(Context context, int widgetId) {
        // Returns "" for a widget with no stored list.
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString("appwidget_" + widgetId + "list_name", "");
    }

    /** The chosen list's name (for watch lists, its watch status title). */
    public static String getWatchStatusTitle(Context context, int widgetId) {
        return loadListName(context, widgetId);
    }

    public static int loadMediaType(Context context, int widgetId) {
        // Returns 0 for a widget with no stored type.
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getInt("appwidget_" + widgetId + "media_type", 0);
    }

    public static int getMediaType(Context context, int widgetId) {
        return loadMediaType(context, widgetId);
    }

    public static void saveMediaType(Context context, int widgetId, int mediaType) {
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putInt("appwidget_" + widgetId + "media_type", mediaType).apply();
    }

    /** The list name goes; ListWidgetProvider.onDeleted removes the type keys. */
    public static void deleteWidgetPref(Context context, int widgetId) {
        // Only the list name key is removed here.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.remove("appwidget_" + widgetId + "list_name").apply();
    }
}
