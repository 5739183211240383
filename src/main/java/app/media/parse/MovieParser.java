/*
 * Turns JSON movie responses into MovieData objects, both for paged search results and for a
 * single detailed record. Gson parses the text into untyped maps, so every JSON number arrives as
 * a Double and is cast that way. Search parsing and details parsing both build each movie through
 * parseMovie. Details parsing then adds the release date and rating from findReleaseDate, plus
 * videos, reviews and status, and copies the user-side fields from the MovieData passed in. The
 * two constants fix the country code and the first release type that details parsing asks for.
 */
package app.media.parse;

import app.util.AppUtils;

import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.Review;
import com.raltaren.onmywatch.utils.UpdateNotifierService;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paging.grid.PagingScrollListener;

/**
 * The utility that parses movie json data and returns a list of objects
 */

public class MovieParser {
    /**
     * Country code passed as both the accepted and the preferred country when release data is
     * looked up.
     */
    private static final String maturityRating = "US";
    /**
     * First release type tried; the literal types 4 and then 2 below are tried only after this one
     * finds nothing.
     */
    private static final int maturityType = 3;

    /**
     * Parses one search page. The page count from total_pages goes to searchPreferences and, when
     * a listener is given, to its itemCount before the results are read. Null or empty json
     * returns a new empty list and leaves both of them untouched.
     */
    public static List<MovieData> parseMovieSearch(String json, PagingScrollListener cachePref, SearchPreferences searchPreferences) {
        if (json != null && !json.equals("")) {

            Map<String, Object> mapData = new Gson().fromJson(json, Map.class);

            int totalPages = ((Double) mapData.get("total_pages")).intValue();
            searchPreferences.setTotalPages(totalPages);
            if(cachePref != null){
                cachePref.itemCount = totalPages;
            }
            ArrayList<Map<String, Object>> temp = (ArrayList<Map<String, Object>>) mapData.get("results");
            ArrayList<MovieData> result = new ArrayList<MovieData>();

            // Null entries in results are skipped, so the returned list can be shorter than the
            // page.
            for (int i = 0; i < temp.size(); i++) {
                Map<String, Object> movieMap = temp.get(i);

                if (movieMap != null) {
                    MovieData movieData = parseMovie(movieMap);

                    result.add(movieData);
                }
            }
            return result;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * In testing mode, or with null or empty json, the passed movieData comes back unchanged.
     * Otherwise a new MovieData built from the json is returned, with watch status, user rating,
     * Trakt id, external id, last-updated time and search tags carried over from movieData.
     */
    public static MovieData parseMovieDetails(String json, MovieData movieData) {
        if(UpdateNotifierService.mode.equals("testing")){
            return movieData;
        }
        if (json != null && !json.equals("")) {
            Map<String, Object> mapData = new Gson().fromJson(json, Map.class);
            MovieData movie = parseMovie(mapData);

            // Fall back through the other release types when none of type 3 is found
            String[] array = findReleaseDate(mapData, maturityType, maturityRating, maturityRating);

            if (array == null) {
                array = findReleaseDate(mapData, 4, maturityRating, maturityRating);
                if (array == null) {
                    array = findReleaseDate(mapData, 2, maturityRating, maturityRating);
                }
            }

            // Only non-null parts overwrite, so a null date or certification leaves the value that
            // parseMovie set in place.
            if (array != null) {
                if (array[0] != null) {
                    movie.setReleaseDate(array[0]);
                }
                if (array[1] != null) {
                    movie.setMaturityRating(array[1]);
                }
            }
            Map<String, Object> temp = (Map<String, Object>) mapData.get("videos");
            // Each video is reduced to a fresh map holding just key, site, type and name. A
            // missing videos object leaves the list empty, and the empty list is still set on the
            // movie.
            ArrayList videos = new ArrayList<>();
            if (temp != null) {
                ArrayList<Map<String, Object>> videoResults = (ArrayList<Map<String, Object>>) temp.get("results");
                for (int i = 0; i < videoResults.size(); i++) {
                    HashMap<String, Object> hash = new HashMap<>();
                    Map<String, Object> hashRaw = videoResults.get(i);
                    String key = (String) hashRaw.get("key");
                    String site = (String) hashRaw.get("site");
                    String type = (String) hashRaw.get("type");
                    String name = (String) hashRaw.get("name");

                    hash.put("key", key);
                    hash.put("site", site);
                    hash.put("type", type);
                    hash.put("name", name);

                    videos.add(hash);
                }
            }
            movie.setVideos(videos);
            temp = (Map<String, Object>) mapData.get("reviews");
            // Each review keeps only its author and content, and the list is set even when empty.
            ArrayList<Review> reviews = new ArrayList<>();
            if (temp != null) {
                ArrayList<Map<String, Object>> reviewResults = (ArrayList<Map<String, Object>>) temp.get("results");

                for (int i = 0; i < reviewResults.size(); i++) {
                    Map<String, Object> temphash = reviewResults.get(i);
                    String author = (String) temphash.get("author");
                    String content = (String) temphash.get("content");
                    reviews.add(new Review(author, content));
                }
            }
            movie.setReviews(reviews);
            String status = (String) mapData.get("status");
            movie.setReleaseStatus(AppUtils.statusText(status));

            movie.setWatchStatus(movieData.getWatchStatus());
            movie.setUserRating(movieData.getUserRating());
            movie.setTraktId(movieData.getTraktId());
            movie.setUniqueExternalId(movieData.getUniqueExternalId());
            movie.setLastUpdated(movieData.getLastUpdated());
            movie.searchTags = movieData.searchTags;

            return movie;
        } else {
            return movieData;
        }
    }

    /**
     * Builds a MovieData from one movie map. Missing video and adult default to false, and a
     * missing popularity defaults to 0. vote_count goes through String.valueOf, so a Gson Double
     * of 1234 becomes "1234.0".
     */
    public static MovieData parseMovie(Map<String, Object> temp) {
        Boolean video = (Boolean) temp.get("video");
        Double popularity = (Double) temp.get("popularity");
        Boolean adult = (Boolean) temp.get("adult");

        video = video == null ? false : video;
        popularity = popularity == null ? 0 : popularity;
        adult = adult == null ? false : adult;

        String id = AppUtils.idText(temp.get("id"));
        String voteCount = String.valueOf(temp.get("vote_count"));
        // Rounds to one decimal: 7.456 times 10 is 74.56, which rounds to 75 and divides back to
        // 7.5.
        String vote_average = String.valueOf(Math.round((Double) temp.get("vote_average") * 10.0) / 10.0);
        String title = (String) temp.get("title");
        String poster_path = (String) temp.get("poster_path");
        String original_language = (String) temp.get("original_language");
        String original_title = (String) temp.get("original_title");
        // Only the name of each genre object is kept; a missing genres array gives an empty list.
        ArrayList<Map<String, Object>> genre = (ArrayList<Map<String, Object>>) temp.get("genres");
        ArrayList<String> genreList = genre == null ? new ArrayList<>() : new ArrayList<>();
        if (genre != null) {
            for (Map<String, Object> genreMap : genre) {
                genreList.add((String) genreMap.get("name"));
            }
        }
        String backdrop_path = (String) temp.get("backdrop_path");
        String overview = (String) temp.get("overview");
        String release_date = (String) temp.get("release_date");

        MovieData movie = new MovieData(id, voteCount, video, vote_average, title,
                popularity, poster_path, original_language,
                original_title, genreList, backdrop_path, adult, overview, release_date);

        return movie;
    }

    /**
     * Looks under release_dates.results for a country entry whose iso_3166_1 equals either rating
     * argument, then for a release of the given type inside that entry. Returns {release_date,
     * certification}, or null when nothing matches or either container is missing.
     */
    public static String[] findReleaseDate(Map<String, Object> jsonObj, int type, String maturityRating, String maturityRatingPriority) {
        Map<String, Object> temp = (Map<String, Object>) jsonObj.get("release_dates");
        if (temp == null)
            return null;
        ArrayList<Map<String, Object>> release_dates_obj = (ArrayList<Map<String, Object>>) temp.get("results");
        if (release_dates_obj == null)
            return null;
        String[] result = null;
        for (Map<String, Object> release_date_obj : release_dates_obj) {

            String iso_3166_1 = (String) release_date_obj.get("iso_3166_1");
            // A null country code never matches.
            boolean prioritySourceReached = iso_3166_1 == null ? false : (iso_3166_1.equals(maturityRatingPriority) || iso_3166_1.equals(maturityRating));

            if (prioritySourceReached) {

                ArrayList<Map<String, Object>> release_dates = (ArrayList<Map<String, Object>>) release_date_obj.get("release_dates");
                if (release_dates == null)
                    continue;
                // counter restarts at zero for each country entry.
                int counter = 0;
                for (Map<String, Object> obj : release_dates) {

                    Double releaseType = (Double) obj.get("type");
                    if (releaseType == null)
                        continue;
                    if (releaseType.intValue() == type) {
                        String release_date = (String) obj.get("release_date");
                        String certification = (String) obj.get("certification");
                        result = new String[2];
                        result[0] = release_date;
                        result[1] = certification;
                        counter++;
                        // A hit in the maturityRating country returns at once. A hit in the other
                        // country returns only on its second release of that type; until then the
                        // hit is kept and a later entry may replace it. With both arguments set to
                        // "US", as parseMovieDetails passes them, the first matching release
                        // returns. Example: a US entry with releases of type 2 and then type 3,
                        // asked for type 3, skips the first and returns the date and certification
                        // of the second.
                        if (iso_3166_1.equals(maturityRating) || counter >= 2)
                            return result;
                    }
                }
            }
        }

        // Reached only when no early return fired, and holds either null or the last match stored.
        return result;
    }
}
