/*
 * Shows the tabbed contents of one saved list. onCreate reads list_type and list_name from the
 * arguments, onCreateView inflates the layout, and onActivityCreated installs the toolbar as the
 * action bar. setupViews builds the title, search controls, tabs and a ViewPager whose
 * ListPagerAdapter receives the list type and name. On restore it runs at once; on a fresh entry
 * it waits for the enter animator to end, and the activity is then told the fragment has entered.
 */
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ListPagerAdapter;
import app.util.AppUtils;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.google.android.material.tabs.TabLayout;

public class ListResultsFragment extends Fragment implements SuperEditText.KeyboardDismissListener {

    /**
     * Index of the tab last selected, either by a tap or by a page swipe routed through the tab
     * layout.
     */
    public int currentTab;
    /**
     * Non-null means the fragment is being restored, and onCreateAnimator then skips the enter
     * animation.
     */
    public Bundle savedState;
    /**
     * Copied from the arguments in onCreate; they stay 0 and null when the fragment has no
     * arguments.
     */
    public int listType;
    public String listName;

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity()==null) {
            return;
        }
        final MasterActivity master = (MasterActivity) getActivity();
        // Registers this fragment with the activity on each resume; the cast requires a
        // MasterActivity host.
        master.setActiveFragment(this);
    }

    public final void setupViews() {
        // setupViews needs both the inflated view and a context for the tab titles, and does
        // nothing without them.
        if (getView()==null) {
            return;
        }
        if (getContext()==null) {
            return;
        }
        final TextView titleTextView = getView().findViewById(R.id.title_text_view);
        titleTextView.setText(AppUtils.formatName(listName));
        final View fab = getView().findViewById(R.id.search_list_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()==null) {
                    return;
                }
                // The discover screen is added over the master container without removing this
                // fragment, and it goes on the back stack so Back pops it.
                final DiscoverParentFragment discoverParentFragment = DiscoverParentFragment.newInstance();
                final androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
                ft.add(R.id.master_fragments_container, discoverParentFragment, "discover_parent_fragment");
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        final SuperEditText searchEditText = getView().findViewById(R.id.search_edit_text_view);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the editor action, even when the view is already gone.
                if (getView()==null) {
                    return true;
                }
                MasterActivity.hideSoftKeyboard(searchEditText);
                getView().findViewById(R.id.top_layout).requestFocus();
                return true;
            }
        });
        // onKeyboardDismiss moves focus to top_layout in the same way when the edit text reports a
        // dismissed keyboard.
        searchEditText.setKeyBoardDismissListener(this);
        final ImageButton magIb = getView().findViewById(R.id.search_image_button);
        magIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterActivity.toggleSearchBar(magIb, searchEditText, titleTextView);
            }
        });

        final TabLayout tabLayout = getView().findViewById(R.id.tab_layout_1);
        final ViewPager viewPager = getView().findViewById(R.id.lists_results_view_pager);

        // Clears tabs left by an earlier setup so the titles are not added twice.
        tabLayout.removeAllTabs();

        // build out list tabs
        String[] tabTitles = getContext().getResources().getStringArray(R.array.list_media_types);
        for (final String title : tabTitles) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            // The second argument is true only for the first tab, so that tab starts selected.
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
        }

        // A limit of the tab count minus one keeps every page alive: with three titles, two pages
        // are kept beside the current one.
        viewPager.setOffscreenPageLimit(tabTitles.length-1);
        // The child fragment manager makes the pages children of this fragment.
        viewPager.setAdapter(new ListPagerAdapter(getChildFragmentManager(), 1, getContext(), listType, listName));

        // Swiping the pager selects the matching tab; the listener below does the reverse, moving
        // the pager and recording currentTab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Setup runs once per view: on restore or after the enter animation.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView()==null) {
            return;
        }
        if (getActivity()==null) {
            return;
        }
        // The layout's toolbar becomes the activity's action bar with the up arrow shown; the cast
        // needs an AppCompatActivity host.
        setHasOptionsMenu(true);
        final Toolbar toolbar = getView().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On restore no enter animator will call setupViews, so the views are built here instead.
        savedState = savedInstanceState;
        if (savedState!=null) {
            setupViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_results_parent, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle!=null) {
            listType = bundle.getInt("list_type");
            listName = bundle.getString("list_name");
        }
    }

    @Override
    public void onKeyboardDismiss() {
        if (getView()==null) {
            return;
        }
        getView().findViewById(R.id.top_layout).requestFocus();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Exits and restored entries get no custom animator and fall back to the default
        // transition.
        if (!enter) {
            return null;
        }
        if (savedState!=null) {
            return null;
        }

        // nextAnim is the animator resource set on the transaction; on a fresh entry its end
        // listener, not onActivityCreated, builds the views.
        final Animator animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the fragment was detached during the animation, neither setup nor the entry
                // callback runs.
                if (getActivity()==null) {
                    return;
                }
                refreshViews(ListResultsFragment.this);
                final MasterActivity master = (MasterActivity) getActivity();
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
