/*
 * Observer that LogListFragment registers on its logs. Each change replaces the adapter's items
 * with the new list, then pads the list with null placeholders up to the adapter's span count.
 */
package app.ui.discover;

import app.ui.adapter.MediaLogAdapter;

import java.util.List;

public class WatchListObserver implements androidx.lifecycle.Observer {
  public final LogListFragment owner;

  public WatchListObserver(LogListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(Object o) {
    List userLists = (List) o;
    MediaLogAdapter adapter = owner.resultsAdapter;
    adapter.items.clear();
    adapter.items.addAll(userLists);
    adapter.notifyDataSetChanged();
    // Pad the list with empty slots up to the span count
    adapter.placeholderCount = adapter.spanCount - adapter.items.size();
    for (int i = 0; i < adapter.placeholderCount; i++) {
      adapter.items.add(null);
    }
    adapter.notifyDataSetChanged();
  }
}
