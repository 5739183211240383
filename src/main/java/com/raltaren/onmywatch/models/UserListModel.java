/*
 * Stores a list the user made, with its name and item count, on top of UserList.
 */
package com.raltaren.onmywatch.models;

import app.model.UserList;

import org.parceler.Parcel;

/** A list the user made (table user_lists). */
@Parcel
public class UserListModel extends UserList {
    public UserListModel() {
    }

    /**
     * The item count stays at whatever UserList gives it.
     */
    public UserListModel(String name) {
        this.name = name;
    }

    public UserListModel(String name, int itemCount) {
        this.name = name;
        this.itemCount = itemCount;
    }
}
