package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.ImageView;

import app.media.parse.MovieParser;
import app.media.parse.PosterLoadListener;
import app.media.parse.RatioConstants;
import app.media.parse.SeriesParser;

import com.networking.Request;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.Backup;
import com.raltaren.onmywatch.models.PersonData;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import paging.grid.PagingScrollListener;

/** The app's own static helpers, merged into one class. */
public class AppUtils {
    /** The application, known from the first request; isOnline() asks its connectivity. */
    static Context appContext;

    /** The Google sign-in client for the activity. */
    public static GoogleSignInClient getSignInClient(Activity activity, GoogleSignInOptions options) {
        return GoogleSignIn.getClient(activity, options);
    }

    /** Genres or countries as text for the database (null stays null). */
    public static String fromStringList(ArrayList<String> list) {
        // Stored as a JSON array, e.g. ["Drama","Comedy"]; null passes through unchanged both
        // ways.
        return list == null ? null : new Gson().toJson(list);
    }

    public static ArrayList<String> toStringList(String text) {
        return text == null ? null
                : new Gson().<ArrayList<String>>fromJson(text, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /** Search tags as text; the database searches it with LIKE. */
    public static String fromTags(List<SearchMediaTag> tags) {
        return tags == null ? null : new Gson().toJson(tags);
    }

    public static List<SearchMediaTag> toTags(String text) {
        return text == null ? null
                : new Gson().<List<SearchMediaTag>>fromJson(text, new TypeToken<List<SearchMediaTag>>() {}.getType());
    }

    /** A series' next episode as text. */
    public static String fromEpisode(Episode episode) {
        return episode == null ? null : new Gson().toJson(episode);
    }

    public static Episode toEpisode(String text) {
        return text == null ? null : new Gson().fromJson(text, Episode.class);
    }

    /** Scheduled media as its time in ms; 0 is no date. */
    public static long fromScheduledMedia(ScheduledMedia media) {
        // A null schedule is stored as 0, and toScheduledMedia(0) builds an object with timestamp
        // 0, so null does not come back as null.
        return media == null ? 0 : media.getTimestamp();
    }

    public static ScheduledMedia toScheduledMedia(long timestamp) {
        return new ScheduledMedia(timestamp);
    }

    /** A titles-service request: the id fills {id}, the preferences give page and filters. */
    public static Request createSearchRequest(String url, String id, SearchPreferences preferences, Context context) {
        // Every search request stores this so that isOnline has a context; the application context
        // keeps the static field from holding an activity.
        appContext = context.getApplicationContext();
        Request.GetBuilder builder = new Request.GetBuilder(url);
        if (id != null) builder.pathParameters.put("id", id);
        // Pages start at 1, so a targetPage of 0 or below is sent as page 1.
        builder.addQueryParameter("page", String.valueOf(Math.max(1, preferences.targetPage)));
        // Empty filters are left out of the query; genres, networks and sortBy must not be null,
        // since isEmpty is called on them.
        if (!preferences.genres.isEmpty()) builder.addQueryParameter("with_genres", preferences.genres);
        if (!preferences.networks.isEmpty()) builder.addQueryParameter("with_networks", preferences.networks);
        if (!preferences.sortBy.isEmpty()) builder.addQueryParameter("sort_by", preferences.sortBy);
        return new Request(builder);
    }

    /** An ids-service request, with the headers that service asks for. */
    public static Request createIdsRequest(String url, String id) {
        Request.GetBuilder builder = new Request.GetBuilder(url);
        builder.addHeader("trakt-api-key", "YOUR_TRAKT_API_KEY");
        builder.addHeader("trakt-api-version", "2");
        builder.pathParameters.put("id", id);
        return new Request(builder);
    }

    /** An id as the services send it (Gson reads numbers as Double) to its integer text. */
    public static String idText(Object id) {
        // Gson reads JSON numbers into Object as Double, so 1399 would print as "1399.0";
        // longValue gives "1399".
        if (id instanceof Double) return String.valueOf(((Double) id).longValue());
        return id == null ? null : String.valueOf(id);
    }

    /** A title's status as the details give it, as stored. */
    public static String statusText(String status) {
        return status == null ? "" : status;
    }

    /** A name for display: each word capitalised. */
    public static String formatName(String name) {
        if (name == null) return "";
        StringBuilder out = new StringBuilder(name.length());
        boolean start = true;
        for (char c : name.toCharArray()) {
            // Only the first character and those after whitespace are upper-cased and the rest are
            // kept, so "mARY ann" gives "MARY Ann".
            out.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }

    /** The next episode as the ids service gives it (source 1). */
    public static Episode parseNextEpisode(String seriesId, Map<String, Object> episode) {
        // A missing season or number becomes 0.
        Double season = (Double) episode.get("season");
        Double number = (Double) episode.get("number");
        return new Episode(seriesId, season == null ? 0 : season.intValue(),
                number == null ? 0 : number.intValue(), 1, (String) episode.get("first_aired"));
    }

    /** A page of people, each with the series and movies they are known for. */
    public static List<PersonData> parsePeople(String json, PagingScrollListener paging, SearchPreferences preferences) {
        List<PersonData> people = new ArrayList<>();
        if (json == null || json.isEmpty()) return people;
        Map<String, Object> map = new Gson().fromJson(json, Map.class);
        // total_pages must be present, or unboxing it throws NullPointerException.
        int totalPages = ((Double) map.get("total_pages")).intValue();
        preferences.setTotalPages(totalPages);
        // The paging listener receives the page count, not an item count.
        if (paging != null) paging.itemCount = totalPages;
        for (Map<String, Object> person : (List<Map<String, Object>>) map.get("results")) {
            PersonData data = new PersonData(idText(person.get("id")), (String) person.get("name"),
                    (String) person.get("profile_path"));
            List<Map<String, Object>> knownFor = (List<Map<String, Object>>) person.get("known_for");
            for (Map<String, Object> title : knownFor == null ? new ArrayList<Map<String, Object>>() : knownFor) {
                // Only "tv" is parsed as a series; any other or missing media_type is parsed as a
                // movie.
                if ("tv".equals(title.get("media_type"))) {
                    data.knownForSeries.add(SeriesParser.parseSeries(title));
                } else {
                    data.knownForMovies.add(MovieParser.parseMovie(title));
                }
            }
            people.add(data);
        }
        return people;
    }

    /** Loads an image path of the services into the view. */
    public static void loadImage(Context context, String path, ImageView view) {
        // The path is appended directly to image_base_url, with no separator added.
        Glide.with(context).load(context.getString(R.string.image_base_url) + path)
                .listener(new PosterLoadListener(view)).into(view);
    }

    /** Whether the device is online (asked off the main thread before a page is added). */
    public static boolean isOnline() {
        // Before any search request there is no context, and the device is reported as online.
        if (appContext == null) return true;
        NetworkInfo network = ((ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Card size {width, height} of a cast grid in the detail pane. */
    public static int[] detailCardSize(Fragment fragment) {
        return cardSize(fragment, R.integer.detail_extras_column_span, R.integer.detail_fragment_layout_weight);
    }

    /** Card size {width, height} of a poster row or grid in the master pane. */
    public static int[] masterCardSize(Fragment fragment) {
        return cardSize(fragment, R.integer.search_column_span, R.integer.master_fragment_layout_weight);
    }

    static int[] cardSize(Fragment fragment, int columnSpan, int paneWeight) {
        Resources resources = fragment.getResources();
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (fragment.getActivity() instanceof MasterActivity && ((MasterActivity) fragment.getActivity()).twoPane) {
            // In two-pane mode the screen is split by the layout weights: with weights 2 and 3, a
            // 1000 px screen gives the weight-2 pane 400 px.
            width = width * resources.getInteger(paneWeight)
                    / (resources.getInteger(R.integer.master_fragment_layout_weight)
                    + resources.getInteger(R.integer.detail_fragment_layout_weight));
        }
        // Integer division comes first: 1000 px over 3 columns is 333, minus 8 dp of spacing at
        // density 2 (16 px), gives 317.
        int imageWidth = width / resources.getInteger(columnSpan) - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.search_image_spacing),
                resources.getDisplayMetrics());
        return new int[]{imageWidth, (int) Math.round(RatioConstants.largeScale * imageWidth)};
    }

    /** Backups newest first. */
    public static void sortNewestFirst(List<Backup> backups) {
        // Comparing second against first sorts in descending order; Long.compare avoids the
        // overflow that subtracting the times could cause.
        backups.sort((first, second) -> Long.compare(second.time, first.time));
    }

    /** Keeps the id of the last backup written (BackupArchive.nextId follows it). */
    public static void saveBackupId(int id) {
        // apply() writes to disk asynchronously, but the new value can be read at once; this
        // requires a live MasterActivity instance.
        MasterActivity.getInstance().getSharedPreferences("backups", Context.MODE_PRIVATE).edit()
                .putInt("last_backup_id", id).apply();
    }
}
