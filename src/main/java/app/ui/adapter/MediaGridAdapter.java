/*
 * Grid adapter for media items shown as fixed-size poster cards, with loading placeholder rows
 * kept at the end of the same items list. loadingCount says how many of the last entries are
 * placeholders. getItemViewType returns -1 for them, 1 for items with a poster path and 2 for
 * items without, and onCreateViewHolder, the holder and onBindViewHolder all branch on that type.
 * addItems inserts new results before the placeholders. The listener must be a Fragment, whose
 * resources give the card margin; it receives both card taps and add-button taps by position.
 */
package app.ui.adapter;

import paging.grid.StackAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.raltaren.onmywatch.R;

import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter
        implements StackAdapter {
    public final Fragment fragment;
    public final Context context;
    public final MediaClickListener listener;
    public final List<MediaItem> items;
    public final int[] imageSize;
    /**
     * Number of entries at the end of items that are placeholders; it is set from outside, and no
     * method here changes it.
     */
    public int loadingCount;
    /**
     * Divisor for the placeholder column, fixed at 1 by the constructor.
     */
    public final int minItemCount;

    public class MediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final FrameLayout topFrame;
        public ImageView posterView;
        public TextView replacementText;
        public ImageButton addButton;

        public MediaHolder(View itemView, int viewType) {
            super(itemView);
            topFrame = itemView.findViewById(R.id.top_frame_layout);
            // Gives every card frame the exact size from imageSize, whatever the image is.
            ViewGroup.LayoutParams paramsLayout = topFrame.getLayoutParams();
            paramsLayout.width = imageSize[0];
            paramsLayout.height = imageSize[1];
            topFrame.setLayoutParams(paramsLayout);

            ViewGroup.MarginLayoutParams paramsMargin = (ViewGroup.MarginLayoutParams) topFrame.getLayoutParams();
            int imageMargins = (int) fragment.getResources().getDimension(R.dimen.search_image_spacing);
            // Half the spacing goes on the left and the full spacing below; for example, a spacing
            // of 16 px gives 8 px left and 16 px bottom.
            paramsMargin.setMargins(
                    imageMargins / 2,
                    0,
                    0,
                    imageMargins
            );
            topFrame.setLayoutParams(paramsMargin);

            // Placeholder rows get this click listener too, so a tap on one still reports its
            // position.
            itemView.setOnClickListener(this);
            // Placeholders only need the poster view for a background and get no add button.
            if (viewType == -1) {
                posterView = itemView.findViewById(R.id.posterImageView);
            } else {
                // Type 2 shows the title text in place of a poster; type 1 loads an image into
                // posterView.
                if (viewType == 2) {
                    replacementText = itemView.findViewById(R.id.poster_replacement_text_view);
                } else {
                    posterView = itemView.findViewById(R.id.posterImageView);
                }
                addButton = itemView.findViewById(R.id.add_to_list_button);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time, so it is the holder's current position
                        // rather than the one it was bound at.
                        listener.onAddClick(getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    public MediaGridAdapter(MediaClickListener listener, Context context, int[] imageSize) {
        super();
        this.fragment = (Fragment) listener;
        this.listener = listener;
        this.items = new ArrayList<>();
        this.minItemCount = 1;
        this.context = context;
        this.imageSize = imageSize;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default layout is the type 1 card with a poster.
        int layout = R.layout.object_media_data;
        if (viewType == 2) {
            layout = R.layout.no_poster_layout;
        } else if (viewType == -1) {
            layout = R.layout.item_empty_list;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layout, parent, false);
        return new MediaHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaHolder mediaHolder = (MediaHolder) holder;
        // Both conditions must hold; for example, with 10 entries and loadingCount 3, positions 7
        // to 9 take this branch.
        if (mediaHolder.getItemViewType() == -1 && position >= items.size() - loadingCount) {
            // Trailing loading placeholders get a background chosen by their column
            int column = position % minItemCount;

            if (column == 0) {
                mediaHolder.posterView.setBackground(context.getResources().getDrawable(R.drawable.shape_shadow_rectangle_starting_colour));
            } else if (column == 1) {
                mediaHolder.posterView.setBackground(context.getResources().getDrawable(R.drawable.shape_shadow_rectangle_middle_colour));
            } else if (column == 2) {
                mediaHolder.posterView.setBackground(context.getResources().getDrawable(R.drawable.shape_shadow_rectangle_ending_colour));
            } else {
                // A column outside 0 to 2 leaves the placeholder's background as inflated.
                return;
            }
        } else {
            // Real items get their title text on type 2 rows and their poster image on type 1
            // rows.
            MediaItem item = items.get(position);
            if (mediaHolder.getItemViewType() == 2) {
                mediaHolder.replacementText.setText(item.getTitle());
            } else {
                AppUtils.loadImage(context, item.getPosterPath(), mediaHolder.posterView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same threshold as onBindViewHolder; for example, 10 entries with loadingCount 3 give -1
        // for positions 7 to 9, and with loadingCount 0 no position reaches items.size().
        if (position >= items.size() - loadingCount) {
            return -1;
        } else {
            return (items.get(position).getPosterPath() != null) ? 1 : 2;
        }
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds items ahead of any trailing placeholders and refreshes every row, without changing
     * loadingCount.
     */
    public void addItems(List<MediaItem> newItems) {
        // Math.max stops a negative loadingCount from pushing the index past the end; for example,
        // 10 entries with loadingCount 3 insert at index 7, ahead of the three placeholders.
        items.addAll(items.size() - Math.max(loadingCount, 0), newItems);
        notifyDataSetChanged();
    }

    public interface MediaClickListener {
        void onItemClick(int position);

        void onAddClick(int position);
    }
}
