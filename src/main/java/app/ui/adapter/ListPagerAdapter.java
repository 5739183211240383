/*
 * Builds one ListMediaFragment page per entry in the list_media_types integer array resource. Each
 * page gets the list type, the list name and its own position as the media type in its arguments
 * Bundle. The page count follows the array length, which is read once in the constructor.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.ListMediaFragment;

import com.raltaren.onmywatch.R;

public class ListPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final String listName;
    public final int[] mediaTypes;
    public final int listType;

    public ListPagerAdapter(androidx.fragment.app.FragmentManager fragment_manager, int behavior, Context context, int listType, String listName) {
        super(fragment_manager, behavior);
        this.listType = listType;
        this.listName = listName;
        this.mediaTypes = context.getResources().getIntArray(R.array.list_media_types);
    }

    @Override
    public int getCount() {
        return mediaTypes.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int listType = this.listType;
        // The page index itself is sent as media_type; only the length of mediaTypes is used,
        // never its values.
        int mediaType = position;
        String listName = this.listName;
        Fragment fragment = new ListMediaFragment();
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("list_type", listType);
        fragmentBundle.putInt("media_type", mediaType);
        fragmentBundle.putString("list_name", listName);
        fragment.setArguments(fragmentBundle);
        return fragment;
    }
}
