/*
 * Lists a title's reviews, unwrapped with Parceler from the "reviews_parcelable" argument once, in
 * a vertical list. Tapping a row shows the author and the full text through
 * MasterActivity.showInfo.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ReviewAdapter;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.Review;

import org.parceler.Parcels;

import java.util.List;

/** A title's reviews; a tap shows a review whole. */
public class ReviewsFragment extends Fragment implements ReviewAdapter.ReviewListener {
    public ReviewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReviewAdapter(this);
        List<Review> reviews = Parcels.unwrap(getArguments().getParcelable("reviews_parcelable"));
        // A missing or null list leaves the adapter empty, so the "no data" text appears.
        if (reviews != null) adapter.reviews.addAll(reviews);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.no_data_text_view).setVisibility(adapter.reviews.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReviewClick(int position) {
        Review review = adapter.reviews.get(position);
        // The author and the content are separated by one blank line.
        MasterActivity.showInfo(review.getAuthor() + "\n\n" + review.getContent(), getActivity());
    }
}
