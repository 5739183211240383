package com.raltaren.onmywatch.models;

import java.text.DateFormat;
import java.util.Date;

/** A stored backup: its name in the cloud store and when it was written (ms). */
public class Backup {
    public final String name;
    public final long time;

    public Backup(String name, long time) {
        this.name = name;
        this.time = time;
    }

    /**
     * Medium date with short time, in the default locale and time zone.
     */
    public String getTimeString() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }
}
