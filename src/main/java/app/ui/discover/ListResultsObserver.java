package app.ui.discover;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * One-shot observer for named-list query results; it detaches on the first emission.
 */
public class ListResultsObserver implements b.o.s {
    public final LiveData liveData;
    public final SearchResultsFragment2 host;

    public ListResultsObserver(final SearchResultsFragment2 host, final LiveData liveData) {
        this.host = host;
        this.liveData = liveData;
    }

    @Override
    public void a(Object list) {
        final List movieList = (List) list;
        // Removing itself first means later table changes do not redraw the results.
        liveData.a(ListResultsObserver.this);
        SearchResultsFragment2.showResults(host, movieList);
    }

}
