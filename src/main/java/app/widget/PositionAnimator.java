/*
 * Background thread that moves a SliderView from startPos to endPos over 300 ms with a quartic
 * ease, updating the host's selection and requesting a redraw every 10 ms step. It returns early
 * once the host's easeAnimator refers to another animator, so starting a new animation ends the
 * old one. At the end it notifies the host's listeners if the final selection differs from target,
 * then runs onFinish.
 */
package app.widget;

import app.filter.Comparisons;

public final class PositionAnimator extends Thread {
    public final float endPos;
    public final SliderView host;
    public final Runnable onFinish;
    public final float startPos;
    public final Object target;

    public PositionAnimator(SliderView sliderView, float f, float f2, Object obj, Runnable runnable) {
        this.host = sliderView;
        this.endPos = f;
        this.startPos = f2;
        this.target = obj;
        this.onFinish = runnable;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        float elapsed;
        do {
            try {
                // An interrupt is only printed and the loop goes on, so interrupting the thread
                // does not stop it.
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checked after each sleep: once the host holds a different animator, this one returns
            // without notifying or running onFinish.
            if (this.host.easeAnimator != this) {
                return;
            }
            elapsed = (float) (System.currentTimeMillis() - currentTimeMillis);
            float position = this.endPos;
            if (!(elapsed >= 300.0f)) {
                // Quartic ease-in-out from startPos to endPos over 300 ms
                float delta = this.endPos - this.startPos;
                float t = elapsed / 150.0f;
                // From startPos 0 to endPos 100: at 75 ms t is 0.5 and position is 50 × 0.0625 =
                // 3.125; at 225 ms u is -0.5 and position is (0.0625 - 2) × -50 = 96.875; from 300
                // ms on it is exactly 100.
                if (t < 1.0f) {
                    position = delta / 2.0f * t * t * t * t + this.startPos;
                } else {
                    float u = t - 2.0f;
                    position = (u * u * u * u - 2.0f) * (-delta / 2.0f) + this.startPos;
                }
            }
            this.host.setCurrentPosition(position);
            // The model is read at the negated position, and selection is replaced only when the
            // value differs.
            Object selection = this.host.model.valueAt(-this.host.position);
            if (!Comparisons.areEqual(selection, this.host.selection)) {
                this.host.selection = selection;
            }
            this.host.postInvalidate();
        } while (elapsed < 300.0f);
        if (!Comparisons.areEqual(this.target, this.host.selection)) {
            this.host.notifyListeners();
        }
        this.host.postInvalidate();
        if (this.onFinish != null) {
            this.onFinish.run();
        }
    }
}
