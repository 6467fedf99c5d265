/*
 * Auto-repeat for a held button: a thread started with the press stamp calls firePressed again and
 * again until the button is released or a new press changes pressTime.
 */
package app.widget;

import app.log.Logger2;

public final class ButtonPressTimer extends Thread {

    public final ButtonBase owner;

    public final long expectedStamp;

    public ButtonPressTimer(ButtonBase owner, long expectedStamp) {
        super();
        this.owner = owner;
        this.expectedStamp = expectedStamp;
    }

    // Repeats firePressed while the same press is held, with a shrinking delay.
    @Override
    public final void run() {
        int firstdelay = 300;
        int delay = firstdelay;
        while (true) {
            if (this.expectedStamp != this.owner.pressTime || !this.owner.pressed) {
                break;
            }
            try {
                Thread.sleep(delay);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Sleeps 300 ms, then 30 ms, then 15 ms for every later repeat, so holding speeds up
            // after the first two steps.
            delay -= 270;
            delay = Math.max(15, delay);
            // Checked again after sleeping, so a release during the delay fires no extra step.
            if (this.expectedStamp == this.owner.pressTime) {
                if (this.owner.pressed) {
                    this.owner.firePressed();
                }
            }
        }
        Logger2.log(ButtonBase.TAG, "Repeat thread stopped!");
    }
}
