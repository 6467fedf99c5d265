/*
 * On a long click, loads the string resource resId and posts a mode-0 TipDisplayTask with it and
 * imageIds to the activity's UI thread.
 */
package app.brush;

import android.content.res.Resources;
import android.view.View;

import com.bravotec.paplib.ui.util.TipDisplay;

public final class TipLongClickListener implements View.OnLongClickListener {
    public final TipDisplay manager;
    public final int resId;
    public final int[] imageIds;

    public TipLongClickListener(TipDisplay manager, int resId, int[] imgIds) {
        this.manager = manager;
        this.resId = resId;
        this.imageIds = imgIds;
    }

    @Override
    public final boolean onLongClick(View view) {
        Resources _this = this.manager.activity.getResources();
        // throws if the resource id is unknown
        _this.getResourceEntryName(resId);
        String text = manager.activity.getString(resId);
        Runnable r = new TipDisplayTask(this.manager, text, imageIds, 0);
        manager.activity.runOnUiThread(r);
        // Returning true consumes the long press, so the view's ordinary click does not also fire.
        return true;
    }
}
