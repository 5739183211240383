/*
 * Shows a fixed list of titles in a poster grid. The list is unwrapped with Parceler from the
 * "media_data_list" argument once, when the view is made. There is no paging or network work. Taps
 * and add buttons look the item up by adapter position and hand it to the hosting MasterActivity.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;
import app.ui.adapter.MediaGridAdapter;
import app.util.AppUtils;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

import org.parceler.Parcels;

import java.util.List;

/** A grid of titles handed in whole ("media_data_list"), such as a person's known-for titles. */
public class MediaDataListFragment extends Fragment implements MediaGridAdapter.MediaClickListener {
    public MediaGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.search_column_span)));
        adapter = new MediaGridAdapter(this, getContext(), AppUtils.masterCardSize(this));
        // The argument must be present. The cards are sized by masterCardSize, so they fit the
        // master pane in two-pane mode.
        List<MediaItem> items = Parcels.unwrap(getArguments().getParcelable("media_data_list"));
        adapter.addItems(items);
        recyclerView.setAdapter(adapter);
        // The "no data" text shows only when the list arrives empty.
        view.findViewById(R.id.no_data_text_view).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The host activity must be a MasterActivity; the cast fails otherwise.
     */
    @Override
    public void onItemClick(int position) {
        ((MasterActivity) getActivity()).openMediaDetails(adapter.items.get(position), null);
    }

    @Override
    public void onAddClick(int position) {
        ((MasterActivity) getActivity()).addToList(adapter.items.get(position));
    }
}
