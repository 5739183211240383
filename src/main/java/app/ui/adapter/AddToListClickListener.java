package app.ui.adapter;

import android.view.View;

// Onclick listener only associated with a click posted on media log card's add button
public class AddToListClickListener implements View.OnClickListener {

    public final MediaLogAdapter.MediaLogViewHolder holder;
    private final MediaLogAdapter adapter;

    public AddToListClickListener(MediaLogAdapter.MediaLogViewHolder holder, MediaLogAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the holder at click time, not from when the listener was made,
        // so it follows later moves.
        adapter.listener.onAddClick(holder.getAdapterPosition());
    }
}
