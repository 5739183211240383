/*
 * Click handler that flips the configure activity's mediaType between 0 and 1, then rewrites
 * mediaTypeLabel with the formatted title that MediaItem gives for the new value.
 */
package app.widget.list;

import android.view.View;

import app.util.AppUtils;

import app.model.MediaItem;

import com.raltaren.onmywatch.widget.ListWidgetProviderConfigureActivity;

public class ListTypeClickListener implements View.OnClickListener
{
    public final ListWidgetProviderConfigureActivity activity;

    public ListTypeClickListener(ListWidgetProviderConfigureActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View vw)
    {
        // Any value other than 0 or 1 is left unchanged, but the label is still refreshed.
        if(activity.mediaType == 0)
        {
            activity.mediaType = 1;
        }
        else if(activity.mediaType == 1)
        {
            activity.mediaType = 0;
        }
        String titlesString = MediaItem.getMediaTypeTitle(activity.mediaType, activity);
        activity.mediaTypeLabel.setText(AppUtils.formatName(titlesString));
    }
}
