package app.widget.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.l.d.z;
import b.o.s;

import app.ui.discover.ListTypeFragment;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.widget.ListWidgetProviderConfigureActivity;

import java.util.List;

/**
 * Receives pro mode changes and rebuilds the list type chooser, whose titles depend on pro mode.
 */
public class ProModeObserver implements s
{
    public final ListWidgetProviderConfigureActivity activity;
    public final Bundle savedInstanceState;

    public ProModeObserver(ListWidgetProviderConfigureActivity activity, Bundle savedInstanceState)
    {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void a(Object value)
    {
        Boolean isProMode = (Boolean) value;
        // A null value leaves the activity's previous state and its fragments untouched.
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
            List<Fragment> fragmentList = activity.q().k();
            if(!(fragmentList.size() == 0))
            {
                z transaction = new b.l.d.a_2(activity.q());
                transaction.a(fragmentList.get(0));
            }

            // Only on a fresh start, because after recreation the fragment manager restores the
            // existing fragment, which would otherwise be added a second time.
            if(savedInstanceState == null)
            {
                String[] listTypeNames = activity.listTypeTitles;
                Fragment fragment = new ListTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("list_type_names", listTypeNames);
                bundle.putBoolean("is_up_enabled", false);
                fragment.f(bundle);

                z transaction = new b.l.d.a_2(activity.q());
                transaction.a(R.animator.slide_down_entry, android.R.animator.fade_out);
                // The tag lets this fragment be looked up later; the final argument of 1 selects
                // an add rather than a replace.
                transaction.a(R.id.master_fragments_container, fragment, "lists_watch_and_user_parent_fragment", 1);
                transaction.a();
            }
        }
    }
}
