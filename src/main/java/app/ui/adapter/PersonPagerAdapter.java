package app.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.MediaDataListFragment;

import com.raltaren.onmywatch.models.PersonData;

import h.a.f_2;

/**
 * Person pager with two pages: known-for series, then known-for movies.
 */
public class PersonPagerAdapter extends b.l.d.x {
    public final PersonData person;

    public PersonPagerAdapter(b.l.d.q fragment_manager, int behavior, PersonData person) {
        super(fragment_manager, behavior);
        this.person = person;
    }

    @NonNull
    @Override
    public Fragment a(int position) {
        Fragment mediaDataFragment = new Fragment();
        Parcelable parcelable;
        // Both pages use the same fragment and bundle key and differ only in which list they are
        // given.
        switch (position) {
            case 0:
                parcelable = f_2.a(person.getKnownForSeries());
                mediaDataFragment = new MediaDataListFragment();
                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putParcelable("media_data_list", parcelable);
                mediaDataFragment.f(fragmentBundle);
                return mediaDataFragment;
            case 1:
                parcelable = f_2.a(person.getKnownForMovies());
                mediaDataFragment = new MediaDataListFragment();
                fragmentBundle = new Bundle();
                fragmentBundle.putParcelable("media_data_list", parcelable);
                mediaDataFragment.f(fragmentBundle);
                return mediaDataFragment;
        }

        // Positions other than 0 and 1 get an empty Fragment.
        return mediaDataFragment;
    }

    @Override
    public int a() {
        return 2;
    }
}
