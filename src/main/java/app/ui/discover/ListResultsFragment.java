package app.ui.discover;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ListPagerAdapter;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the media in one named list as tabs, with a search bar and a button that opens the
 * discover screen.
 */
public class ListResultsFragment extends Fragment implements SuperEditText.KeyboardDismissListener {

    public int currentTab;
    public Bundle savedState;
    public int listType;
    public String listName;

    @Override
    public void G() {
        super.G = true;
        if (k()==null) {
            return;
        }
        final MasterActivity master = (MasterActivity) k();
        master.setActiveFragment(this);
    }

    /**
     * Does nothing until both the view and context exist; it may run both on restore and after the
     * enter animation.
     */
    public final void setupViews() {
        if (I==null) {
            return;
        }
        if (o()==null) {
            return;
        }
        final TextView titleTextView = I.findViewById(R.id.title_text_view);
        titleTextView.setText(b.y.t.d(listName));
        final View fab = I.findViewById(R.id.search_list_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (k()==null) {
                    return;
                }
                final DiscoverParentFragment discoverParentFragment = DiscoverParentFragment.newInstance();
                final b.l.d.q fm = k().q();
                b.l.d.z ft = new b.l.d.a_2(fm);
                ft.a(R.animator.slide_down_entry, android.R.animator.fade_out);
                // Adding the discover fragment on top of this one keeps this fragment in the
                // container.
                ft.a(R.id.master_fragments_container, discoverParentFragment, "discover_parent_fragment", 1);
                ft.a();
            }
        });
        final SuperEditText searchEditText = I.findViewById(R.id.search_edit_text_view);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (I==null) {
                    return true;
                }
                MasterActivity.hideSoftKeyboard(searchEditText);
                I.findViewById(R.id.top_layout).requestFocus();
                return true;
            }
        });
        searchEditText.setKeyBoardDismissListener(this);
        final ImageButton magIb = I.findViewById(R.id.search_image_button);
        magIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterActivity.toggleSearchBar(magIb, searchEditText, titleTextView);
            }
        });

        final TabLayout tabLayout = I.findViewById(R.id.tab_layout_1);
        final ViewPager viewPager = I.findViewById(R.id.lists_results_view_pager);

        // Clearing existing tabs first stops repeated setup from duplicating them.
        tabLayout.e();

        // build out list tabs
        String[] tabTitles = o().getResources().getStringArray(R.array.list_media_types);
        for (final String title : tabTitles) {
            final TabLayout.g_2 tab = tabLayout.c();
            tab.a(title);
            // Only the first tab added, when the tab list is empty, is selected.
            tabLayout.a(tab, tabLayout.c_4.isEmpty());
        }

        // Keeping every page but the current one offscreen means no tab page is rebuilt when
        // switching.
        viewPager.setOffscreenPageLimit(tabTitles.length-1);
        viewPager.setAdapter(new ListPagerAdapter(n(), 1, o(), listType, listName));

        viewPager.a(new TabLayout.h_2(tabLayout));

        // A new listener is made on every call, so this contains check never finds an earlier one
        // and listeners pile up across calls.
        TabLayout.c_2 onTabSelectedListener = new TabLayout.c_2() {
            @Override
            public void c(TabLayout.g_2 tab) {
                viewPager.setCurrentItem(tab.d);
                currentTab = tab.d;
            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tab) {

            }
        };

        if (!tabLayout.G.contains(onTabSelectedListener)) {
            tabLayout.G.add(onTabSelectedListener);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // Views are set up here only when restoring; a fresh start waits for the enter animation
        // to end.
        G = true;
        if (I==null) {
            return;
        }
        if (k()==null) {
            return;
        }
        a(true);
        final Toolbar toolbar = I.findViewById(R.id.toolbar);
        ((b.b.k.j) k()).a(toolbar);
        final b.b.k.a_2 actionBar = ((b.b.k.j) k()).t();
        if (actionBar!=null) {
            actionBar.c(true);
        }
        // Saving the state also tells the animator hook to skip its animation on restore.
        savedState = savedInstanceState;
        if (savedState!=null) {
            setupViews();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_results_parent, container, false);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // The arguments bundle provides list_type and list_name; without it they stay 0 and null.
        final Bundle bundle = this.h_4;
        if (bundle!=null) {
            listType = bundle.getInt("list_type");
            listName = bundle.getString("list_name");
        }
    }

    @Override
    public void onKeyboardDismiss() {
        if (I==null) {
            return;
        }
        I.findViewById(R.id.top_layout).requestFocus();
    }

    @Override
    public Animator a(int transit, boolean enter, int nextAnim) {
        // Exit transitions and restores get no animator, so onFragmentEntered fires only after a
        // fresh entry.
        if (!enter) {
            return null;
        }
        if (savedState!=null) {
            return null;
        }

        final Animator animator = AnimatorInflater.loadAnimator(k(), nextAnim);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (k()==null) {
                    return;
                }
                refreshViews(ListResultsFragment.this);
                final MasterActivity master = (MasterActivity) k();
                master.onFragmentEntered(ListResultsFragment.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }
    public static void refreshViews(final ListResultsFragment fragment) {
        fragment.setupViews();
    }
}
