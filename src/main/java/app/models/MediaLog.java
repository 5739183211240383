package app.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.raltaren.onmywatch.models.MovieLog;
import com.raltaren.onmywatch.utils.LogUpdateReceiver;

/** A release or episode log of a title (parentId), shown in the home rows and the widget. */
public class MediaLog {
    public String type;
    public int condition;
    public long timestamp;
    public String title;
    public String posterPath;
    public String backdropPath;
    public String parentId;

    /** How long until (or since) the release, as "In 3 days" or "2 days ago". */
    public CharSequence getCountdown(Context context) {
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS);
    }

    /** The alarm that updates this log. */
    public PendingIntent createPendingIntent(Context context, String parentId) {
        // A MovieLog sends media type 1, and any other log sends 0.
        return createUpdatePendingIntent(context, this instanceof MovieLog ? 1 : 0, parentId, condition);
    }

    /** The alarm of a title's log update (one per title), sent to LogUpdateReceiver. */
    public static PendingIntent createUpdatePendingIntent(Context context, int mediaType, String id, int condition) {
        Intent intent = new Intent(context, LogUpdateReceiver.class)
                .putExtra("media_type", mediaType)
                .putExtra("id", id)
                .putExtra("condition", condition);
        // The code comes only from media type and id, as in "1:42". A newer alarm for the same
        // title therefore replaces the extras of the older one, condition included.
        return PendingIntent.getBroadcast(context, (mediaType + ":" + id).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
