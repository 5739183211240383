/*
 * Runs widget broadcasts as background work. The provider enqueues every intent it receives, but
 * only the media type switch action is acted on: it flips the stored type and redraws that one
 * widget.
 */
package com.raltaren.onmywatch.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

public class ListWidgetService extends JobIntentService {


    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (action != null && action.equals("switch_media_type") && extras != null){
            int currentMediaType = extras.getInt("media_type",0);
            int widgetId = extras.getInt("app_widget_id",0);
            // toggle between the two media types
            currentMediaType = (currentMediaType == 1) ? 0 : 1;
            ListWidgetProviderConfigureActivity.saveMediaType(this.getApplicationContext(),widgetId, currentMediaType);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
            // Runs after the save, because updateWidget reads the media type back from storage.
            ListWidgetProvider.updateWidget(this.getApplicationContext(),appWidgetManager,widgetId);

        }

    }

    public static void enqueueIntent(Context context, Intent work) {
        JobIntentService.enqueueWork(context, ListWidgetService.class, 9, work);
    }
}
