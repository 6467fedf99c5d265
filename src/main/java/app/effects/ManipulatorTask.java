/*
 * Wraps an ObjectLayerHandle and a numeric code in a Runnable so that effects can queue calls on
 * the handle as apply or finish tasks. Each effect pairs an even code, which begins the handle,
 * with the following odd code, which ends it. One queued task therefore opens the handle and the
 * other closes it.
 */
package app.effects;

import app.ui.ObjectLayerHandle;
import com.bravotec.gui.ObjectLayerView2;

public final class ManipulatorTask implements Runnable {
    /**
     * Selects the action taken in run(): even values from 0 to 12 call begin(), odd values from 1
     * to 13 call end(), and any other value goes through the view.
     */
    public final int taskId;
    public final ObjectLayerHandle manipulator;

    public ManipulatorTask(ObjectLayerHandle objectLayerHandle, int i) {
        this.taskId = i;
        this.manipulator = objectLayerHandle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The fourteen numbered cases only alternate between begin() and end(), so within 0..13
        // only the parity of the code matters. For example, code 3 is odd and in range, so run()
        // calls end(), exactly as code 1 would.
        switch (taskId) {
            case 0:
                ObjectLayerHandle manipulator = this.manipulator;
                manipulator.begin();
                return;
            case 1:
                ObjectLayerHandle manipulator2 = this.manipulator;
                manipulator2.end();
                return;
            case 2:
                ObjectLayerHandle manipulator3 = this.manipulator;
                manipulator3.begin();
                return;
            case 3:
                ObjectLayerHandle manipulator4 = this.manipulator;
                manipulator4.end();
                return;
            case 4:
                ObjectLayerHandle manipulator5 = this.manipulator;
                manipulator5.begin();
                return;
            case 5:
                ObjectLayerHandle manipulator6 = this.manipulator;
                manipulator6.end();
                return;
            case 6:
                ObjectLayerHandle manipulator7 = this.manipulator;
                manipulator7.begin();
                return;
            case 7:
                ObjectLayerHandle manipulator8 = this.manipulator;
                manipulator8.end();
                return;
            case 8:
                ObjectLayerHandle manipulator9 = this.manipulator;
                manipulator9.begin();
                return;
            case 9:
                ObjectLayerHandle manipulator10 = this.manipulator;
                manipulator10.end();
                return;
            case 10:
                ObjectLayerHandle manipulator11 = this.manipulator;
                manipulator11.begin();
                return;
            case 11:
                ObjectLayerHandle manipulator12 = this.manipulator;
                manipulator12.end();
                return;
            case 12:
                ObjectLayerHandle manipulator13 = this.manipulator;
                manipulator13.begin();
                return;
            case 13:
                ObjectLayerHandle manipulator14 = this.manipulator;
                manipulator14.end();
                return;
            // Negative codes and codes of 14 or more land here. The cast throws ClassCastException
            // if the handle's view is not an ObjectLayerView2.
            default:
                ObjectLayerHandle objectLayerHandle = this.manipulator;
                ObjectLayerView2 objectLayerView2 = (ObjectLayerView2) objectLayerHandle.view;
                objectLayerView2.setVisibility(0);
                return;
        }
    }
}
