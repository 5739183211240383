package app.model;

/** Held by SeriesTracker (its helper field); the tracker does its work itself. */
public class TrackerHelper {
}
