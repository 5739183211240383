/*
 * Builds the collection factory for the list widget's rows. It reads the widget id from the intent
 * extras and passes it, with the application context, to the list factory.
 */
package com.raltaren.onmywatch.widget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViewsService;

import app.widget.list.RemoteViewsListFactory;

public class ListRemoteViewFactoryService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Stays 0 when the intent has no extras or no id key.
        int appWidgetId = 0;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("app_widget_id")) {
                appWidgetId = intent.getIntExtra("app_widget_id", 0);
            }
        }
        return new RemoteViewsListFactory(this.getApplicationContext(), appWidgetId);
    }
}
