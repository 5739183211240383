/* Stand-in for Play Billing's internal logger and bundle reader, under the names the app uses. */
package c.f.a.b.h.j;

import android.os.Bundle;
import android.util.Log;

public class b_2 {
    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code a store answer carries (6, an error, when it carries none). */
    public static int a(Bundle bundle, String tag) {
        return bundle == null ? 6 : bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String b(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
