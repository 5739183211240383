/*
 * Holds a shared key constant, declared as Object rather than String.
 */
package app.media.parse;

public class CastConstants {
    public static final Object castKey = "cast";
}
