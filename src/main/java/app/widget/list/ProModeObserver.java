/*
 * Reacts to a pro-mode Boolean delivered through an androidx lifecycle Observer. It stores the
 * flag on the configure activity and picks the matching list-type title array. It then removes the
 * first fragment in the activity's fragment manager and, only when the activity has no saved
 * state, adds a fresh ListTypeFragment built from those titles. Removal and add are separate
 * transactions committed in that order.
 */
package app.widget.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.ui.discover.ListTypeFragment;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.widget.ListWidgetProviderConfigureActivity;

import java.util.List;

public class ProModeObserver implements androidx.lifecycle.Observer
{
    public final ListWidgetProviderConfigureActivity activity;
    public final Bundle savedInstanceState;

    public ProModeObserver(ListWidgetProviderConfigureActivity activity, Bundle savedInstanceState)
    {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onChanged(Object value)
    {
        // A null value is ignored: the flag, the titles and the fragments all stay as they were.
        Boolean isProMode = (Boolean) value;
        if(isProMode != null)
        {
            activity.isProMode = isProMode;

            if(!activity.isProMode)
            {
                // List type titles without pro mode
                activity.listTypeTitles = activity.getResources().getStringArray(R.array.list_type_titles);
            }
            else
            {
                // List type titles with pro mode
                activity.listTypeTitles = activity.getResources().getStringArray(R.array.list_type_titles_pro);
            }

            // Queue removal of the first existing fragment
            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            // Only the fragment at index 0 is removed; any others stay in place.
            if(!(fragmentList.size() == 0))
            {
                androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragmentList.get(0)).commit();
            }

            // With saved state, the removal above still runs but no replacement fragment is added
            // here.
            if(savedInstanceState == null)
            {
                String[] listTypeNames = activity.listTypeTitles;
                Fragment fragment = new ListTypeFragment();
                Bundle bundle = new Bundle();
                // The titles chosen above travel as fragment arguments, with is_up_enabled fixed
                // to false.
                bundle.putStringArray("list_type_names", listTypeNames);
                bundle.putBoolean("is_up_enabled", false);
                fragment.setArguments(bundle);

                androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
                transaction.add(R.id.master_fragments_container, fragment, "lists_watch_and_user_parent_fragment");
                transaction.commit();
            }
        }
    }
}
