/*
 * Feeds a RecyclerView of cast member cards, using a profile-image layout when a person has a
 * profile path and a name-only layout otherwise. Each view holder works out its card width from
 * the screen width, the master pane's layout weight and the column span. It then derives the
 * height from a fixed ratio and hides the role text and add button. Taps go to CastListener with
 * the adapter position, and getItems exposes the live people list for the StackAdapter contract.
 */
package app.ui.adapter;

import paging.grid.StackAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.raltaren.onmywatch.models.PersonData;

import app.media.parse.RatioConstants;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter implements StackAdapter {

    public final CastListener listener;
    public final Fragment fragment;
    public final Context context;
    public final List<PersonData> people;

    public PeopleAdapter(CastListener listener, Context context) {
        // The listener must be a Fragment or this cast throws ClassCastException; its resources
        // supply the layout weights, column span and spacing.
        fragment = (Fragment) listener;
        this.listener = listener;
        people = new ArrayList<>();
        this.context = context;
    }

    public interface CastListener {
        void onCastClick(int clickedItemIndex);
    }

    @Override
    public List<PersonData> getItems() {
        // Returns the adapter's own list rather than a copy, so changes made through it change
        // what the adapter shows once it is notified.
        return people;
    }

    public class CastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView profileImage;
        public final FrameLayout frame;
        public final TextView nameText;
        public final TextView roleText;
        public final ImageButton addButton;

        public CastViewHolder(View itemView, int viewType) {
            super(itemView);

            // Only the type 1 layout has posterImageView; for type 2, profileImage stays null, and
            // onBindViewHolder never loads into it.
            if (viewType == 1) {
                profileImage = (ImageView) itemView.findViewById(R.id.posterImageView);
            }

            frame = (FrameLayout) itemView.findViewById(R.id.top_frame_layout);
            ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
            // Card width comes from the master pane's share of the screen width
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int masterWeight = fragment.getResources().getInteger(R.integer.master_fragment_layout_weight);
            int totalWeight = masterWeight + fragment.getResources().getInteger(R.integer.detail_fragment_layout_weight);
            //fragment's width * weighted percentage / number of cards within a column - spacing
            int width = (displayMetrics.widthPixels * masterWeight / totalWeight)
                    / fragment.getResources().getInteger(R.integer.search_column_span)
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fragment.getResources().getInteger(R.integer.search_image_spacing), fragment.getResources().getDisplayMetrics());
            // Example: on a 1080px-wide screen with master weight 2 and detail weight 3, the pane
            // is 1080*2/5 = 432px; with a span of 3 that is 144px, and subtracting 8dp of spacing
            // at density 2 (16px) leaves 128px. Integer division drops remainders at each step.
            layoutParams.width = width;
            // Height is the width scaled by RatioConstants.largeScale and rounded, so the card
            // keeps the same proportions at any width.
            layoutParams.height = (int) Math.round(RatioConstants.largeScale.doubleValue() * width);
            frame.setLayoutParams(layoutParams);

            FrameLayout frameLayout = frame;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
            //Dimension is a float. Have to convert to int
            int margin = (int) fragment.getResources().getDimension(R.dimen.search_image_spacing);
            marginLayoutParams.setMargins(margin / 2, 0, 0, margin);
            frameLayout.setLayoutParams(marginLayoutParams);


            nameText = (TextView) itemView.findViewById(R.id.name_text_view);
            roleText = (TextView) itemView.findViewById(R.id.role_text_view);

            // Role text and add button aren't used on cast cards
            addButton = (ImageButton) itemView.findViewById(R.id.add_to_list_button);
            roleText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

            float scale = Resources.getSystem().getDisplayMetrics().density;
            // The unscaled integer resource is multiplied by the system screen density, so a value
            // of 8 at density 2.5 becomes a 20px bottom margin.
            float marginBottom = context.getResources().getInteger(R.integer.x1_standard_layout_margin_unscaled) * scale;

            // Bottom margin under the name
            ((ViewGroup.MarginLayoutParams) nameText.getLayoutParams()).setMargins(0, 0, 0, (int) marginBottom);

            itemView.setOnClickListener(this);
        }

        // Implementing the click logic
        @Override
        public void onClick(View view) {
            int clickedPosition = getAdapterPosition();
            // A holder that is no longer bound reports RecyclerView.NO_POSITION (-1), which is
            // forwarded unchanged.
            listener.onCastClick(clickedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 when the person has a profile path and type 2 otherwise; position must be within
        // people.
        return (people.get(position).getProfilePath() != null ? 1 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = R.layout.object_cast;

        switch (viewType) {
            // Unknown view types fall through to the profile-image layout.
            default:
            case 1:
                break;

            case 2:
                layout = R.layout.object_cast_no_profile;
                break;
        }
        View view = inflater.inflate(layout, viewGroup, false);
        return new CastViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind the name, and the profile image when there is one
        PersonData item = people.get(position);

        ((CastViewHolder) holder).nameText.setText(people.get(position).getName());

        // Type 2 rows show only the name, since their layout has no image view to load into.
        if (((CastViewHolder) holder).getItemViewType() == 1) {
            AppUtils.loadImage(context, item.getProfilePath(), ((CastViewHolder) holder).profileImage);
        }
    }
}
