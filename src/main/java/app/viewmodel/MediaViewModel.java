package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** The home banner's state: set again whenever pro mode is applied (MasterActivity.refresh). */
public class MediaViewModel extends ViewModel {
    /**
     * Static, so one value is shared by every observer and survives screen recreation.
     */
    public static final MutableLiveData<Boolean> latest = new MutableLiveData<>();
}
