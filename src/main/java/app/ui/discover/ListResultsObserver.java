/*
 * One-shot LiveData observer that gives the first emitted list to ListMediaFragment.updateResults
 * for its host.
 */
package app.ui.discover;

import androidx.lifecycle.LiveData;

import java.util.List;

public class ListResultsObserver implements androidx.lifecycle.Observer {
    public final LiveData liveData;
    public final ListMediaFragment host;

    public ListResultsObserver(final ListMediaFragment host, final LiveData liveData) {
        this.host = host;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object list) {
        final List movieList = (List) list;
        // Detaching first means later invalidations of the watched tables deliver nothing more;
        // each ListQueryTask run creates a new observer.
        liveData.removeObserver(ListResultsObserver.this);
        ListMediaFragment.updateResults(host, movieList);
    }

}
