/*
 * Sets the rating bar when the observed media item arrives, and stores a non-null item on the
 * activity for saving.
 */
package app.ui;

import app.model.MediaItem;
import com.raltaren.onmywatch.RateActivity;

/** Initializes the user rating bar. */
public class UserRatingObserver implements androidx.lifecycle.Observer {

    /** Activity */
    public final RateActivity activity;

    public UserRatingObserver(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        MediaItem mediaItem = (MediaItem) value;
        if (mediaItem != null) activity.mediaItem = mediaItem;
        /* Fetch the user rating. */
        if (activity.savedState != null) {
            // A saved state takes priority over the item's rating, even when the item is null.
            activity.ratingSeekBar.setProgress(activity.savedState.getInt("user_rating"));
        } else {
            if (mediaItem == null) return;
            int userRating = mediaItem.getUserRating();
            // A rating of 0 falls back to 5; any other value, such as 7, is shown as it is.
            if (userRating != 0) {
                activity.ratingSeekBar.setProgress(userRating);
            } else {
                /* Get the default user rating. */
                activity.ratingSeekBar.setProgress(5);
            }
        }
    }
}
