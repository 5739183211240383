package com.raltaren.onmywatch.models;

import org.parceler.Parcel;

/** A word a title can be found by (table search_media_tags). */
@Parcel
public class SearchMediaTag {
    /**
     * The key of search_media_tags, so each word is stored once.
     */
    public String mTag;

    public SearchMediaTag() {
    }

    public SearchMediaTag(String tag) {
        this.mTag = tag;
    }
}
