/*
 * Click handler for two dialogs, with kind chosen by the constructor. Kind 0 records in
 * preferences that the resolution notice was seen and then runs the follow-up action. Otherwise it
 * reads the output path and name from the resolution dialog, takes the format and quality from the
 * spinner, chooses a scale result and stores its actual resolution in settings. It then exports
 * the picture directly, or, when recompute is set, shows a progress dialog and queues a render job
 * on the export service.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.AdapterView;

import app.render2.Size;
import app.util.LogSettings;
import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.engine.RenderJob;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import java.io.File;

public final class ExportClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 for the preferences constructor, 1 for the resolution constructor; onClick treats any
     * value other than 0 as the resolution case.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ExportClickListener(SharedPreferences sharedPreferences, Runnable runnable) {
        this.kind = 0;
        this.first = sharedPreferences;
        this.second = runnable;
    }

    public ExportClickListener(ResolutionDialogTask resolutionDialogTask, ScaleResult[] scaleResultArr) {
        this.kind = 1;
        this.second = resolutionDialogTask;
        // first and second swap roles between constructors: here first holds the preselected
        // ScaleResult array and second holds the task.
        this.first = scaleResultArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.first;
                // Same key as GrandfatherNoticeCancelListener writes, so clicking and cancelling
                // both mark the notice as seen.
                sharedPreferences.edit().putBoolean("runOnce_grandfathered_resolution_notice", true).apply();
                ((Runnable) this.second).run();
                return;
            default:
                final ResolutionDialogTask resolutionDialogTask = (ResolutionDialogTask) this.second;
                // The summary view's text is used as the output file path.
                File file = new File(resolutionDialogTask.summaryView.getText().toString());
                String obj = resolutionDialogTask.inputField.getText().toString();
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                EditorModel editorModel = resolutionDialogTask.source;
                int minValue2 = LogSettings.ordinal(editorModel.settings.exportFormat);
                if (minValue2 != 0) {
                    if (minValue2 == 1) {
                        Bitmap.CompressFormat pngFormat = Bitmap.CompressFormat.PNG;
                        int pngQuality = editorModel.settings.pngQuality;
                    }
                } else {
                    int jpegQuality = editorModel.settings.jpegQuality;
                }
                AdapterView spinner = resolutionDialogTask.spinner;
                int minValue;
                // The spinner decides the format: PNG and WEBP use their own quality settings, and
                // anything else keeps JPEG with jpegQuality. WEBP_LOSSY is used from API 30, where
                // plain WEBP is deprecated.
                if ("PNG".equals(spinner.getSelectedItem())) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                    minValue = editorModel.settings.pngQuality;
                } else if ("WEBP".equals(spinner.getSelectedItem())) {
                    compressFormat = Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
                    minValue = editorModel.settings.webpQuality;
                } else {
                    minValue = editorModel.settings.jpegQuality;
                }
                ScaleResults scaleResults = resolutionDialogTask.sizeOptions[0];
                PapActivity papActivity = resolutionDialogTask.activity;
                ScaleResult scaleResult;
                // With no size options, the unscaled result bitmap is exported; if that is also
                // null, a toast says the image was not modified and nothing is exported.
                if (scaleResults == null) {
                    Bitmap bitmap = papActivity.model.resultBitmap;
                    if (bitmap == null) {
                        String string = papActivity.getString(R.string.image_was_not_modified);
                        papActivity.runOnUiThread(new ToastRunnable(papActivity, string, 1));
                        return;
                    }
                    scaleResult = new ScaleResult();
                    scaleResult.picture = bitmap;
                } else {
                    scaleResult = null;
                }
                // With size options, a preselected result in the array wins; otherwise the seek
                // bar progress indexes results, so progress 2 picks results[2].
                if (scaleResult == null) {
                    scaleResult = ((ScaleResult[]) this.first)[0];
                    if (scaleResult == null) {
                        scaleResult = scaleResults.results[resolutionDialogTask.seekBar.getProgress()];
                    }
                }
                int i2 = scaleResult.expected;
                papActivity.trackEvent();
                compressFormat.toString();
                papActivity.trackEvent();
                papActivity.trackEvent();
                // Stored before either export path, so the chosen resolution is kept however the
                // export proceeds.
                editorModel.settings.exportResolution = scaleResult.actual;
                // Direct export: a reference size is passed along with 0; otherwise scale passes
                // expected as the target; otherwise neither is passed.
                if (!scaleResult.recompute) {
                    Size size = scaleResult.reference;
                    if (size != null) {
                        resolutionDialogTask.activity.startExport(scaleResult.picture, 0, size, file, obj, compressFormat, minValue);
                    } else if (scaleResult.scale) {
                        resolutionDialogTask.activity.startExport(scaleResult.picture, scaleResult.expected, null, file, obj, compressFormat, minValue);
                    } else {
                        resolutionDialogTask.activity.startExport(scaleResult.picture, 0, null, file, obj, compressFormat, minValue);
                    }
                } else {
                    // Recompute path: the export service renders again from a copy() of the
                    // model's result filter, the data provider and the evaluator cache.
                    int i4 = scaleResult.expected;
                    final Size size2 = scaleResult.reference;
                    papActivity.showProgressDialog(true, true);
                    RenderJob renderJob = new RenderJob();
                    renderJob.filter = papActivity.model.resultFilter.copy();
                    renderJob.flag = true;
                    renderJob.maxHeight = i4;
                    renderJob.listener = size2;
                    renderJob.outputFile = file;
                    renderJob.outputName = obj;
                    renderJob.compressFormat = compressFormat;
                    renderJob.maxWidth = minValue;
                    EditorModel model = papActivity.model;
                    renderJob.dataProvider = model.dataProvider;
                    renderJob.cache = model.evaluator.getCache();
                    papActivity.model.viewState.save(papActivity);
                    ExportService.enqueue(papActivity, renderJob);
                }
                return;
        }
    }
}
