/*
 * Two-page pager for a person: page 0 lists the series they are known for and page 1 the movies.
 * Each page is a MediaDataListFragment that receives its list wrapped with Parcels.wrap under the
 * same media_data_list key, so the position alone decides which list a page shows.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.MediaDataListFragment;

import com.raltaren.onmywatch.models.PersonData;

import org.parceler.Parcels;

public class PersonPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final PersonData person;

    public PersonPagerAdapter(androidx.fragment.app.FragmentManager fragment_manager, int behavior, PersonData person) {
        super(fragment_manager, behavior);
        this.person = person;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This plain Fragment is returned as is for any position other than 0 or 1.
        Fragment mediaDataFragment = new Fragment();
        Parcelable parcelable;
        switch (position) {
            case 0:
                parcelable = Parcels.wrap(person.getKnownForSeries());
                mediaDataFragment = new MediaDataListFragment();
                // Declared in case 0 but still in scope for case 1, which assigns it a fresh
                // Bundle.
                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putParcelable("media_data_list", parcelable);
                mediaDataFragment.setArguments(fragmentBundle);
                return mediaDataFragment;
            case 1:
                parcelable = Parcels.wrap(person.getKnownForMovies());
                mediaDataFragment = new MediaDataListFragment();
                fragmentBundle = new Bundle();
                fragmentBundle.putParcelable("media_data_list", parcelable);
                mediaDataFragment.setArguments(fragmentBundle);
                return mediaDataFragment;
        }

        return mediaDataFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
