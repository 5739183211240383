package paging.grid;

import android.util.SparseArray;

import java.util.List;

/*
Data class; holds
- the offset added to every position,
- the key of the page,
- the number of rows in the page
- the rows themselves, keyed by position
 */
public class PageBlock {
    /**
     * Added to every position, so with offset 1, pageKey 2 and slotCount 5 the start index is 11.
     */
    public final int offset;
    public final int pageKey;
    public final int slotCount;
    public final SparseArray<List> pageItems;

    public PageBlock(int offset, int pageKey, int slotCount) {
        this.offset = offset;
        this.pageKey = pageKey;
        this.slotCount = slotCount;
        this.pageItems = new SparseArray<>();
    }

    /* gets the first position (where a user would see an item) in the page */
    public int getStartIndex() {
        return (pageKey * slotCount) + offset;
    }

    /* num items actually in the page */
    public int getItemCount() {
        // Sums the sizes of all stored rows; a null row counts as zero, so an empty page reports
        // 0.
        int runningItemCount = 0;
        for(int i=0; i<pageItems.size(); i++) {
            int positionKey = pageItems.keyAt(i);
            try {
                runningItemCount += pageItems.get(positionKey).size();
            } catch (NullPointerException e) {
                runningItemCount += 0;
            }
        }
        return runningItemCount;
    }
}
