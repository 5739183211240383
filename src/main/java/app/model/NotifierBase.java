/*
 * Stores one notification wish: the title id, its condition and whether it is on. It builds the
 * notification and the alarm that delivers it. buildReleaseNotification picks the text and a tap
 * intent, then hands off to buildNotification, which makes sure the channel exists.
 * buildAlarmIntent wraps a built notification in a broadcast for AlarmReceiver. getRequestCode
 * ties the tap intent and the alarm to one title and condition.
 */
package app.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.utils.NotificationHandler;

import org.parceler.Parcels;

/**
 * A notification wish for a title: condition (its mode) 0 is a release, 1 a new episode; on or
 * off.
 */
public class NotifierBase {
    /**
     * Both createNotificationChannel and the builder use this id, so the two must stay the same
     * string.
     */
    public static final String CHANNEL = "releases";

    public String mediaId;
    public int condition;
    public boolean isActive;

    public NotifierBase(String mediaId, int condition, boolean isActive) {
        this.mediaId = mediaId;
        this.condition = condition;
        this.isActive = isActive;
    }

    public String getId() {
        return mediaId;
    }

    public int getMode() {
        return condition;
    }

    /** One alarm and one notification per title and condition. */
    public int getRequestCode() {
        // The subclass name keeps a movie and a series with the same id and condition apart. For
        // example, MovieNotifier, id 42 and condition 0 hash "MovieNotifier420", while
        // SeriesNotifier hashes "SeriesNotifier420".
        return (getClass().getSimpleName() + mediaId + condition).hashCode();
    }

    /** "Out now" or the coming date; a tap opens the title. */
    public Notification buildReleaseNotification(Context context, MediaItem item, boolean future, int library) {
        // NEW_TASK together with CLEAR_TASK opens MasterActivity in a fresh task. The item travels
        // as a Parceler-wrapped "media_data" extra, along with the "launch_details" action.
        Intent intent = new Intent(context, MasterActivity.class).setAction("launch_details")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("media_data", Parcels.wrap(item));
        // With future true, the text shows the formatted release date; with false, it uses the
        // "out now" string and does not read the date.
        String text = future
                ? context.getString(R.string.notification_release_future,
                        ScheduledMedia.formatDate(item.getReleaseDate()))
                : context.getString(R.string.notification_release_past);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing activity PendingIntent with the
        // same request code, so a tap opens the most recently built item.
        return buildNotification(context, item.getTitle(), text,
                PendingIntent.getActivity(context, getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public Notification buildNotification(Context context, String title, String text, PendingIntent contentIntent) {
        // Notification channels exist only from API 26. Calling create again with the same id does
        // not make a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, context.getString(R.string.notification_channel_name),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }

    /** The alarm that posts the notification, with what AlarmReceiver needs. */
    public PendingIntent buildAlarmIntent(Context context, int mediaType, String id, long airDateMillis,
            Notification notification) {
        // These extras carry what AlarmReceiver reads. The condition is this notifier's own, and
        // the Notification itself is passed as a Parcelable extra.
        Intent intent = new Intent(context, NotificationHandler.AlarmReceiver.class)
                .putExtra("media_type", mediaType)
                .putExtra("id", id)
                .putExtra("timestamp", airDateMillis)
                .putExtra("condition", condition)
                .putExtra("notification", notification);
        // The request code is the same as the tap intent's, but this is a broadcast PendingIntent.
        // Scheduling the same title and condition again updates this alarm's extras instead of
        // adding a second one.
        return PendingIntent.getBroadcast(context, getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
