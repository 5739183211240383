/*
 * Reacts to a failed task by publishing an empty list, so an observer of the LiveData sees a
 * failure the same as having no entries.
 */
package app.database.dao;

import java.util.ArrayList;

import androidx.lifecycle.MutableLiveData;
import com.google.android.gms.tasks.OnFailureListener;

public final class EmptyListFailureListener implements com.google.android.gms.tasks.OnFailureListener {
  public final MutableLiveData completer;

  public EmptyListFailureListener(MutableLiveData completer) {
    this.completer = completer;
  }

  @Override
  public void onFailure(Exception exception) {
    completer.setValue(new ArrayList<>());
  }
}
