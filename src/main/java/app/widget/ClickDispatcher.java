/*
 * Dispatches view clicks to a single target whose type depends on actionId, casting it in each
 * case. The cases run a Runnable and flip a value between 1 and 2. Others open a folder browser
 * for video export, clear the cache and requeue a preview, or hide a tip. The rest send messages
 * for a matched view, collapse a toolbar action view, or pass the click to a preference.
 */
package app.widget;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import app.brush.TipDisplayTask;
import app.common.RefHolder;
import app.ui.FileChooserCallback;
import app.ui.PapActivity;
import app.ui.VideoExportDialog;

import com.bravotec.glitch.R;
import com.bravotec.paplib.filter.Filter;

import p.V0_2;

public final class ClickDispatcher implements View.OnClickListener {
    public final int actionId;
    /**
     * Must be of the type that the chosen case casts to, or onClick throws ClassCastException.
     */
    public final Object target;

    public ClickDispatcher(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                ((Runnable) this.target).run();
                return;
            case 1:
                com.google.android.material.datepicker.k_2 calendar = (com.google.android.material.datepicker.k_2) this.target;
                int selector = calendar.T0;
                // When T0 is 2 it calls S(1), and when T0 is 1 it calls S(2); any other value does
                // nothing.
                if (selector == 2) {
                    calendar.S(1);
                    return;
                } else if (selector == 1) {
                    calendar.S(2);
                    return;
                } else {
                    return;
                }
            case 2:
                VideoExportDialog videoExportDialog = (VideoExportDialog) this.target;
                FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(videoExportDialog.activity);
                fileBrowserDialog.builder.setTitle(videoExportDialog.activity.getString(R.string.select_output_folder));
                // The browser is set up for folders and opened at the export dialog's current
                // directory. The chosen folder comes back through a mode 3 FileChooserCallback
                // bound to this dispatcher.
                fileBrowserDialog.mode = "DIR";
                if ("DIR" != "FILE") {
                    fileBrowserDialog.showSelectButton = true;
                }
                fileBrowserDialog.refresh();
                fileBrowserDialog.navigateTo(videoExportDialog.directories[0]);
                fileBrowserDialog.selectionListener = new FileChooserCallback(3, this);
                fileBrowserDialog.show();
                return;
            case 3:
                PapActivity context = (PapActivity) ((RefHolder) this.target).value;
                // Clears the model cache, then requeues a preview only for a result filter that is
                // non-null and not variable.
                context.model.getCache().clear();
                Filter filter = context.model.resultFilter;
                if (filter != null && !filter.isVariable()) {
                    context.queuePreview(context.model.resultFilter, Filter.PRIORITY_1, null);
                    return;
                }
                return;
            case 4:
                ((TipDisplayTask) this.target).manager.hide();
                return;
            case 5:
                i.h_2 controller = (i.h_2) this.target;
                Message message = null;
                // The clicked view is checked against three views in turn, and only the message
                // paired with the first match is sent, if that message is set. Message 1 to F is
                // sent on every click.
                if (view == controller.i && controller.k != null) {
                    message = Message.obtain(controller.k);
                } else if (view == controller.l && controller.n != null) {
                    message = Message.obtain(controller.n);
                } else if (view == controller.o && controller.q != null) {
                    message = Message.obtain(controller.q);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                controller.F.obtainMessage(1, controller.b).sendToTarget();
                return;
            case 6:
                ((n.a_2) this.target).a();
                return;
            case 7:
                Toolbar toolbar = (Toolbar) this.target;
                V0_2 presenter = toolbar.H0;
                // A null presenter or a null U skips the collapse.
                o.m_2 menuItem = presenter == null ? null : presenter.U;
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                return;
            default:
                ((Preference) this.target).s(view);
                return;
        }
    }
}
