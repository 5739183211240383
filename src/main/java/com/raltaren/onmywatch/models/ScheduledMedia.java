package com.raltaren.onmywatch.models;

import org.parceler.Parcel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** When a title comes out: a time in ms, 0 when it has no date. */
@Parcel
public class ScheduledMedia {
    public long timestamp;

    public ScheduledMedia() {
    }

    public ScheduledMedia(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isInFuture() {
        // A timestamp of 0 is never in the future, so undated titles count as past.
        return timestamp > System.currentTimeMillis();
    }

    public Date getBestLocalAirDate() {
        return new Date(timestamp);
    }

    /** The date as yyyy-MM-dd in this time zone, or "" when there is none. */
    public String getBestAvailableDateString() {
        // 0 means no date.
        if (timestamp == 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(getBestLocalAirDate());
    }

    /** A service's date as a reader expects it ("Dec 24, 2026"), as Backup shows its dates. */
    public static String formatDate(String date) {
        long time = parseDate(date);
        // A missing or unreadable date is returned as it came, null included.
        return time == 0 ? date : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    /** A date (yyyy-MM-dd, or a UTC time as the services send it) in ms; 0 when missing. */
    public static long parseDate(String date) {
        // Anything under 10 characters, "" and null included, means no date.
        if (date == null || date.length() < 10) return 0;
        try {
            SimpleDateFormat format;
            // Reads the first 19 characters, e.g. "2026-12-24T20:00:00", as UTC, ignoring what
            // follows. A string of 11 to 18 characters fails the substring and gives 0.
            if (date.length() > 10) {
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(date.substring(0, 19)).getTime();
            }
            // A date-only string is read as midnight in the default time zone.
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return format.parse(date).getTime();
        } catch (ParseException | IndexOutOfBoundsException e) {
            return 0;
        }
    }
}
