/*
 * Shows reviews as cards with the author and a content preview capped at 100 characters, keeping
 * the full text as the content view's tag. When showPlaceholder is set, every position reports
 * type -1 and binding skips it, so rows keep the bare review layout. Taps report the adapter
 * position through ReviewListener.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.Review;

import java.util.ArrayList;

public final class ReviewAdapter extends RecyclerView.Adapter {

    public final ArrayList<Review> reviews;
    public final ReviewAdapter.ReviewListener listener;
    /**
     * Applies to all rows at once; the row count still comes from reviews, so placeholder rows
     * appear only for as many entries as the list holds, and the adapter must be notified after
     * toggling.
     */
    public boolean showPlaceholder;

    public ReviewAdapter(ReviewAdapter.ReviewListener listener) {
        this.listener = listener;
        this.reviews = new ArrayList<>();
    }

    public interface ReviewListener {
        void onReviewClick(int clickedItemIndex);
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView authorText;
        public final TextView contentText;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            authorText = (TextView) itemView.findViewById(R.id.authorTextView);
            contentText = (TextView) itemView.findViewById(R.id.contentTextView);

            itemView.setOnClickListener(this);
        }

        // Implementing the click logic
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            listener.onReviewClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (showPlaceholder ? -1 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout; only binding tells them apart.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.object_review, viewGroup, false);
        return new ReviewViewHolder(view);
    }

    // Sets the author and content text views. Long content is cut short, the full text is kept as the tag
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows keep whatever text the inflated layout has by default.
        if (((ReviewViewHolder) holder).getItemViewType() == -1) return;

        Review item = reviews.get(position);
        String author = item.getAuthor();
        // Content must be non-null, since its length is read below.
        String content = item.getContent();

        // Example: 250 characters of content show the first 100 plus "..." for 103 in all, while
        // exactly 100 characters are shown whole.
        int maxReviewLength = 100;

        ((ReviewViewHolder) holder).authorText.setText(author);

        // Give a limit to the number of characters a review has than just copy paste the entire thing.
        boolean longReviewContent = content.length() > maxReviewLength;

        ((ReviewViewHolder) holder).contentText.setTag(content);
        ((ReviewViewHolder) holder).contentText.setText(longReviewContent
                ? content.substring(0, maxReviewLength).concat("...") : content);
    }
}
