package paging.grid;

import java.util.List;

/*
In order to use PagingScrollListener, the Adapter must implement this interface and give access
to its backing List<>.
- A PlaceHolder is added before data for that index has been loaded
- When the data is loaded, the PlaceHolder is removed from the backing List<> and then the actual
data is added at the same index
- In the simplest case this is implemented by List<Object> items; and getItems() { return items; }
 */
public interface StackAdapter {
    /**
     * The returned list is mutated in place, so it must be the same instance the adapter renders
     * from.
     */
    List getItems();
}
