package b.y;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.List;

/** The app's own static helpers, merged into one class. */
public class t {

    /** The Google sign-in client for the activity. */
    public static GoogleSignInClient a(Activity activity, GoogleSignInOptions options) {
        return GoogleSignIn.getClient(activity, options);
    }

    /** Genres or countries as text for the database (null stays null). */
    public static String a(ArrayList<String> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public static ArrayList<String> i(String text) {
        return text == null ? null
                : new Gson().<ArrayList<String>>fromJson(text, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /** Search tags as text; the database searches it with LIKE. */
    public static String b(List<SearchMediaTag> tags) {
        return tags == null ? null : new Gson().toJson(tags);
    }

    public static List<SearchMediaTag> j(String text) {
        return text == null ? null
                : new Gson().<List<SearchMediaTag>>fromJson(text, new TypeToken<List<SearchMediaTag>>() {}.getType());
    }

    /** A series' next episode as text. */
    public static String a(Episode episode) {
        return episode == null ? null : new Gson().toJson(episode);
    }

    public static Episode h(String text) {
        return text == null ? null : new Gson().fromJson(text, Episode.class);
    }

    /** Scheduled media as its time in ms; 0 is no date. */
    public static long a(ScheduledMedia media) {
        return media == null ? 0 : media.getTimestamp();
    }

    public static ScheduledMedia a(long timestamp) {
        return new ScheduledMedia(timestamp);
    }
}
