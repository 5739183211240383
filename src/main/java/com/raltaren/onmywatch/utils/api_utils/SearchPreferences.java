/*
 * Carries the request's paging state and the discover filters, turning spinner positions into the
 * values the service expects. Genres and networks become comma-separated ids read from string
 * arrays, with empty ids skipped; sorting takes one value from its array. Parceler can pass the
 * whole object between screens.
 */
package com.raltaren.onmywatch.utils.api_utils;

import android.content.Context;

import com.raltaren.onmywatch.R;

import org.parceler.Parcel;

/** The page a request asks for, the pages there are, and the discover filters. */
@Parcel
public class SearchPreferences {
    /**
     * Paging starts at page 1.
     */
    public int targetPage = 1;
    public int totalPages;
    public String genres = "";
    public String networks = "";
    public String sortBy = "";

    public SearchPreferences() {
    }

    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /** Spinner positions to the service's genre ids; position 0 is any genre. */
    public void setGenres(Context context, int[] selections) {
        genres = ids(context.getResources().getStringArray(R.array.genre_ids), selections);
    }

    public void setNetworks(Context context, int[] selections) {
        networks = ids(context.getResources().getStringArray(R.array.network_ids), selections);
    }

    public void setSortBy(Context context, int selection) {
        // A selection outside the array throws ArrayIndexOutOfBoundsException.
        sortBy = context.getResources().getStringArray(R.array.sort_by_values)[selection];
    }

    /**
     * Keeps the order of the selections and keeps duplicates. If ids[0] is empty and ids[3] is
     * "18", then {0, 3} gives "18", and an empty selection array gives "".
     */
    static String ids(String[] ids, int[] selections) {
        StringBuilder text = new StringBuilder();
        for (int selection : selections) {
            // Skipping empty ids means a blank entry, such as "any genre", adds neither a value
            // nor a stray comma.
            if (ids[selection].isEmpty()) continue;
            text.append(text.length() == 0 ? "" : ",").append(ids[selection]);
        }
        return text.toString();
    }
}
