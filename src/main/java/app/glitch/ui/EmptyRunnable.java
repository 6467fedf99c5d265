/*
 * Does nothing when run; BackgroundLoader posts it after a failed image load.
 */
package app.glitch.ui;

public final class EmptyRunnable implements Runnable {

  @Override
  public final void run() {}
}
