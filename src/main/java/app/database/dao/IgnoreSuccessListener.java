/*
 * Receives a Void task's success callback and does nothing with it.
 */
package app.database.dao;

public final class IgnoreSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void ignored) {
    }
}
