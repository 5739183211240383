/*
 * Runnable that CastFragment.scheduleRetry posts; when it runs, it calls fetchCast again on the
 * fragment it holds.
 */
package app.ui.discover;

public class FetchRetryRunnable implements Runnable {
  public final CastFragment fragment;

  public FetchRetryRunnable(CastFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    CastFragment.retryFetch(fragment);
  }
}
