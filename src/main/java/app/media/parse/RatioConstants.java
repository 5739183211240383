/*
 * Holds two shared scale factors as public Double constants.
 */
package app.media.parse;

public class RatioConstants {
    public static final Double largeScale = 1.5;
    public static final Double smallScale = 0.5625;
}
