package app.ui;

import android.widget.SeekBar;

import com.raltaren.onmywatch.RateActivity;

/** Handles progress change for user rating bar. */
public class RatingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /** Caller activity, RateActivity. */
    public final RateActivity activity;

    /** @param activity to provide a user rating bar. */
    public RatingSeekBarListener(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        /* Prohibit a zero rating. */
        if (progress == 0) { seekBar.setProgress(progress + 1); }
        else {
            /* Show the value each time progress changes. */
            activity.ratingValueText.setText(String.valueOf(progress));
        }
    }

    /* Unused override methods: */

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
