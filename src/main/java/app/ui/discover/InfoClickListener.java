/*
 * Shows an info message about upcoming items on click. It uses the movie text when the home
 * fragment's mediaType is 1 and the episode text for any other value, and shows it through
 * MasterActivity.showInfo.
 */
package app.ui.discover;

import android.view.View;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

public class InfoClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public InfoClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String infoText = fragment.mediaType == 1
                ? fragment.getString(R.string.upcoming_movies_info)
                : fragment.getString(R.string.upcoming_episodes_info);
        MasterActivity.showInfo(infoText, fragment.getActivity());
    }
}
