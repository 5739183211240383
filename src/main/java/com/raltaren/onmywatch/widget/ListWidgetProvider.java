package com.raltaren.onmywatch.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.util.AppUtils;

import app.model.MediaItem;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

/**
 * Implementation of App Widget functionality.
 */
public class ListWidgetProvider extends AppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {
        String listName = ListWidgetProviderConfigureActivity.loadListName(context,widgetId);
        int listTypeId = ListWidgetProviderConfigureActivity.loadMediaType(context,widgetId);
        String listTypeTitle = MediaItem.getMediaTypeTitle(listTypeId,context);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list_provider);

        views.setTextViewText(R.id.list_title_text, AppUtils.formatName(listName));
        views.setTextViewText(R.id.media_type_text_view, AppUtils.formatName(listTypeTitle));

        //serves as data source: defines how list data is applied to view
        Intent remoteViewFactoryIntent = new Intent(context, ListRemoteViewFactoryService.class);
        Bundle getWidgetIdBundle = new Bundle();
        getWidgetIdBundle.putInt("app_widget_id", widgetId);
        remoteViewFactoryIntent.putExtras(getWidgetIdBundle);
        // Intents that differ only in extras are equal, so the id also goes into the data: each
        // widget then gets its own factory.
        remoteViewFactoryIntent.setData(android.net.Uri.parse(remoteViewFactoryIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.list_item_list_view, remoteViewFactoryIntent);

        //when list item is clicked, open app to details
        Intent intentClick = new Intent(context, MasterActivity.class);
        intentClick.setAction("launch_details");
        // Request code 0 is shared by all widgets; this is only a template, and each list item
        // fills in its own extras on click.
        PendingIntent clickPI = PendingIntent.getActivity(context, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.list_item_list_view, clickPI);


        // Refreshes list data for every ListWidgetProvider instance, not just widgetId, so each
        // update also reloads the other widgets' lists.
        widgetManager.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(new ComponentName(context, ListWidgetProvider.class)), R.id.list_item_list_view);

        //open widget configure activity from settings
        Intent intentConfig = new Intent(context, ListWidgetProviderConfigureActivity.class);
        Bundle bundleConfig = new Bundle();
        bundleConfig.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intentConfig.putExtras(bundleConfig);
        // request code per widget so each widget keeps its own extras
        PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, widgetId, intentConfig, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_settings_button, pendingIntentConfig);

        //change list media type when mediatype text clicked
        Intent intent = new Intent(context, ListWidgetProvider.class);
        Bundle bundle = new Bundle();
        // Carries the type shown now; ListWidgetService flips it, so the stored value is read here
        // on every update.
        bundle.putInt("media_type", listTypeId);
        bundle.putInt("app_widget_id", widgetId);
        intent.putExtras(bundle);
        intent.setAction("switch_media_type");
        // Request code widgetId keeps each widget's switch intent apart; with one shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras and every widget would toggle the last
        // one drawn.
        PendingIntent pendingIntentSwitchListType = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.media_type_text_view, pendingIntentSwitchListType);

        // Runs last so the layout is pushed only after all texts, adapter and click intents are
        // set.
        widgetManager.updateAppWidget(widgetId, views);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIdArray) {

        for (int widgetId : widgetIdArray) {
            updateWidget(context, widgetManager, widgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run first so standard widget broadcasts still reach onUpdate and onDeleted; every
        // broadcast, including updates, is then also queued for ListWidgetService, which acts only
        // on "switch_media_type".
        super.onReceive(context,intent); //super.onReceive includes onUpdate() call in AppWidgetProvider and allows manual updating.
        //launch service to handle media type switching
        ListWidgetService.enqueueIntent(context, intent);

    }

    /**
     * Triggers onUpdate for every placed widget by broadcasting the standard update action with
     * all their ids.
     */
    public static void updateAllWidgets(Context context) {
        // updates all ListWidgetProvider's

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName watchWidget = new ComponentName(context, ListWidgetProvider.class);

        int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(watchWidget);

        Intent updateIntent = new Intent(context, ListWidgetProvider.class);

        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetIds);

        context.sendBroadcast(updateIntent);
    }

    /**
     * Clears each removed widget's stored settings so a reused id starts without stale values.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
// During the removal, we just delete all the same widgetId pref


        for (int widgetID: appWidgetIds){
            ListWidgetProviderConfigureActivity.deleteWidgetPref(context, widgetID);

            SharedPreferences prefs = context.getSharedPreferences("com.raltaren.onmywatch.widget.NewAppWidget",
                    Activity.MODE_PRIVATE);

            // Key has no separator between id and suffix, e.g. id 12 gives
            // "appwidget_12list_type".
            String key = "appwidget_" + widgetID + "list_type";

            SharedPreferences.Editor editor = prefs.edit();


            editor.remove(key);


            editor.apply();

            prefs = context.getSharedPreferences("com.raltaren.onmywatch.widget.NewAppWidget",
                    Activity.MODE_PRIVATE);

            key = "appwidget_" + widgetID + "media_type";

            editor = prefs.edit();


            editor.remove(key);


            editor.apply();

        }
    }
}
