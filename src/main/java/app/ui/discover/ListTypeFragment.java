/*
 * Builds the lists overview screen from two arguments: the tab names and whether a back arrow is
 * shown. A ViewPager gets one UserListsFragment page per name, each made on demand by the
 * adapter's provider lambda, and a TabLayout mirrors the pager. Activity results that reach this
 * fragment are passed on to every page that is currently added.
 */
package app.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.FragmentCountPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.custom_views.SuperEditText;

/**
 * The lists overview: a tab per list type (watch lists, user lists, auto lists, logs), a search
 * box for user lists and a button for a new list.
 */
public class ListTypeFragment extends Fragment {
    /**
     * Tab titles; their count is also the number of pages.
     */
    public String[] listTypeNames;
    /**
     * When true, the toolbar shows a back arrow that pops the parent back stack.
     */
    public boolean upEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be set by whoever creates the fragment; getArguments() is read
        // without a null check.
        listTypeNames = getArguments().getStringArray("list_type_names");
        upEnabled = getArguments().getBoolean("is_up_enabled");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_results_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (upEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(v -> getParentFragmentManager().popBackStack());
        }
        final TextView title = view.findViewById(R.id.title_text_view);
        title.setText(R.string.lists_title);
        final SuperEditText searchEditText = view.findViewById(R.id.search_edit_text_view);
        final ImageButton searchButton = view.findViewById(R.id.search_image_button);
        // The button toggles between the search field and the title.
        searchButton.setOnClickListener(v -> MasterActivity.toggleSearchBar(searchButton, searchEditText, title));
        view.findViewById(R.id.search_list_fab).setVisibility(View.GONE);
        view.findViewById(R.id.new_list_fab).setOnClickListener(v -> MasterActivity.startCreateList(getActivity()));

        // With this behaviour only the visible page is resumed; the off-screen pages stay at most
        // started.
        FragmentCountPagerAdapter adapter = new FragmentCountPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.count = listTypeNames.length;
        // Only the user lists (type 1) offer the new-list button.
        adapter.provider = position -> UserListsFragment.newInstance(position, position == 1);
        ViewPager pager = view.findViewById(R.id.lists_results_view_pager);
        pager.setAdapter(adapter);
        TabLayout tabs = view.findViewById(R.id.tab_layout_1);
        tabs.setupWithViewPager(pager);
        // This runs after setupWithViewPager, because that call rebuilds the tabs from the
        // adapter. Set earlier, the texts would be replaced. Indexes match because the adapter
        // count is the same array length.
        for (int i = 0; i < listTypeNames.length; i++) tabs.getTabAt(i).setText(listTypeNames[i]);
    }

    /** Confirmations asked for by a page come back here; the pages handle them. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments() holds only the pages the state pager has added, so pages that were
        // destroyed get nothing.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
