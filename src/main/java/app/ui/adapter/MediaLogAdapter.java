/*
 * Feeds a RecyclerView of logged media cards and chooses, per position, between a poster card, a
 * title-only card and a shaded placeholder card. getItemViewType picks the type and
 * onCreateViewHolder inflates the matching layout. The view holder sizes each card from cardSize
 * and wires up clicks, which go back through MediaLogListener with the adapter position. The last
 * placeholderCount entries of items are drawn as placeholders, so the caller must keep items and
 * placeholderCount in step before notifying the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.SeriesLog;

import app.models.MediaLog;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaLogAdapter extends RecyclerView.Adapter {

    // Member variables
    public final MediaLogListener listener;
    public final Fragment fragment;
    public final Context context;
    /**
     * Holds both real entries and trailing placeholder slots; the final placeholderCount positions
     * are never read as media content when binding.
     */
    public final List<MediaLog> items;

    public int spanCount;
    /**
     * Number of trailing positions in items that are shown as placeholder cards; 0 means every
     * position is a real entry.
     */
    public int placeholderCount;

    // Set image viewholder's width and height
    public final int[] cardSize;

    public MediaLogAdapter(MediaLogListener listener, Context context, int cardWidthHeight[]) {
        // The listener must itself be a Fragment, or this cast throws ClassCastException; the
        // fragment supplies the resources used for card margins.
        fragment = (Fragment) listener;
        this.listener = listener;
        items = new ArrayList<>();
        spanCount = 1;
        this.context = context;
        // Element 0 is the card width and element 1 its height in pixels, and both are applied to
        // every holder's top frame.
        this.cardSize = cardWidthHeight;
    }

    // Click callbacks for a log entry card and its add button
    public interface MediaLogListener {
        void onItemClick(int clickedItemIndex);

        void onAddClick(int clickedItemIndex);
    }

    // viewholder can be one of three types: poster, no poster (title text instead) or placeholder
    public class MediaLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final FrameLayout topFrame;
        public ImageView posterImage; //optional
        public TextView replacementText; //optional
        public final TextView countDownText; //required
        public TextView typeText;
        public ImageButton addToListButton;

        public MediaLogViewHolder(View itemView, int viewType) {
            super(itemView);

            topFrame = (FrameLayout) itemView.findViewById(R.id.top_frame_layout);
            ViewGroup.LayoutParams layoutParams = topFrame.getLayoutParams();
            layoutParams.width = cardSize[0];
            layoutParams.height = cardSize[1];
            topFrame.setLayoutParams(layoutParams);

            FrameLayout frameLayout = topFrame;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
            //Dimension is a float. Have to convert to int
            int margin = (int) fragment.getResources().getDimension(R.dimen.search_image_spacing);
            // The left margin gets half the spacing and the bottom gets all of it, so a 16px
            // spacing gives 8px on the left and 16px below.
            marginLayoutParams.setMargins(margin / 2, 0, 0, margin);
            frameLayout.setLayoutParams(marginLayoutParams);

            countDownText = (TextView) itemView.findViewById(R.id.count_down_text);

            itemView.setOnClickListener(this);

            // Check if this viewholder represents the placeholder card
            if (viewType == -1) {
                posterImage = (ImageView) itemView.findViewById(R.id.posterImageView);

            } else {
                // Check if this viewholder represents a non-poster card
                if (viewType == 2) {
                    replacementText = (TextView) itemView.findViewById(R.id.poster_replacement_text_view);
                } else {
                    posterImage = (ImageView) itemView.findViewById(R.id.posterImageView);
                }

                addToListButton = (ImageButton) itemView.findViewById(R.id.add_to_list_button);
                // The button's own listener reports this holder's adapter position to
                // listener.onAddClick, kept apart from taps on the rest of the card.
                addToListButton.setOnClickListener(new AddToListClickListener(this, MediaLogAdapter.this));
                typeText = (TextView) itemView.findViewById(R.id.type_text_view);
            }
        }

        // Implementing the click logic
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
            // longer bound, and that value is passed on unchanged.
            listener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items and placeholderCount 3, positions 7, 8 and 9 return -1, and positions 0 to
        // 6 are real entries typed by their poster path.
        if (position >= items.size() - placeholderCount) {
            return -1;
        // Return 1 if there's a poster path, return 2 if there isn't
        } else {
            return items.get(position).posterPath != null
                        ? 1 : 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = R.layout.object_media_log;

        switch (viewType) {
            // Any unknown view type falls through to the poster layout, the same as type 1.
            default:
            case 1:
                break;
            case 2:
                layout = R.layout.object_media_log_no_poster;
                break;
            case -1:
                layout = R.layout.object_media_log_placeholder;
                break;
        }

        View view = inflater.inflate(layout, viewGroup, false);
        return new MediaLogViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder cards get a shaded background depending on their position
        if (((MediaLogViewHolder) holder).getItemViewType() == -1
                                && position >= items.size() - placeholderCount) {
            // Shades cycle by position: with placeholders at 7, 8 and 9, position 7 gets the
            // middle colour, 8 the ending colour and 9 the starting colour.
            switch (position % 3) {
                default:
                    break;

                case 0:
                    ((MediaLogViewHolder) holder).posterImage.setBackground(context.getResources()
                            .getDrawable(R.drawable.shape_shadow_rectangle_starting_colour));
                    break;
                case 1:
                    ((MediaLogViewHolder) holder).posterImage.setBackground(context.getResources()
                            .getDrawable(R.drawable.shape_shadow_rectangle_middle_colour));
                    break;
                case 2:
                    ((MediaLogViewHolder) holder).posterImage.setBackground(context.getResources()
                            .getDrawable(R.drawable.shape_shadow_rectangle_ending_colour));
                    break;
            }

        } else {
            // Only real entries reach here, so item is an actual MediaLog rather than a
            // placeholder slot.
            MediaLog item = items.get(position);

            // If the holder has a poster, load its poster image
            if (((MediaLogViewHolder) holder).getItemViewType() != 2) {
                AppUtils.loadImage(context, item.posterPath, ((MediaLogViewHolder) holder).posterImage);
            } else {
                // Otherwise, set the title name as the holder's poster replacement
                ((MediaLogViewHolder) holder).replacementText.setText(item.title);
            }

            // Type should only be visible for logged series
            if (item instanceof SeriesLog) {
                ((MediaLogViewHolder) holder).typeText.setText(((SeriesLog) item).getTypeString());
                ((MediaLogViewHolder) holder).typeText.setVisibility(View.VISIBLE);
            // If the logged entry isn't a series, hide the type
            } else {
                ((MediaLogViewHolder) holder).typeText.setVisibility(View.GONE);
            }


            // Hide the countdown for entries in condition 3, otherwise show it
            if (item.condition == 3) {
                ((MediaLogViewHolder) holder).countDownText.setVisibility(View.GONE);
            } else {
                ((MediaLogViewHolder) holder).countDownText.setText(item.getCountdown(context));
                ((MediaLogViewHolder) holder).countDownText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes placeholder slots, because they live in items alongside real entries.
        return items.size();
    }
}
