/*
 * Holds one review's author and text; Parceler can pass it between screens.
 */
package com.raltaren.onmywatch.models;

import org.parceler.Parcel;

/** A review of a title. */
@Parcel
public class Review {
    public String author;
    public String content;

    public Review() {
    }

    public Review(String author, String content) {
        this.author = author;
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }
}
