/*
 * Lists cast members in a RecyclerView as fixed-size cards showing name and character, with a
 * profile image only when the member has a profile path. getItemViewType picks type 1 for members
 * with a profile path and 2 otherwise. onCreateViewHolder uses that type to choose the layout, the
 * holder uses it to decide whether to look up the image view, and onBindViewHolder uses it to
 * decide whether to load an image. The listener must be a Fragment, because its resources supply
 * the card margin, and taps are forwarded to it by position.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.CastData;

import java.util.ArrayList;
import java.util.List;

public class CastAdapter extends RecyclerView.Adapter {
    public final Fragment fragment;
    public final Context context;
    public final CastClickListener listener;
    public final List<CastData> cast;
    /**
     * Width and height in pixels, read as imageSize[0] and imageSize[1] and applied to every
     * card's top frame.
     */
    public final int[] imageSize;

    public class CastHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameText;
        public final TextView roleText;
        public final ImageButton addButton;
        /**
         * Not final because it is assigned only for view type 1; for type 2 it stays null.
         */
        public ImageView posterView;
        public final FrameLayout topFrame;

        public CastHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                posterView = itemView.findViewById(R.id.posterImageView);
            }
            topFrame = itemView.findViewById(R.id.top_frame_layout);
            // Gives the frame the exact size from imageSize, so every card is the same size
            // whatever image is loaded.
            ViewGroup.LayoutParams paramsLayout = topFrame.getLayoutParams();
            paramsLayout.width = imageSize[0];
            paramsLayout.height = imageSize[1];
            topFrame.setLayoutParams(paramsLayout);

            // Re-reads the params just set; the cast only succeeds when the frame's parent is a
            // layout that uses margin params.
            ViewGroup.MarginLayoutParams paramsMargin = (ViewGroup.MarginLayoutParams) topFrame.getLayoutParams();
            int imageMargins = (int) fragment.getResources().getDimension(R.dimen.search_image_spacing);
            // Half the spacing goes on the left and the full spacing below, with no top or right
            // margin; for example, a spacing of 16 px gives 8 px left and 16 px bottom.
            paramsMargin.setMargins(
                    imageMargins / 2,
                    0,
                    0,
                    imageMargins
            );
            topFrame.setLayoutParams(paramsMargin);

            nameText = itemView.findViewById(R.id.name_text_view);
            roleText = itemView.findViewById(R.id.role_text_view);

            addButton = itemView.findViewById(R.id.add_to_list_button);
            // The add-to-list button is part of the layout but is hidden on cast cards.
            addButton.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    public CastAdapter(CastClickListener listener, Context context, int[] imageSize) {
        super();
        // Throws ClassCastException if the listener is not a Fragment.
        this.fragment = (Fragment) listener;
        this.listener = listener;
        this.cast = new ArrayList<>();
        this.context = context;
        this.imageSize = imageSize;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Type 2 means the member has no profile path, so the layout without a profile image is
        // used.
        if (viewType == 2) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.object_cast_no_profile, parent, false);
        } else {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.object_cast, parent, false);
        }
        return new CastHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CastHolder castHolder = (CastHolder) holder;
        if (castHolder.getItemViewType() == -1) {
            return;
        }

        CastData castData = cast.get(position);
        castHolder.nameText.setText(cast.get(position).getName());
        castHolder.roleText.setText(cast.get(position).getCharacter());
        if (castHolder.getItemViewType() == 1) {
            // Only type 1 rows have a posterView to load into.
            AppUtils.loadImage(context, castData.getProfilePath(), castHolder.posterView);
        }
    }

    @Override
    public int getItemCount() {
        return cast.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided per position; for example, a member with a null profile path gets 2
        // and the no-profile layout.
        return (cast.get(position).getProfilePath() != null) ? 1 : 2;
    }

    public interface CastClickListener {
        void onItemClick(int position);
    }
}
