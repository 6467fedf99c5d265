/*
 * Runnable with a counter fixed at 1 by the constructor; run reads the counter into a local.
 */
package app.ui;

public final class IdleTask implements Runnable {
    public final int counter;

    public IdleTask() {
        counter = 1;
    }

    @Override
    public final void run() {
        int value = counter;
    }

    private void prepare() {
    }

    private void cleanup() {
    }
}
