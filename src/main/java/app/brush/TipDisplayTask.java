/*
 * Builds and shows a tip panel from marked-up text: mode 0 does the work on the calling thread,
 * and any other mode reposts a mode-0 copy to the activity's UI thread. The text is cut at "@@@"
 * into text rows and at "###" into a text row followed by the next image from imageIds. The panel
 * is then added to the manager's container, and taps on it close it.
 */
package app.brush;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravotec.gui.BypassableScrollview;
import com.bravotec.paplib.ui.util.TipDisplay;

public final class TipDisplayTask implements Runnable {

    public final int mode;
    public final TipDisplay manager;
    public final String text;
    public final int[] imageIds;

    public TipDisplayTask(TipDisplay tipManager, String text, int[] imgIds, int mode) {
        this.mode = mode;
        this.manager = tipManager;
        this.text = text;
        this.imageIds = imgIds;

    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Locking on the manager and checking currentTip keeps a second tip from being
                // built while one is showing.
                synchronized (manager) {
                    if (manager.currentTip == null) {
                        LayoutInflater inflater = manager.activity.getLayoutInflater();
                        final ViewGroup layout = (ViewGroup) inflater.inflate(
                            2131493021,
                            null,
                            false
                        );

                        final LinearLayout _linear1 =
                                (LinearLayout) layout.findViewById(2131296924);
                        final BypassableScrollview _scroll1 =
                                (BypassableScrollview) layout.findViewById(2131296923);
                        int position = 0;
                        int nextImageIndex = 0;
                        // Only the first row that ends at "@@@" or at the end of the text is a
                        // heading; rows before "###" pass false without clearing the flag. For
                        // "Intro@@@Step###Done" with one image id, the rows are Intro as heading,
                        // Step, the image, then Done.
                        boolean firstHeading = true;
                        String textStr = text;
                        do {
                            final int imageMarker = textStr.indexOf("###", position);
                            final int rowMarker = textStr.indexOf("@@@", position);
                            if (imageMarker < 0 && rowMarker < 0) {
                                manager.addTextRow(_linear1,
                                        textStr.substring(position), firstHeading);
                                // A negative position ends the loop; text ending in a marker still
                                // adds an empty final row.
                                position = -1;
                                firstHeading = false;
                            } else if (imageMarker >= 0 && (rowMarker < 0 || rowMarker > imageMarker)) {
                                final String numText = textStr.substring(position, imageMarker);
                                manager.addTextRow(_linear1,
                                        numText, false);
                                // Markers beyond the number of image ids add no image, only the
                                // text before them.
                                if (nextImageIndex < imageIds.length) {
                                    manager.addImageRow(_linear1,
                                            imageIds[nextImageIndex]);
                                    nextImageIndex++;
                                }
                                position = imageMarker + 3; //"###" delim length

                            } else {
                                final String numText = textStr.substring(position, rowMarker);
                                manager.addTextRow(_linear1,
                                        numText,
                                        firstHeading);
                                firstHeading = false;
                                position = rowMarker + 3; //"@@@" delim length
                            }
                        } while (position >= 0);

                        manager.container.addView(layout);
                        // currentTip stays set until it is cleared elsewhere, so later mode-0 runs
                        // return without adding a panel.
                        manager.currentTip = () -> manager.container.removeView(layout);
                        layout.setOnClickListener(v -> manager.closeTip());
                        if (_scroll1 != null) {
                            _scroll1.setOnTap(manager::closeTip);
                        }
                    }
                }
                return;
            default:
                Runnable runOnUi = new TipDisplayTask(manager, text, imageIds, 0);
                manager.activity.runOnUiThread(runOnUi);
                return;
        }
    }
}
