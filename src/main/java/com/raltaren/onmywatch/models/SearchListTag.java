package com.raltaren.onmywatch.models;

/** A list name offered as a search suggestion (table search_list_tags). */
public class SearchListTag {
    /**
     * The key of search_list_tags, so each name is stored once.
     */
    public String mTag;

    public SearchListTag(String tag) {
        this.mTag = tag;
    }
}
