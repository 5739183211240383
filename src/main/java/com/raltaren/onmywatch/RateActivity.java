/*
 * Rates a stored title with a seek bar. The seek bar and save button hand this activity to
 * listener classes, and the title's database row is observed so UserRatingObserver can show the
 * stored rating.
 */
package com.raltaren.onmywatch;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.MediaItem;
import app.ui.RatingSaveClickListener;
import app.ui.RatingSeekBarListener;
import app.ui.UserRatingObserver;

import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;

import org.parceler.Parcels;

/** Rates a stored title from 1 to 10. */
public class RateActivity extends AppCompatActivity {
    public MediaItem mediaItem;
    public Bundle savedState;
    public SeekBar ratingSeekBar;
    public TextView ratingValueText;
    public int mediaType;
    public AppDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        // Null on a first start; otherwise it is the bundle holding user_rating from
        // onSaveInstanceState.
        savedState = savedInstanceState;
        database = AppDatabase.getInstance(this);
        mediaItem = Parcels.unwrap(getIntent().getParcelableExtra("media_data"));
        // Movies (1) are read from the movie table, and every other title from the series table.
        mediaType = mediaItem instanceof MovieData ? 1 : 0;
        ((TextView) findViewById(R.id.title_text_view)).setText(mediaItem.getTitle());
        ratingValueText = findViewById(R.id.rating_value_text_view);
        ratingSeekBar = findViewById(R.id.rating_seek_bar);
        ratingSeekBar.setOnSeekBarChangeListener(new RatingSeekBarListener(this));
        findViewById(R.id.save_button).setOnClickListener(new RatingSaveClickListener(this));
        (mediaType == 1 ? database.movieDao().observeById(mediaItem.getId())
                : database.seriesDao().observeById(mediaItem.getId())).observe(this, new UserRatingObserver(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The seek bar's position is saved under user_rating, so a choice that hasn't been saved
        // yet survives recreation.
        outState.putInt("user_rating", ratingSeekBar.getProgress());
    }
}
