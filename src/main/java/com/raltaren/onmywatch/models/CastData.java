/*
 * Holds one credit from a title's cast, with every value, the billing order and gender included,
 * kept as text; Parceler can pass it between screens.
 */
package com.raltaren.onmywatch.models;

import org.parceler.Parcel;

/** A cast member of a title, as the credits list them. */
@Parcel
public class CastData {
    public String id;
    public String creditId;
    public String name;
    public String gender;
    public String character;
    public String profilePath;
    public String order;

    /**
     * Parceler needs an empty constructor to rebuild the object when reading it back.
     */
    public CastData() {
    }

    public CastData(String id, String creditId, String name, String gender, String character,
            String profilePath, String order) {
        this.id = id;
        this.creditId = creditId;
        this.name = name;
        this.gender = gender;
        this.character = character;
        this.profilePath = profilePath;
        this.order = order;
    }

    /**
     * Only four fields have getters; credit id, gender and order are read through the public
     * fields.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getProfilePath() {
        return profilePath;
    }
}
