/*
 * Handles long clicks in one of two ways, chosen by kind. Kind 0 opens a dialog on a
 * VideoExportDialog for typing a custom width and height. Two DimensionTextWatcher instances link
 * the fields by the current aspect ratio, the limits come from the last preset size, and OK hands
 * every input to SizeInputClickListener. Every other kind records an event on the TipManager's
 * activity and posts a TipDisplayTask to the UI thread. Both branches return true, which consumes
 * the long click.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.brush.TipDisplayTask;
import app.brush.TipManager;
import app.render2.Size;

public final class LongClickHandler implements View.OnLongClickListener {

    public final int kind;
    public final Object owner, first, second;

    /**
     * For kind 0, first must be a SeekBar and second a TextView. For every other kind, first is a
     * String and second an int array.
     */
    public LongClickHandler(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean onLongClick(View v) {
        Object firstObj = first;
        Object secondObj = second;
        switch(kind) {
            case 0:
                VideoExportDialog dlg = (VideoExportDialog) owner;
                Size size = dlg.getOutputSize();
                // A zero or negative output size opens no dialog, but the click still counts as
                // handled.
                if (size.width <= 0 || size.height <= 0) return true;

                // The float cast avoids integer division. Example: 1920x1080 gives a ratio of
                // about 1.778.
                float ratio = (float) size.width / size.height;
                int[] sizes = dlg.model.presets.getSizes();
                // sizes must be non-empty, or index -1 throws.
                Size max = dlg.computeSize(sizes[sizes.length - 1]);
                int maxW = max.width, maxH = max.height;

                Context ctx = dlg.activity;
                LinearLayout layout = new LinearLayout(ctx);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Converts 16 density-independent units to pixels; at a density of 2.0 this gives
                // 32 pixels.
                int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
                layout.setPadding(pad, pad, pad, pad);

                final EditText etW = new EditText(ctx);
                etW.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                etW.setText(String.valueOf(size.width));

                final EditText etH = new EditText(ctx);
                etH.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                etH.setText(String.valueOf(size.height));

                TextView lblW = new TextView(ctx);
                lblW.setText("Width (max " + maxW + ")");
                TextView lblH = new TextView(ctx);
                lblH.setText("Height (max " + maxH + ")");

                layout.addView(lblW);
                layout.addView(etW);
                layout.addView(lblH);
                layout.addView(etH);
                // shared guard so the two watchers don't retrigger each other
                boolean[] updating = {false};
                // The width watcher gets maxW and edits etH, and the height watcher gets maxH and
                // edits etW. Both share the updating array, and the trailing 2 and 3 select each
                // watcher's variant.
                etW.addTextChangedListener(new DimensionTextWatcher(updating, maxW, ratio, etH, 2));
                etH.addTextChangedListener(new DimensionTextWatcher(updating, maxH, ratio, etW, 3));
                // The Cancel button has a null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(ctx)
                        .setTitle("Set Resolution")
                        .setView(layout)
                        .setPositiveButton(android.R.string.ok, new SizeInputClickListener(dlg, etW, etH, maxW, maxH, (SeekBar) firstObj, sizes, (TextView) secondObj))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            default:
                TipManager mgr = (TipManager) owner;
                // The event is tracked before the tip task is posted.
                mgr.activity.trackEvent();
                int[] imgRes = (int[]) secondObj;
                TipDisplayTask runnable = new TipDisplayTask(mgr, (String) firstObj, imgRes, 0);
                mgr.activity.runOnUiThread(runnable);
                return true;
        }
    }
}
