package paging.grid;

/*
Data class; holds
- listener that is asked for the data of a page position
- grid dimensions: spanCount (num items in grid row), rowCount (num rows in a page)
 */
public class PagingConfig {
    public final ChangeListener listener;
    public final int spanCount;
    public final int rowCount;

    public PagingConfig(ChangeListener listener, int spanCount, int rowCount) {
        this.listener = listener;
        this.spanCount = spanCount;
        this.rowCount = rowCount;
    }

    /**
     * Both callbacks receive a page key and one row position; rows are requested one call at a
     * time.
     */
    public interface ChangeListener {
        void remove(int pageIndex, int position);
        void insert(int pageIndex, int position);
    }
}
