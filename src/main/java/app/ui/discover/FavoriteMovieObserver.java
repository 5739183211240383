/*
 * Observes the movie list of the favorite lists. Each emission replaces the grid of the given
 * ListMediaFragment through updateResults, then passes the bundle captured at creation to
 * MasterActivity.restoreFragmentState.
 */
package app.ui.discover;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.models.MovieData;

import java.util.List;

public class FavoriteMovieObserver implements Observer<List<MovieData>> {
    public final ListMediaFragment fragment;
    public final Bundle bundle;

    public FavoriteMovieObserver(ListMediaFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void onChanged(List<MovieData> movies) {
        // The raw List cast hands the movie list to updateResults, which takes a List<MediaItem>.
        ListMediaFragment.updateResults(fragment, (List) movies);
        MasterActivity.restoreFragmentState(fragment, bundle);
    }
}
