/*
 * Turns JSON series responses into SeriesData objects and updates their next-episode data. Gson
 * parses into untyped maps, so JSON numbers arrive as Double. Search parsing and details parsing
 * both build each series through parseSeries. Details parsing adds the network, a content rating
 * picked by country, videos, reviews, status and the next episode, then copies the user-side
 * fields from the series passed in. parseTraktId reads an id out of a JSON array response, and
 * updateNextEpisode changes the next episode of an existing series in place.
 */
package app.media.parse;

import app.util.AppUtils;

import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.Review;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.utils.UpdateNotifierService;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paging.grid.PagingScrollListener;

/**
 * The utility that parses series json data and returns a list of objects
 */

public class SeriesParser {

    /**
     * Follows the same flow as the movie search: total_pages is stored in searchPreferences and,
     * if a listener is given, in its itemCount. A missing results array or null entries just give
     * fewer items, and null or empty json gives an empty list.
     */
    public static List<SeriesData> parseSeriesSearch(String json, PagingScrollListener cachePref, SearchPreferences searchPreferences) {
        if (json != null && !json.equals("")) {

            Map<String, Object> map = new Gson().fromJson(json, Map.class);

            int totalPages = ((Double) map.get("total_pages")).intValue();
            searchPreferences.setTotalPages(totalPages);
            if(cachePref != null){
                cachePref.itemCount = totalPages;
            }
            ArrayList<Map<String, Object>> temp = (ArrayList<Map<String, Object>>) map.get("results");
            List<SeriesData> result = new ArrayList<>();

            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    Map<String, Object> seriesMap = temp.get(i);
                    if (seriesMap != null) {
                        SeriesData seriesData = parseSeries(seriesMap);
                        result.add(seriesData);
                    }
                }
            }
            return result;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns series unchanged in testing mode or for null or empty json. Otherwise it returns a
     * new SeriesData built from the json, with watch status, rating, ids, last-updated time and
     * search tags copied from series.
     */
    public static SeriesData parseSeriesDetails(String json, SeriesData series) {
        if(UpdateNotifierService.mode.equals("testing")){
            return series;
        }
        if (json != null && !json.equals("")) {
            Map<String, Object> map = new Gson().fromJson(json, Map.class);
            SeriesData seriesData = parseSeries(map);
            ArrayList<Map<String, Object>> network = (ArrayList<Map<String, Object>>) map.get("networks");
            // Only the first network counts, and a null or empty name leaves the network unset.
            if (network != null && network.size() > 0) {
                Map<String, Object> temp = network.get(0);
                if (temp != null) {
                    String networkName = (String) temp.get("name");
                    if (networkName != null && !networkName.equals("")) {
                        seriesData.setNetwork(networkName);
                    }
                }
            }
            List<String> countryOfOrigin = seriesData.getCountryOfOrigin();
            // The first origin country becomes the preferred rating country, and "US" is used when
            // the list is empty.
            String isoPriority = countryOfOrigin.size() >= 1 ? countryOfOrigin.get(0) : "US";

            String rating = null;
            Map<String, Object> content_ratings = (Map<String, Object>) map.get("content_ratings");
            if (content_ratings != null) {
                ArrayList<Map<String, Object>> content_ratings_obj = (ArrayList<Map<String, Object>>) content_ratings.get("results");
                if(content_ratings_obj != null) {
                    int count = 0;
                    for (Map<String, Object> content_rating_obj : content_ratings_obj) {

                        String iso_3166_1 = (String) content_rating_obj.get("iso_3166_1");
                        // An entry counts if its country is "US" or the preferred one; a null code
                        // never counts.
                        boolean prioritySourceReached = iso_3166_1 == null ? false : (iso_3166_1.equals("US") || iso_3166_1.equals(isoPriority));
                        if (prioritySourceReached) {
                            rating = (String) content_rating_obj.get("rating");
                            count++;
                            // Later matches overwrite rating until a US entry or a second match
                            // stops the loop. Example: with origin ["GB"] and entries GB "15" then
                            // US "TV-MA", GB sets "15" with count 1, then US sets "TV-MA" and
                            // breaks, so US wins. If isoPriority is "US" itself, the first match
                            // ends the loop.
                            if (iso_3166_1.equals("US") || count >= 2) {
                                break;
                            }
                        }
                    }
                }
            }
            // With no match, whatever maturity rating parseSeries produced is kept.
            if (rating != null) {
                seriesData.setMaturityRating(rating);
            }

            Map<String, Object> temp = (Map<String, Object>) map.get("videos");
            // Videos and reviews are reduced exactly as in the movie parser: four keys per video,
            // author and content per review. Both lists are set even when empty.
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
            seriesData.setVideos(videos);
            temp = (Map<String, Object>) map.get("reviews");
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
            seriesData.setReviews(reviews);
            String status = (String) map.get("status");
            seriesData.setReleaseStatus(AppUtils.statusText(status));

            Map<String, Object> next_episode_to_air = (Map<String, Object>) map.get("next_episode_to_air");

            // Builds a fresh Episode keyed to the passed series id, with source 0 and with missing
            // season or episode numbers taken as 0.
            if (next_episode_to_air != null) {
                String id = series.getId();
                Double season_number = (Double) next_episode_to_air.get("season_number");
                Double episode_number = (Double) next_episode_to_air.get("episode_number");

                season_number = season_number == null ? 0 : season_number;
                episode_number = episode_number == null ? 0 : episode_number;

                String air_date = (String) next_episode_to_air.get("air_date");
                int sourceServer = 0;
                Episode tempNextEpisode = new Episode(id, season_number.intValue(), episode_number.intValue(), sourceServer, air_date);
                seriesData.setNextEpisodeToAir(tempNextEpisode);
            } else {
                // Without next_episode_to_air, the old next episode is carried over only when its
                // source is non-zero, so one built above with source 0 is not kept.
                if (series.getNextEpisodeToAir() != null && series.getNextEpisodeToAir().source != 0) {
                    Episode tempNextEpisode = series.getNextEpisodeToAir();
                    seriesData.setNextEpisodeToAir(tempNextEpisode);
                }
            }

            seriesData.setWatchStatus(series.getWatchStatus());
            seriesData.setUserRating(series.getUserRating());
            seriesData.setTraktId(series.getTraktId());
            seriesData.setUniqueExternalId(series.getUniqueExternalId());
            seriesData.setLastUpdated(series.getLastUpdated());
            seriesData.searchTags = series.searchTags;

            return seriesData;
        } else {
            return series;
        }
    }

    /**
     * Builds a SeriesData from one series map. A missing popularity becomes 0. vote_count becomes
     * text through String.valueOf, so a Double of 58 gives "58.0". vote_average is rounded to one
     * decimal, so 6.84 becomes 68.4, rounds to 68, and gives 6.8.
     */
    public static SeriesData parseSeries(Map seriesData) {
        Double popularity = (Double) seriesData.get("popularity");

        popularity = popularity == null ? 0 : popularity;

        String id = AppUtils.idText(seriesData.get("id"));
        String voteCount = String.valueOf(seriesData.get("vote_count"));
        String vote_average = String.valueOf(Math.round((Double) seriesData.get("vote_average") * 10.0) / 10.0);
        String name = (String) seriesData.get("name");
        String poster_path = (String) seriesData.get("poster_path");
        String original_language = (String) seriesData.get("original_language");
        String original_name = (String) seriesData.get("original_name");
        // origin_country is passed on as parsed, and only the name of each genre is kept.
        ArrayList<String> origin_country = (ArrayList<String>) seriesData.get("origin_country");
        ArrayList<Map<String, Object>> genre = (ArrayList<Map<String, Object>>) seriesData.get("genres");
        ArrayList<String> genreList = new ArrayList<>();
        if (genre != null) {
            for (Map<String, Object> genreMap : genre) {
                genreList.add((String) genreMap.get("name"));
            }
        }
        String backdrop_path = (String) seriesData.get("backdrop_path");
        String overview = (String) seriesData.get("overview");
        String first_air_date = (String) seriesData.get("first_air_date");

        SeriesData series = new SeriesData(id, voteCount, vote_average, name, popularity,
                poster_path, original_language, original_name, origin_country, genreList,
                backdrop_path, overview, first_air_date);

        return series;
    }

    /**
     * Reads the trakt id from show.ids of the first element of a JSON array. Null, empty or []
     * input returns null. A missing first element, show or ids raises a NullPointerException,
     * which is caught, printed, and also gives null.
     */
    public static String parseTraktId(String json) {
        String tmdbId;
        if (json != null && !json.equals("")) {

            List<Object> jsonMap = new Gson().fromJson(json, List.class);

            if (jsonMap.size() == 0) {
                return null;
            }
            try {
                Map<String, Object> root = (Map<String, Object>) jsonMap.get(0);
                Map<String, Object> seriesRoot = (Map<String, Object>) root.get("show");
                Map<String, Object> ids = (Map<String, Object>) seriesRoot.get("ids");
                tmdbId = AppUtils.idText(ids.get("trakt"));
            } catch (NullPointerException e) {
                e.printStackTrace();
                tmdbId = null;
            }

            return tmdbId;
        } else {
            return null;
        }
    }

    /**
     * Changes series in place and returns the same object. Testing mode leaves it as it is, and
     * null or empty json clears its next episode.
     */
    public static SeriesData updateNextEpisode(String json, SeriesData series) {
        if(UpdateNotifierService.mode.equals("testing")){
            return series;
        }
        if (json != null && !json.equals("")) {
            Map<String, Object> map = new Gson().fromJson(json, Map.class);
            if(map != null) {
                // The new next episode comes from AppUtils.parseNextEpisode, given the series id
                // and the parsed map.
                series.setNextEpisodeToAir(AppUtils.parseNextEpisode(series.getId(), map));
            }
            else{
                // When the json parses to no map, the next episode is cleared only if its source
                // is 1; any other source keeps it.
                if(series.getNextEpisodeToAir() != null && series.getNextEpisodeToAir().source == 1){
                    series.setNextEpisodeToAir(null);
                }
            }
            return series;
        } else {
            series.setNextEpisodeToAir(null);
            return series;
        }
    }
}
