/*
 * Lists billing products from SkuDetails and shows each one's title, price and description in a
 * single layout, whatever the product type. Row taps go to PurchaseClickListener with the adapter
 * position. Each bind also hands the product's SKU and its checkbox to PurchaseSelectListener,
 * which is the context itself. The products list starts empty and is never filled here, so
 * whatever owns the adapter adds to it and notifies the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.R;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter {

    public final PurchaseClickListener clickListener;
    public final PurchaseSelectListener selectListener;
    //Instantiate a list of provided products
    public final List<SkuDetails> products;
    //Instantiate context
    public final Context context;

    public PurchaseAdapter(PurchaseClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        // The context must implement PurchaseSelectListener, or construction throws
        // ClassCastException.
        this.selectListener = (PurchaseSelectListener) context;
        products = new ArrayList<>();
        this.context = context;
    }

    public interface PurchaseClickListener {
        void onPurchaseClick(int clickedItemIndex);
    }

    public interface PurchaseSelectListener {
        void onProductSelected(String from, AppCompatCheckBox actualCheckBox);
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleText;
        public final TextView priceText;
        public final TextView descriptionText;
        public final AppCompatCheckBox checkBox;

        public PurchaseViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.title_text_view);
            priceText = (TextView) itemView.findViewById(R.id.price_text_view);
            descriptionText = (TextView) itemView.findViewById(R.id.description_text_view);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int clickedPosition = getAdapterPosition();
            // A holder that is no longer bound reports RecyclerView.NO_POSITION (-1), which is
            // passed on as is.
            clickListener.onPurchaseClick(clickedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    // View type is set based on a product's type
    @Override
    public int getItemViewType(int position) {
        // One-time products are type 1, all others type 2
        return products.get(position).getType().equals("inapp") ?
                1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Stays 0 only for a view type other than 1 or 2, which getItemViewType never returns.
        int layout = 0;

        switch(viewType)
        {
            case 1:
            case 2:
                //Both product types use the one-time layout
                layout = R.layout.object_one_time_layout;
                break;
        }
        View view = inflater.inflate(layout, viewGroup, false);

        // The view type is not passed on, because both types share the same layout and fields.
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This runs on every bind, including rebinds after scrolling, so onProductSelected can
        // receive the same SKU or a recycled checkbox more than once and must tolerate repeats.
        SkuDetails product = products.get(position);

        //Bind each product's title, price, and description
        ((PurchaseViewHolder) holder).titleText.setText(product.getTitle());
        ((PurchaseViewHolder) holder).priceText.setText(product.getPrice());
        ((PurchaseViewHolder) holder).descriptionText.setText(product.getDescription());

        //Hand the product and its checkbox to the select listener
        selectListener.onProductSelected(product.getSku(), ((PurchaseViewHolder) holder).checkBox);
    }


}
