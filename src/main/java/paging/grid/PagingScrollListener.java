package paging.grid;

import android.util.SparseArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to maxPages pages in a sparse array ordered by key and mirrors them as placeholder or
 * data items in the adapter's list.
 */
public class PagingScrollListener extends RecyclerView.OnScrollListener {
    public final int direction;
    public final SparseArray<PageBlock> pages;
    public final PagingConfig config;
    public final int maxPages;
    public final Object placeholder;
    public final RecyclerView recyclerView;
    public final RecyclerView.Adapter adapter;
    public final boolean async;
    public StackAdapter stackAdapter;
    public int itemCount;
    public boolean nearStart;
    public boolean nearEnd;
    public boolean dirty;

    public PagingScrollListener(boolean reverse, int maxPages, PagingConfig config, Object placeholder,
                                RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                boolean async) {
        if(!(adapter instanceof StackAdapter)) {
            throw new Error("Adapter must implement StackAdapter");
        } else {
            // Direction doubles as every page's offset: 0 in reverse mode, 1 otherwise.
            direction = reverse ? 0 : 1;
            this.maxPages = maxPages;
            this.config = config;
            this.placeholder = placeholder;
            this.recyclerView = recyclerView;
            this.adapter = adapter;
            this.async = async;
            pages = new SparseArray<>();
            stackAdapter = (StackAdapter) adapter;
            dirty = true;
        }
    }

    /* replaces the placeholders of one grid row with the loaded items; if the row holds fewer
    items than a grid row, the surplus items are removed from the end of the Adapter
     */
    public final void fillPage(PageBlock pageBlock, int position, List item) {
        int pageIndex = pages.indexOfValue(pageBlock);
        // Uses the page's slot in the sparse array, not its key, so list positions start at zero
        // after pages are dropped from the front.
        int baseStartIndex = (pageIndex * config.spanCount * config.rowCount) ;
        // Row number within the page times spanCount; row 2 with span 3 on the second held page,
        // with rowCount 4, starts at 12 + 6 = 18.
        int dataStartIndex = baseStartIndex + (((position-pageBlock.getStartIndex()) * config.spanCount));
        for(int i=0; i<item.size(); i++) {
            try {
                // Remove then add at the same index keeps list size unchanged, so only a range
                // change is reported.
                stackAdapter.getItems().remove(dataStartIndex+i);
                stackAdapter.getItems().add(dataStartIndex+i, item.get(i));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyItemRangeChanged(dataStartIndex, item.size(), null);
        int span = config.spanCount;
        if(item.size() < span) {
            for(int i=0; i<(span - item.size()); i++) {
                try {
                    // A short row leaves placeholders behind; the surplus is trimmed from the end
                    // of the list, not from this row.
                    stackAdapter.getItems().remove(stackAdapter.getItems().size() - 1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            //furthermore, we may have to recycle some views: the surplus left the end of the list
            adapter.notifyItemRangeRemoved(stackAdapter.getItems().size(), span - item.size());
        }
    }

    /* prepends a PageBlock skeleton, fills the Adapter with placeholders and requests the page */
    public final void prependPage() {
        dirty = false;
        //get key, make new page
        int pageKey = (pages.keyAt(0)) - 1;
        //add PageBlock
        PageBlock pageBlock = new PageBlock(direction, pageKey, config.rowCount);
        pages.put(pageKey, pageBlock);
        //add PlaceHolders
        int positionsStartIndex = pageBlock.getStartIndex();
        for(int i=0; i<config.rowCount; i++) {
            int spaceIndex = config.spanCount;
            while(--spaceIndex >= 0) {
                // Inserting at index 0 pushes existing items down, so each grid row of
                // placeholders lands above the previous data.
                stackAdapter.getItems().add(0, placeholder);
            }
            adapter.notifyItemRangeInserted(0, config.spanCount);
        }
        //trigger the page request
        for(int i=0; i<config.rowCount; i++) {
            config.listener.remove(pageKey, positionsStartIndex);
            positionsStartIndex++;
        }
    }

    /* clears the pages sparsearray, substitutes a single blank page then makes requests */
    public void reset() {
        dirty = false;
        pages.clear();
        List items = stackAdapter.getItems();
        // The list is cleared before the change notification so the adapter never sees stale
        // items.
        items.clear();
        adapter.notifyDataSetChanged();
        itemCount = 0;
        // Starts again from key 0 with a single placeholder page.
        appendPage(0);
    }

    /* removes the items of the last page from the Adapter and drops the page */
    public final void removeLastPage() {
        //get the page
        dirty = false;
        int lastIndex = pages.keyAt(pages.size()-1);
        //removing a page always impacts RecyclerView, unless it's a placeholder region
        int span = pages.get(lastIndex).getItemCount();
        for(int i=0; i<span; i++) {
            stackAdapter.getItems().remove(stackAdapter.getItems().size() - 1);
            adapter.notifyItemRangeRemoved(stackAdapter.getItems().size(), 1);
        }
        pages.remove(lastIndex);
        // dirty is cleared while the list is being edited and set again once the page is gone.
        dirty = true;
    }

    /* removes the items of the first page from the Adapter and drops the page */
    public final void removeFirstPage() {
        dirty = false;
        int lastIndex = pages.keyAt(0);
        //removing a page always impacts RecyclerView, unless it's a placeholder region
        int span = pages.get(lastIndex).getItemCount();
        for(int i=0; i<span; i++) {
            stackAdapter.getItems().remove(0);
            adapter.notifyItemRangeRemoved(0, 1);
        }
        pages.remove(lastIndex);
        dirty = true;
    }

    /* appends a PageBlock skeleton with the given key, fills the Adapter with placeholders and
    requests the page */
    public final void appendPage(int offset) {
        PageBlock pageBlock = new PageBlock(direction, offset, config.rowCount);
        pages.put(offset, pageBlock);
        //add PlaceHolders
        int positionsStartIndex = pageBlock.getStartIndex();
        for(int i=0; i<config.rowCount; i++) {
            for(int j=0; j<config.spanCount; j++) {
                stackAdapter.getItems().add(placeholder);
            }
            // Reports the insert at the start of the row just added; with 10 items and span 3 that
            // is position 7, count 3.
            adapter.notifyItemRangeInserted(stackAdapter.getItems().size() - 1 - (config.spanCount - 1), config.spanCount);
        }
        //trigger the page request
        for(int i=0; i<config.rowCount; i++) {
            config.listener.insert(offset, positionsStartIndex);
            positionsStartIndex++;
        }
    }

    public final void appendNextPage() {
        dirty = false;
        // The next key is one past the last held key, so pages must not be empty here.
        int latestKey = pages.keyAt(pages.size()-1)+1;
        appendPage(latestKey);
    }

    /* rebuilds the pages in the given key range from the given data, one grid row per position */
    public void restorePages(int[] pageRange, List data) {
        // The range end is exclusive, matching getPageRange.
        int pageCount = pageRange[1] - pageRange[0];
        for(int i=0; i<pageCount; i++) {
            int key = pageRange[0]+i;
            PageBlock pageBlock = new PageBlock(direction, key, config.rowCount);
            int pageStart = pageBlock.getStartIndex();
            for(int j=0; j<pageBlock.slotCount; j++) {
                int pageRowIndex = pageStart + j;
                int rowSize = Math.min(data.size(), config.spanCount);
                List row = new ArrayList();
                for(int k=0; k<rowSize; k++) {
                    // Consumes data from its front, so the caller's list is emptied as rows are
                    // built; rows past its end become empty lists.
                    row.add(data.get(0));
                    data.remove(0);
                }
                pageBlock.pageItems.put(pageRowIndex, row);
            }
            pages.put(key, pageBlock);
        }
    }

    /* Returns the first page key and the last page key + 1 managed by this listener */
    public int[] getPageRange() {
        // An empty listener reports {0,0}, a range holding no pages.
        int[] pageRange = {0,0};
        if(pages.size() == 0) {
            return pageRange;
        }
        pageRange[0] = pages.keyAt(0);
        pageRange[1] = pages.keyAt(pages.size()-1) + 1;
        return pageRange;
    }

    public void setPage(int pageIndex, int positionStart, List data, int changeType) {
        PageBlock pageBlock = pages.get(pageIndex);
        // A null result is replaced by a row of placeholders spanCount wide.
        if (data == null) {
            data = new ArrayList();
            for(int i=0; i<config.spanCount; i++) {
                data.add(placeholder);
            }
        }
        if(pageBlock != null) {
            pageBlock.pageItems.put(positionStart, data);
            //fills the held pageBlock with data, and recycles views as required
            if(changeType == 1 || changeType == 2) {
                fillPage(pageBlock, positionStart, data);
            }
            dirty = true;
        }
    }

    /* once scrolling stops at an end, drops the page at the far end when maxPages are held and
    adds a page at the near end; in async mode AppUtils.isOnline() is checked on the background
    executor first
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(nearEnd && newState == 0) {
            if(async) {
                AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isOnline()) {
                            AppExecutors.getInstance().mainExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The size check runs on the main thread just before the edit,
                                    // so it sees the pages as they are at that moment.
                                    if (pages.size() == maxPages) {
                                        // The far page is dropped before a new one is added, so at
                                        // most maxPages pages are held.
                                        removeFirstPage();
                                    }
                                    appendNextPage();
                                }
                            });
                        }
                    }
                });
            } else {
                if (pages.size() == maxPages) {
                    removeFirstPage();
                }
                appendNextPage();
            }
        } else if(nearStart && newState == 0) {
            if(async) {
                AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if(AppUtils.isOnline()) {
                            AppExecutors.getInstance().mainExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (pages.size() == maxPages) {
                                        removeLastPage();
                                    }
                                    prependPage();
                                }
                            });
                        }
                    }
                });
            } else {
                if (pages.size() == maxPages) {
                    removeLastPage();
                }
                prependPage();
            }
        }
    }

    /* tracks whether the list is scrolled to its last or first item and more pages lie beyond */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // nearEnd needs the last visible item to be the adapter's last item and the last held page
        // to end before itemCount.
        boolean scrolledDown = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == (adapter.getItemCount()-1);
        boolean scrolledUp = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
        int maxPos = itemCount;
        boolean stackIsEmpty = stackAdapter.getItems().size() == 0;
        try {
            // Any empty-page state is routed to the catch so both flags read false.
            if(pages.size() == 0) {
                throw new IndexOutOfBoundsException();
            }
            int duringLastPageIndex = pages.keyAt(pages.size() - 1);
            int actualLastIndex = pages.get(duringLastPageIndex).getStartIndex() + pages.get(duringLastPageIndex).slotCount -1;
            boolean notLastPage = actualLastIndex < maxPos;
            nearEnd = scrolledDown && notLastPage && !stackIsEmpty;
        } catch (IndexOutOfBoundsException e) {
            nearEnd = false;
        }
        try {
            if(pages.size() == 0) {
                throw new IndexOutOfBoundsException();
            }
            int duringFirstPageIndex = pages.keyAt(0);
            int actualFirstIndex = pages.get(duringFirstPageIndex).getStartIndex();
            // The first page counts as first when its start index equals direction, the offset of
            // key 0.
            boolean notFirstPage = actualFirstIndex > direction;
            nearStart = scrolledUp && notFirstPage && !stackIsEmpty;
        } catch (IndexOutOfBoundsException e) {
            nearStart = false;
        }
    }
}
