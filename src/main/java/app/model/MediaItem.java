/*
 * Holds the fields that series and movies share, with plain getters and setters. It also decides
 * from the release status whether more releases can still come. createTags rebuilds the search
 * words from the title and genres. Two static helpers turn a watch-status or media-type number
 * into its title from a string array resource.
 */
package app.model;

import android.content.Context;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.Review;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** A series or a movie: the fields both tables share. */
public class MediaItem {
    public String id;
    public String traktId;
    public String voteAverage;
    public String title;
    public String posterPath;
    public String mOriginalLanguage;
    public String mOriginalTitle;
    public ArrayList<String> mGenres;
    public String backdropPath;
    public String overview;
    public String releaseDate;
    public List<SearchMediaTag> searchTags;
    public String mMaturityRating;
    public String releaseStatus;
    public int watchStatus;
    public int userRating;
    public long lastUpdated;
    public String uniqueExternalId;
    public ArrayList<Review> reviews;
    public ArrayList<HashMap<String, String>> videos;

    public String getId() {
        return id;
    }

    public String getTraktId() {
        return traktId;
    }

    public void setTraktId(String traktId) {
        this.traktId = traktId;
    }

    public String getVoteAverage() {
        return voteAverage;
    }

    public String getTitle() {
        return title;
    }

    public String getPosterPath() {
        return posterPath;
    }

    /**
     * Returns the same poster path as getPosterPath; no separate spotlight image is stored.
     */
    public String getSpotlightPosterPath() {
        return posterPath;
    }

    public String getBackdropPath() {
        return backdropPath;
    }

    public String getOverview() {
        return overview;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setMaturityRating(String maturityRating) {
        this.mMaturityRating = maturityRating;
    }

    public String getReleaseStatus() {
        return releaseStatus;
    }

    public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public int getWatchStatus() {
        return watchStatus;
    }

    public void setWatchStatus(int watchStatus) {
        this.watchStatus = watchStatus;
    }

    public int getUserRating() {
        return userRating;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getUniqueExternalId() {
        return uniqueExternalId;
    }

    public void setUniqueExternalId(String uniqueExternalId) {
        this.uniqueExternalId = uniqueExternalId;
    }

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<Review> reviews) {
        this.reviews = reviews;
    }

    public void setVideos(ArrayList<HashMap<String, String>> videos) {
        this.videos = videos;
    }

    /** More releases can come: the title has not ended, been canceled or been released. */
    public boolean supportsNotifiers() {
        // Each comparison calls equals on the literal, so a null status matches none of the three
        // and the method returns true. Only the exact, case-sensitive strings "Ended", "Canceled"
        // and "Released" return false.
        return !"Ended".equals(releaseStatus) && !"Canceled".equals(releaseStatus)
                && !"Released".equals(releaseStatus);
    }

    /** The words of the title and the genres, which the lists are searched by. */
    public void createTags() {
        List<String> words = new ArrayList<>();
        // Null genres count as an empty list. The text is lowercased with Locale.ROOT and split on
        // every run of characters that are neither letters nor digits. For example, title "Dr.
        // Who" with genres ["Sci-Fi"] gives "dr. who sci-fi", which splits into dr, who, sci and
        // fi.
        for (String word : (title + " " + String.join(" ", mGenres == null ? new ArrayList<String>() : mGenres))
                .toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            // A leading separator makes an empty first piece, which is skipped here. Repeated
            // words are kept once, in the order they first appear.
            if (!word.isEmpty() && !words.contains(word)) words.add(word);
        }
        // The tag list is replaced each time, not appended to, so calling this twice gives no
        // duplicate tags.
        searchTags = new ArrayList<>();
        for (String word : words) searchTags.add(new SearchMediaTag(word));
    }

    public static String getWatchStatusTitle(int watchStatus, Context context) {
        // watchStatus is used directly as an array index, so it must lie between 0 and the array's
        // length minus 1; otherwise an ArrayIndexOutOfBoundsException is thrown.
        return context.getResources().getStringArray(R.array.watch_status_titles)[watchStatus];
    }

    public static String getMediaTypeTitle(int mediaType, Context context) {
        // Same indexing rule as above: mediaType must be a valid index into list_media_types.
        return context.getResources().getStringArray(R.array.list_media_types)[mediaType];
    }
}
