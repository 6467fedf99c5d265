/*
 * Routes callback events to a ChartController according to mode. In mode 0, numeric values are
 * written to the controller's axis; in other modes, objects are bound into its source once
 * ChartController.shouldShow accepts them. onChange and onHide differ only in the final argument
 * they pass on, 0 versus 1.
 */
package app.brush;

import app.widget.AbstractCallback;

import logging.Logger2;

public final class ThumbnailListener extends AbstractCallback {
    public final ChartController owner;
    public final int mode;

    public ThumbnailListener(ChartController chartController, int mode) {
        this.mode = mode;
        this.owner = chartController;
    }

    @Override
    public void onShow(Object obj) {
        // Only mode 1 reacts here, and an object that shouldShow rejects opens the purchase screen
        // instead.
        switch (this.mode) {
            case 0:
                break;
            case 1:
                Logger2.log(ChartController.TAG, "&&&&&&&&&&&&&&&&&&&& onTap: "+ obj);
                if (!ChartController.shouldShow(this.owner.activity, this.owner.source, obj)) {
                    this.owner.activity.showPurchaseScreen();
                }
                break;
        }
    }

    @Override
    public final void onChange(Object obj) {
        switch (this.mode) {
            case 0:
                // Non-numeric values are ignored in mode 0.
                if (obj instanceof Number) {
                    float newVal = ((Number) obj).floatValue();
                    this.owner.axis.setValue(this.owner.settings, newVal, 0);
                }
                break;
            default:
                // Every mode except 0 takes this branch, and objects rejected by shouldShow are
                // dropped without any effect.
                if (ChartController.shouldShow(this.owner.activity, this.owner.source, obj)) {
                    Logger2.log(ChartController.TAG, ">>>>>>>>>>>> modifyModel :"+ obj);
                    this.owner.source.bindItem(this.owner.settings, obj, 0);
                }
                break;
        }
    }

    @Override
    public final void onHide(Object obj) {
        switch (this.mode) {
            case 0:
                if (obj instanceof Number) {
                    float newVal = ((Number) obj).floatValue();
                    this.owner.axis.setValue(this.owner.settings, newVal, 1);
                }
                break;
            default:
                if (ChartController.shouldShow(this.owner.activity, this.owner.source, obj)) {
                    Logger2.log(ChartController.TAG, ">>>>>>>>>>>> modifyModel :"+ obj);
                    this.owner.source.bindItem(this.owner.settings, obj, 1);
                }
                break;
        }
    }
}
