/*
 * Helpers for sizing an exported image. Two of them derive a new ScaleResult from the entries of a
 * ScaleResults. Each decides whether the existing bitmap can be reused as is, rescaled or must be
 * recomputed, and carries or estimates a recompute time. showResolutionInfo turns such a result
 * into display text. The rest keep edit fields consistent; syncDimension uses a caller-owned
 * one-element flag so that a call made while it is writing returns at once.
 */
package app.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import app.helpers.GeneratorFilterModel;
import app.render2.BitmapUtils;
import app.render2.Size;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;
import com.bravotec.util.Log;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class ResolutionUtils {
    public static final DecimalFormat megapixelFormat;
    public static final String TAG;

    static {
        // The pattern "#.#" keeps at most one decimal and drops a trailing zero, so 12.0 prints as
        // 12.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        megapixelFormat = decimalFormat;
        TAG = ResolutionUtils.class.toString();
    }

    /**
     * Writes "WxH (N MP)" into textView in colour i, then chooses one status line for textView2
     * from the recompute, scale and time fields.
     */
    public static void showResolutionInfo(GeneratorFilterModel enclosing, ScaleResult result, TextView textView, TextView textView2, int i) {
        Size sizeAt = result.exportedAt;
        NumberFormat numberFormat = megapixelFormat;
        // Example: 1920x1080 gives 2,073,600 pixels, which is 2.0736 MP and prints as 2.1.
        String format = numberFormat.format((sizeAt.width * sizeAt.height) * 1.0E-6f);
        textView.setText(result.exportedAt.width + "x" + result.exportedAt.height + " (" + format + "MP)");
        textView.setTextColor(i);
        // Reached only when recompute is true and time is non-zero. A recompute result with time 0
        // falls through to "Current resolution", and so does any result with neither flag set.
        if (result.time != 0.0d && result.recompute) {
            // The exact seconds are shown only when settings.hasDev() is true; otherwise a generic
            // message is shown.
            if (enclosing.settings.hasDev()) {
                textView2.setText("Estimated recompute time: " + numberFormat.format(result.time) + "s");
                return;
            } else {
                textView2.setText("Image will be recomputed");
                return;
            }
        }
        // Pure rescale of the current image: the wording comes from isDownscaled and then
        // isUpscaled, and when neither holds textView2 is cleared.
        if (result.scale && !result.recompute) {
            if (result.isDownscaled()) {
                textView2.setText("Current displayed image will be downscaled");
                return;
            } else if (result.isUpscaled()) {
                textView2.setText("Current displayed image will be upscaled");
                return;
            } else {
                textView2.setText("");
                return;
            }
        }
        textView2.setText("Current resolution");
    }

    /**
     * Only PNG and WEBP map to their own extension; any other format string, null included, gets
     * .jpg.
     */
    public static void updateFileExtension(EditText fileNameEdit, String format) {
        String extension;
        if (TextUtils.equals(format, "PNG")) {
            extension = ".png";
        } else if (TextUtils.equals(format, "WEBP")) {
            extension = ".webp";
        } else {
            extension = ".jpg";
        }
        String str = fileNameEdit.getText().toString();
        // 46 is the '.' character. With a dot present, the last segment is replaced, so "a.b.jpg"
        // becomes "a.b.png". A name ending in a dot, such as "photo.", has no match for [^.]+ and
        // stays unchanged. Without any dot, the extension is appended.
        String updated = str.indexOf(46) >= 0 ? str.replaceFirst("[.][^.]+$", extension) : str + extension;
        // The field is rewritten only when the name changes. The caret keeps its old offset,
        // capped at the new length.
        if (!TextUtils.equals(str, updated)) {
            int sel = fileNameEdit.getSelectionEnd();
            fileNameEdit.setText(updated);
            int idx = Math.min(sel, updated.length());
            fileNameEdit.setSelection(idx, idx);
            Log.d(TAG, "setting file name to " + updated);
        }
    }

    /**
     * Reads an integer from source and caps it at the maximum for its own axis. It derives the
     * other axis with aspectRatio taken as width over height, then clamps that into the range from
     * 8 to the other axis's maximum. Values under 8 and text that is not an integer leave both
     * fields unchanged.
     */
    public static void syncDimension(EditText source, EditText target, boolean isInputWidth, float aspectRatio, int maxWidth, int maxHeight, boolean[] isUpdating) {
        // isUpdating[0] is true only while this method writes the fields, so any call made in that
        // window returns without reading.
        if (isUpdating[0]) {
            return;
        }
        try {
            int value = Integer.parseInt(source.getText().toString());
            if (value >= 8) {
                int dstMax = isInputWidth ? maxHeight : maxWidth;
                int value2 = Math.min(value, isInputWidth ? maxWidth : maxHeight);
                // Example: width 4000, aspect 1.5 and both maxima 3000 give value2 = 3000 and
                // target round(3000 / 1.5) = 2000, and source is rewritten to 3000.
                int targetVal = isInputWidth ? Math.round(value2 / aspectRatio) : Math.round(value2 * aspectRatio);
                int clamped = Math.max(8, Math.min(targetVal, dstMax));
                isUpdating[0] = true;
                target.setText(String.valueOf(clamped));
                // Source is rewritten only when it exceeded its maximum, and the caret is then
                // moved to the end of the new text.
                if (value2 != value) {
                    source.setText(String.valueOf(value2));
                    EditText editText = source;
                    editText.setSelection(editText.getText().length());
                }
                isUpdating[0] = false;
            }
        } catch (NumberFormatException e) {
            // not a number: leave the other field unchanged
        }
    }

    /**
     * Returns a new ScaleResult whose targetSize and exportedAt are the requested size, capped
     * when no entry is large enough, with scale set to true. sr.results must be non-empty: with no
     * entries, index stays -1 and the array access throws.
     */
    public static ScaleResult selectScaledImage(ScaleResults sr, int targetWidth, int targetHeight) {
        int index = -1;
        int targetSize = targetWidth * targetHeight;
        int i = 0;
        ScaleResult[] scaleResultArr;
        // pick the smallest result that covers the requested area
        while (true) {
            scaleResultArr = sr.results;
            if (!(i < scaleResultArr.length)) {
                break;
            }
            int actual = scaleResultArr[i].actual;
            // Example: actual areas of 1M, 4M and 9M with a 2M target pick 4M. Because the
            // comparison is strict, a tie keeps the earlier entry.
            if (actual >= targetSize && (index < 0 || actual < scaleResultArr[index].actual)) {
                index = i;
            }
            i++;
        }
        int targetWidth2 = targetWidth;
        int targetHeight2 = targetHeight;
        // No entry covers the target, so the last entry is used and each axis is capped to its
        // exportedAt separately; 5000x4000 against a 3000x2000 entry becomes 3000x2000.
        if (index < 0) {
            index = scaleResultArr.length - 1;
            Size srcSize = scaleResultArr[index].exportedAt;
            if (srcSize != null) {
                targetWidth2 = Math.min(targetWidth2, srcSize.width);
                targetHeight2 = Math.min(targetHeight2, srcSize.height);
                targetSize = targetWidth2 * targetHeight2;
            }
        }
        ScaleResult src = sr.results[index];
        ScaleResult actual = new ScaleResult();
        actual.targetSize = new Size(targetWidth2, targetHeight2);
        actual.exportedAt = new Size(targetWidth2, targetHeight2);
        actual.actual = targetSize;
        actual.scale = true;
        Bitmap img = src.picture;
        int imgSize = 0;
        if (img != null) {
            imgSize = img.getWidth() * img.getHeight();
        }
        // Reuse depends on the bitmap's real pixel count, not on the entry's actual field, and a
        // null bitmap always forces recompute.
        if (img != null && imgSize >= targetSize) {
            actual.picture = img;
            actual.recompute = false;
            actual.expected = targetSize;
        } else {
            actual.picture = null;
            actual.recompute = true;
            // expected and time are copied from the source entry as they are, without scaling them
            // to the new target.
            actual.expected = src.expected;
            actual.time = src.time;
        }
        return actual;
    }

    /**
     * Builds a result for a target pixel area from the entry whose expected area is nearest. Its
     * aspect ratio comes from that entry's bitmap, else from its exportedAt, else it is 1.
     */
    public static ScaleResult buildEntryForSize(ScaleResults results, int targetSize) {
        Size size;
        int i;
        ScaleResult result = new ScaleResult();
        result.expected = targetSize;
        ScaleResult nearest = null;
        int bestDiff = Integer.MAX_VALUE;
        for (ScaleResult sr : results.results) {
            // The strict comparison keeps the first of equally near entries. With no entries,
            // nearest stays null, so aspect 1 goes to sizeForArea, recompute is set and time is
            // never assigned.
            int diff = Math.abs(sr.expected - targetSize);
            if (diff < bestDiff) {
                bestDiff = diff;
                nearest = sr;
            }
        }
        Bitmap nearestImage = nearest != null ? nearest.picture : null;
        float refAspect = 1.0f;
        if (nearestImage != null) {
            refAspect = (float) nearestImage.getWidth() / nearestImage.getHeight();
        } else if (nearest != null && (size = nearest.exportedAt) != null) {
            refAspect = (float) size.width / size.height;
        }
        Size sized = BitmapUtils.sizeForArea(targetSize, refAspect);
        result.exportedAt = sized;
        result.actual = sized.width * sized.height;
        result.picture = nearestImage;
        int nearestSize = 0;
        if (nearestImage != null) {
            nearestSize = nearestImage.getWidth() * nearestImage.getHeight();
        }
        // reuse the picture as-is when it is within 5% of the target area
        if (nearestSize > targetSize * 0.95f && nearestSize < targetSize * 1.05f && nearestImage != null) {
            result.scale = false;
            result.recompute = false;
            Size pictureSize = new Size(nearestImage.getWidth(), nearestImage.getHeight());
            result.exportedAt = pictureSize;
            result.actual = pictureSize.width * pictureSize.height;
        } else if (nearestImage != null && nearestSize >= targetSize) {
            result.scale = true;
            result.recompute = false;
        } else {
            result.scale = true;
            result.recompute = true;
            result.picture = null;
        }
        if (nearest != null) {
            double d = nearest.time;
            // The time estimate scales linearly with area: a nearest entry with expected 1,000,000
            // and 2.0 s gives 4.0 s for 2,000,000. It is skipped when time or expected is not
            // positive, so the code never divides by zero.
            if (d > 0.0d && (i = nearest.expected) > 0) {
                result.time = (double) targetSize / i * d;
            }
        }
        return result;
    }
}
