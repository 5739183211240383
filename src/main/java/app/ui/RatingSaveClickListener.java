package app.ui;

import android.view.View;

import paging.grid.AppExecutors;
import com.raltaren.onmywatch.RateActivity;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;

/**
 * Handles rating save action invoked by user.
 */
public class RatingSaveClickListener implements View.OnClickListener {

    /** Caller activity, RateActivity. */
    public final RateActivity activity;

    /** @param activity RateActivity to handle click event. */
    public RatingSaveClickListener(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                /* Update the user rating. */
                activity.mediaItem.setUserRating(activity.ratingSeekBar.getProgress());
                if (activity.mediaType == 1) {
                    activity.database.movieDao().updateMovie((MovieData) activity.mediaItem);
                } else {
                    activity.database.seriesDao().update((SeriesData) activity.mediaItem);
                }
            }
        });
        /* Finally, terminate this activity. */
        activity.finish();
    }

}
