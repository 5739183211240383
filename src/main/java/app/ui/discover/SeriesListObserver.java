/*
 * Observes a series list for both the watch-status and the favorite lists. Each emission replaces
 * the fragment's grid through updateResults, then restores state from the bundle captured at
 * creation.
 */
package app.ui.discover;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.List;

public class SeriesListObserver implements Observer<List<SeriesData>> {
    public final ListMediaFragment fragment;
    public final Bundle bundle;

    public SeriesListObserver(ListMediaFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void onChanged(List<SeriesData> seriesData) {
        // The raw List cast hands the series list to updateResults, which takes a List<MediaItem>.
        ListMediaFragment.updateResults(fragment, (List) seriesData);
        MasterActivity.restoreFragmentState(fragment,bundle);
    }
}
