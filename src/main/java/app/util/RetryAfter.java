package app.util;

/** Reads a rate-limited answer's Retry-After header, given as seconds or as an HTTP-date. */
public class RetryAfter {

    /** The seconds to wait: "5" gives 5, a date gives the seconds left until it. */
    @SuppressWarnings("deprecation")
    public static int seconds(String header) {
        try {
            return Integer.parseInt(header);
        } catch (NumberFormatException e) {
            // A date already past gives a negative wait, and an unparseable value makes Date.parse
            // throw IllegalArgumentException.
            return (int) ((java.util.Date.parse(header) - System.currentTimeMillis()) / 1000);
        }
    }
}
