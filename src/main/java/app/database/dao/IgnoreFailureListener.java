/*
 * Receives a task failure and deliberately does nothing with it.
 */
package app.database.dao;

public final class IgnoreFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    @Override
    public void onFailure(Exception ignored) {

    }

}
