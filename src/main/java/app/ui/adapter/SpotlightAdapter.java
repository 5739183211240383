/*
 * Shows media items as fixed-size spotlight cards, choosing per item between a poster card and a
 * card that shows the title instead. getItemViewType returns 1 when the item has a poster path and
 * 2 otherwise, and that type picks the layout, the holder's view lookups and the binding. Card
 * taps go to the listener by position, while the add button calls addToList on the hosting
 * activity, which must be a MasterActivity. The listener must be a Fragment, since its resources
 * give the top margin and its activity handles adds.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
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

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SpotlightAdapter extends RecyclerView.Adapter {
    public final Fragment fragment;
    public final Context context;
    public final SpotlightClickListener listener;
    public final List<MediaItem> items;
    /**
     * Card width and height in pixels, read as imageSize[0] and imageSize[1].
     */
    public final int[] imageSize;

    public class SpotlightHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageButton addButton;
        public TextView placeholderText;
        public ImageView posterView;
        public final FrameLayout topFrame;

        public SpotlightHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);
            topFrame = itemView.findViewById(R.id.top_frame_layout);
            // Gives every card frame the exact size from imageSize, whatever the image is.
            ViewGroup.LayoutParams paramsLayout = topFrame.getLayoutParams();
            paramsLayout.width = imageSize[0];
            paramsLayout.height = imageSize[1];
            topFrame.setLayoutParams(paramsLayout);
            ViewGroup.MarginLayoutParams paramsMargin = (ViewGroup.MarginLayoutParams) topFrame.getLayoutParams();
            // The top margin is the unscaled integer resource times the screen density; for
            // example, a value of 16 at density 2.0 gives 32 px. All other margins are zero.
            paramsMargin.setMargins(
                    0,
                    (int) (Resources.getSystem().getDisplayMetrics().density *
                            fragment.getResources().getInteger(R.integer.x1_standard_layout_margin_unscaled)),
                    0,
                    0
            );
            topFrame.setLayoutParams(paramsMargin);

            // Type 2 cards show the title text, and every other type loads a poster image.
            if (viewType == 2) {
                placeholderText = itemView.findViewById(R.id.poster_replacement_text_view);
            } else {
                posterView = itemView.findViewById(R.id.posterImageView);
            }
            addButton = itemView.findViewById(R.id.add_to_list_button);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity returns null while the fragment is not attached, and the tap is
                    // then ignored.
                    if (fragment.getActivity() != null) {
                        MasterActivity activity = (MasterActivity) fragment.getActivity();
                        // Passes the MediaItem itself, looked up at the holder's current position.
                        activity.addToList(items.get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    public SpotlightAdapter(SpotlightClickListener listener, Context context, int[] imageSize) {
        super();
        this.fragment = (Fragment) listener;
        this.listener = listener;
        this.items = new ArrayList<>();
        this.context = context;
        this.imageSize = imageSize;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.object_spotlight_no_poster_layout, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.object_spotlight, parent, false);
        }
        return new SpotlightHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpotlightHolder spotlightHolder = (SpotlightHolder) holder;
        MediaItem item = items.get(position);
        if (spotlightHolder.getItemViewType() == 2) {
            spotlightHolder.placeholderText.setText(item.getTitle());
        } else {
            // The image comes from getSpotlightPosterPath, while getItemViewType chooses the type
            // from getPosterPath.
            AppUtils.loadImage(context, item.getSpotlightPosterPath(), spotlightHolder.posterView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item with a null poster path gets 2 and the no-poster spotlight layout.
        return (items.get(position).getPosterPath() != null) ? 1 : 2;
    }

    public interface SpotlightClickListener {
        void onItemClick(int position);
    }
}
