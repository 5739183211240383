package app.ui;

import android.widget.CompoundButton;

import com.raltaren.onmywatch.LaunchActivity;

// Checkbox listener for terms acceptance: turns the terms label white once checked
public class LaunchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final LaunchActivity activity;

    public LaunchCheckedListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking does not restore the earlier colour; the label stays white.
        if (checked) {
            activity.termsLabel.setTextColor(activity.getResources().getColor(android.R.color.white));
        }
    }
}
