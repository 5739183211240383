package app.runner;

import app.listeners.PlaybackListener;

/**
 * Represents a Runnable that passes its values to a PlaybackListener.
 */
public final class PlaybackRunnable implements Runnable {

  /** The listener to notify, may be null */
  public final PlaybackListener listener;
  public final long startPosition;
  public final long endPosition;
  public final long duration;
  public final boolean repeat;

  /**
   * @param listener the listener to notify
   **/
  public PlaybackRunnable(PlaybackListener listener, long startPos, long endPos, long duration, boolean repeat) {
    this.listener = listener;
    this.startPosition = startPos;
    this.endPosition = endPos;
    this.duration = duration;
    this.repeat = repeat;
  }

  @Override
  public void run() {
    // A null listener makes this runnable do nothing, so it can be posted without checking first.
    if (listener != null) listener.onPlayback(startPosition, endPosition, duration, repeat);
  }
}
