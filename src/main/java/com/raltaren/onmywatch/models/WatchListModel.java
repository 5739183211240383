/*
 * Stores a watch-status list, its name and item count, on top of UserList; it matches
 * UserListModel in form.
 */
package com.raltaren.onmywatch.models;

import app.model.UserList;

import org.parceler.Parcel;

/** A watch-status list with its count (table watch_lists). */
@Parcel
public class WatchListModel extends UserList {
    public WatchListModel() {
    }

    /**
     * The item count stays at whatever UserList gives it.
     */
    public WatchListModel(String name) {
        this.name = name;
    }

    public WatchListModel(String name, int itemCount) {
        this.name = name;
        this.itemCount = itemCount;
    }
}
