/*
 * Writes a chosen entry's exported size to two labels: the title shows width, height and
 * megapixels, and the detail shows a fixed note.
 */
package app.ui;

import android.widget.TextView;

import com.bravotec.paplib.model.ScaleResult;

import java.text.DecimalFormat;

public abstract class ResolutionLabels {
    public static final DecimalFormat megapixelFormat = new DecimalFormat("#.#");
    private static final String TAG = ResolutionLabels.class.toString();

    public static void showResolution(ScaleResult entry, TextView titleLabel, TextView detailLabel) {
        // Example: 1920x1080 is 2073600 pixels, which is 2.0736 after scaling by 1e-6 and formats
        // under "#.#" to 2.1, so the title reads 1920x1080 (2.1MP).
        final String megapixels = ResolutionLabels.megapixelFormat.format(entry.exportedAt.width * entry.exportedAt.height * 1.0E-6f);
        titleLabel.setText(entry.exportedAt.width + "x" + entry.exportedAt.height + " (" + megapixels + "MP)");
        detailLabel.setText("Each image will be recomputed at this resolution");
    }
}
