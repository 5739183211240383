package app.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.CastFragment;
import app.ui.discover.MediaOverviewFragment;
import app.ui.discover.ReviewsFragment;

import com.raltaren.onmywatch.models.MovieData;

import h.a.f_2;

/**
 * Movie detail pager with three pages: overview, cast and reviews.
 */
public class MoviePagerAdapter extends b.l.d.x {
    public final MovieData movie;

    public MoviePagerAdapter(b.l.d.q fragment_manager, int behavior, MovieData movie) {
        super(fragment_manager, behavior);
        this.movie = movie;
    }

    @NonNull
    @Override
    public Fragment a(int position) {
        Fragment fragment = new Fragment();
        // Movie pages are tagged with media type 1; the series pager uses 0.
        int mediaType = 1;
        String mediaId = movie.getId();
        Bundle fragmentBundle = new Bundle();
        switch (position) {
            case 0:
                fragment = new MediaOverviewFragment();
                fragmentBundle.putInt("media_type", mediaType);
                fragmentBundle.putString("media_id", mediaId);
                fragment.f(fragmentBundle);
                return fragment;
            case 1:
                fragment = new CastFragment();
                fragmentBundle.putInt("media_type", mediaType);
                fragmentBundle.putString("media_id", mediaId);
                fragment.f(fragmentBundle);
                return fragment;
            case 2:
                // Reviews are handed over as a Parcelable instead of being looked up by id.
                Parcelable reviews = f_2.a(movie.getReviews());
                fragment = new ReviewsFragment();
                fragmentBundle.putParcelable("reviews_parcelable", reviews);
                fragment.f(fragmentBundle);
                return fragment;
        }

        // Positions outside 0 to 2 fall through to an empty Fragment.
        return fragment;
    }

    @Override
    public int a() {
        return 3;
    }
}
