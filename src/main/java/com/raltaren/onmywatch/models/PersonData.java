/*
 * Holds a person together with the series and movies they are known for; Parceler can pass it
 * between screens.
 */
package com.raltaren.onmywatch.models;

import org.parceler.Parcel;

import java.util.ArrayList;

/** A person with the series and movies they are known for. */
@Parcel
public class PersonData {
    public String id;
    public String name;
    public String profilePath;
    /**
     * The lists start empty, so a person made by either constructor has lists and not null; both
     * getters return these same lists, and adding through them changes the person.
     */
    public ArrayList<SeriesData> knownForSeries = new ArrayList<>();
    public ArrayList<MovieData> knownForMovies = new ArrayList<>();

    public PersonData() {
    }

    public PersonData(String id, String name, String profilePath) {
        this.id = id;
        this.name = name;
        this.profilePath = profilePath;
    }

    public String getName() {
        return name;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public ArrayList<SeriesData> getKnownForSeries() {
        return knownForSeries;
    }

    public ArrayList<MovieData> getKnownForMovies() {
        return knownForMovies;
    }
}
