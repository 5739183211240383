/*
 * Delivers progress updates to a callback on the main thread: each message whose what is 1 carries
 * a ProgressInfo in obj, and its current and total values go to the listener; other messages get
 * the default Handler handling.
 */
package app.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.listeners.ProgressCallback;
import app.progress.ProgressInfo;

/** Handles progress updates on the main thread. */
public class ProgressHandler extends Handler {

    /** Passed listener. */
    public final ProgressCallback listener;

    /** @param listener the callback to receive updates.*/
    public ProgressHandler(ProgressCallback listener) {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        if (inputMessage.what == 1) {
            if (listener != null) listener.onProgress(
                    ((ProgressInfo) inputMessage.obj).current,
                    ((ProgressInfo) inputMessage.obj).total);
        } else {
            super.handleMessage(inputMessage);
        }
    }

}
