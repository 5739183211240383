/*
 * Shows a person's page: the name in the title, then tabs for the series and movies they are known
 * for. The CastData travels in the arguments through Parceler. When the view is made, the person
 * is requested by id, and on success a PersonPagerAdapter is built from the parsed PersonData. On
 * a failed request a short Snackbar is shown and the pager stays empty.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.PersonPagerAdapter;
import app.util.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.CastData;
import com.raltaren.onmywatch.models.PersonData;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import org.parceler.Parcels;

/** A person's page: the series and the movies they are known for. */
public class PersonFragment extends Fragment {
    public CastData castData;

    public static PersonFragment newInstance(CastData castData) {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        // The arguments round-trip through Parceler, so CastData must be a Parceler-wrappable
        // type.
        args.putParcelable("cast_data", Parcels.wrap(castData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        castData = Parcels.unwrap(getArguments().getParcelable("cast_data"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It reuses the detail host layout, so the add-to-list button found there is hidden.
        return inflater.inflate(R.layout.fragment_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.title_text_view)).setText(castData.getName());
        view.findViewById(R.id.add_to_list_button).setVisibility(View.GONE);
        // A fresh SearchPreferences is used, so the request carries page 1 and no filters.
        AppUtils.createSearchRequest(getString(R.string.person_url), castData.getId(), new SearchPreferences(), getContext())
                .fetchAsString(new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The response can arrive after the view is gone; nothing is built then.
                        if (getView() == null) return;
                        // A person's page is a one-page list of one person.
                        PersonData person = AppUtils.parsePeople("{\"total_pages\":1,\"results\":[" + response + "]}",
                                null, new SearchPreferences()).get(0);
                        ViewPager pager = getView().findViewById(R.id.detail_view_pager);
                        pager.setAdapter(new PersonPagerAdapter(getChildFragmentManager(),
                                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, person));
                        TabLayout tabs = getView().findViewById(R.id.tab_layout_1);
                        tabs.setupWithViewPager(pager);
                        // Tab texts are set after setupWithViewPager, because that call rebuilds
                        // the tabs.
                        tabs.getTabAt(0).setText(R.string.media_type_series_text);
                        tabs.getTabAt(1).setText(R.string.media_type_movies_text);
                    }

                    @Override
                    public void onError(RequestError error) {
                        // When detached, getString and the activity's views are unavailable, so
                        // the error is silently dropped.
                        if (getActivity() == null) return;
                        Snackbar.make(getActivity().findViewById(R.id.top_layout),
                                getString(R.string.details_error_message), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
