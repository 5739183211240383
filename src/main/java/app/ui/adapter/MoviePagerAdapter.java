/*
 * Three-page pager for a movie: overview, cast and reviews, with the count fixed at 3 by getCount.
 * The overview and cast pages get media type 1 and the movie's id in their arguments. The reviews
 * page gets the movie's reviews wrapped with Parcels.wrap so they fit in the Bundle.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.CastFragment;
import app.ui.discover.MediaOverviewFragment;
import app.ui.discover.ReviewsFragment;

import com.raltaren.onmywatch.models.MovieData;

import org.parceler.Parcels;

public class MoviePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final MovieData movie;

    public MoviePagerAdapter(androidx.fragment.app.FragmentManager fragment_manager, int behavior, MovieData movie) {
        super(fragment_manager, behavior);
        this.movie = movie;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This plain Fragment is returned only for a position outside 0 to 2.
        Fragment fragment = new Fragment();
        // The movie pager sends media type 1, where the series pager sends 0.
        int mediaType = 1;
        String mediaId = movie.getId();
        Bundle fragmentBundle = new Bundle();
        switch (position) {
            case 0:
                fragment = new MediaOverviewFragment();
                fragmentBundle.putInt("media_type", mediaType);
                fragmentBundle.putString("media_id", mediaId);
                fragment.setArguments(fragmentBundle);
                return fragment;
            case 1:
                fragment = new CastFragment();
                fragmentBundle.putInt("media_type", mediaType);
                fragmentBundle.putString("media_id", mediaId);
                fragment.setArguments(fragmentBundle);
                return fragment;
            case 2:
                // This page receives no media id, only the wrapped reviews.
                Parcelable reviews = Parcels.wrap(movie.getReviews());
                fragment = new ReviewsFragment();
                fragmentBundle.putParcelable("reviews_parcelable", reviews);
                fragment.setArguments(fragmentBundle);
                return fragment;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
