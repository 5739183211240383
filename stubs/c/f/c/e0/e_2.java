/* Stand-in for Firebase Storage's metadata request: completes the source with a file's metadata. */
package c.f.c.e0;

import com.google.android.gms.tasks.TaskCompletionSource;

public class e_2 implements Runnable {
    final l reference;
    final TaskCompletionSource<k> source;

    public e_2(l reference, TaskCompletionSource<k> source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(new k(reference.file.lastModified()));
    }
}
