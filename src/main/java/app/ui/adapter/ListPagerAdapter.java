package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.SearchResultsFragment2;

import com.raltaren.onmywatch.R;

public class ListPagerAdapter extends b.l.d.x {
    public final String listName;
    public final int[] mediaTypes;
    public final int listType;

    public ListPagerAdapter(b.l.d.q fragment_manager, int behavior, Context context, int listType, String listName) {
        super(fragment_manager, behavior);
        this.listType = listType;
        this.listName = listName;
        this.mediaTypes = context.getResources().getIntArray(R.array.list_media_types);
    }

    @Override
    public int a() {
        return mediaTypes.length;
    }

    @NonNull
    @Override
    public Fragment a(int position) {
        int listType = this.listType;
        int mediaType = position;
        String listName = this.listName;
        Fragment fragment = new SearchResultsFragment2();
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("list_type", listType);
        fragmentBundle.putInt("media_type", mediaType);
        fragmentBundle.putString("list_name", listName);
        fragment.f(fragmentBundle);
        return fragment;
    }
}
