/*
 * Runs tasks against one PapActivity, choosing the work by actionId. The small cases show a
 * message or dialog, hide the progress bar, refresh the purchase state or load the camera photo.
 * Case 4 saves the edited result. With the quick_save preference on, it builds a RenderJob and
 * starts an export at once. Otherwise it opens a save dialog whose name, folder, format and
 * resolution widgets are wired together and handed to a ResolutionDialogTask. The default case
 * shows a prompt when a given package is not installed.
 */
package app.widget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.export.FormatLabels;
import app.model.BaseEditorModel;
import app.prompt.PromptAction;
import app.render2.AppUtils;
import app.ui.DirectoryPickerClickListener;
import app.ui.PapActivity;
import app.ui.ResolutionDialogTask;
import app.ui.ResolutionUtils;
import app.ui.SpinnerSyncWatcher;
import app.ui.SpinnerTextSync;
import app.ui.TaskRunner;
import app.ui.ToolbarButtonListener;
import app.util.LogSettings;

import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.engine.RenderJob;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.ScaleResults;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public final class ActivityTask implements Runnable {
    /**
     * Chooses the branch in run(); 7 and every higher value take the default branch.
     */
    public final int actionId;
    public final PapActivity activity;

    public ActivityTask(PapActivity papActivity, int i) {
        this.actionId = i;
        this.activity = papActivity;
    }

    @Override
    public final void run() {
        PapActivity papActivity = this.activity;
        switch (this.actionId) {
            case 0:
                papActivity.showMessage(papActivity.getString(R.string.operation_forbidden_in_free));
                return;
            case 1:
                // The dialog is only built while the activity is not finishing.
                if (!papActivity.isFinishing()) {
                    new AlertDialog.Builder(papActivity).setTitle(papActivity.getString(R.string.simple_mode_title)).setMessage(papActivity.getString(R.string.simple_mode_message)).setPositiveButton(papActivity.getString(R.string.ok), new ToolbarButtonListener(1)).show();
                    return;
                }
                return;
            case 2:
                // 8 is View.GONE.
                papActivity.progressBar.setVisibility(8);
                return;
            case 3:
                papActivity.refreshPurchaseState();
                return;
            case 4: {
                PapActivity papActivity2 = this.activity;
                // Folds the progressive result into the model before either save path reads it.
                papActivity2.model.applyProgressiveResult();
                // quick_save reads as true when the preference has never been set.
                if (PreferenceManager.getDefaultSharedPreferences(papActivity2).getBoolean("quick_save", true)) {
                    String str = papActivity2.model.settings.edition;
                    papActivity2.trackEvent();
                    // Without a result bitmap, the quick path exits without saving anything.
                    if (papActivity2.model.resultBitmap != null) {
                        File resultDirectory = EditorModel.getResultDirectory(papActivity2);
                        String sourceName = papActivity2.model.getSourceName();
                        EditorModel editorModel = papActivity2.model;
                        String uniqueFileName = editorModel.uniqueFileName(resultDirectory, sourceName);
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        // Format ordinal 0 gives JPEG with the stored JPEG quality, and 1 gives
                        // PNG with the stored PNG level; any other ordinal falls back to JPEG at
                        // 95.
                        int formatIndex = LogSettings.ordinal(editorModel.settings.format);
                        int quality;
                        if (formatIndex != 0) {
                            if (formatIndex != 1) {
                                quality = 95;
                            } else {
                                compressFormat = Bitmap.CompressFormat.PNG;
                                quality = editorModel.settings.pngLevel;
                            }
                        } else {
                            quality = editorModel.settings.jpegQuality;
                        }
                        // The progress dialog is shown before the bitmap is rendered for saving.
                        papActivity2.showProgressDialog(false, false);
                        RenderJob renderJob = new RenderJob();
                        renderJob.bitmap = papActivity2.model.renderSaveBitmap();
                        renderJob.flag = false;
                        renderJob.maxHeight = 0;
                        renderJob.outputFile = resultDirectory;
                        renderJob.outputName = uniqueFileName;
                        renderJob.compressFormat = compressFormat;
                        // The quality or PNG level is carried in the job's maxWidth field, while
                        // maxHeight is 0.
                        renderJob.maxWidth = quality;
                        EditorModel model = papActivity2.model;
                        renderJob.dataProvider = model.dataProvider;
                        renderJob.cache = model.evaluator.getCache();
                        // View state is persisted before the export service is started.
                        papActivity2.model.viewState.persist(papActivity2);
                        ExportService.startExport(papActivity2, renderJob);
                    }
                    return;
                }
                String edition = papActivity2.model.settings.edition;
                papActivity2.trackEvent();
                DecimalFormat megapixelFormat = ResolutionUtils.megapixelFormat;
                View dialogView = papActivity2.getLayoutInflater().inflate(2131493016, null);
                BaseEditorModel baseModel = papActivity2.model;
                // The dialog path needs a result filter; without one an alert is shown and the
                // dialog is not set up.
                if (baseModel.resultFilter == null) {
                    papActivity2.showAlert(papActivity2.getString(2131886268));
                    return;
                }
                // A one-element array, so the directory picker listener can replace the chosen
                // folder in place.
                File[] directories = {EditorModel.getResultDirectory(papActivity2)};
                int format = baseModel.settings.format;
                String sourceName = baseModel.getSourceName();
                String uniqueFileName = baseModel.uniqueFileName(directories[0], sourceName);
                EditText nameField = (EditText) dialogView.findViewById(2131296534);
                nameField.setText(uniqueFileName);
                TextView directoryView = (TextView) dialogView.findViewById(2131296746);
                DirectoryPickerClickListener pickerListener = new DirectoryPickerClickListener(papActivity2, directories, directoryView, 1);
                directoryView.setText(directories[0].getAbsolutePath());
                directoryView.setOnClickListener(pickerListener);
                ((ImageButton) dialogView.findViewById(2131296743)).setOnClickListener(pickerListener);
                Spinner formatSpinner = (Spinner) dialogView.findViewById(2131296951);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(papActivity2,
                        baseModel.settings.supportsAllFormats() ? 2130903048 : 2130903047, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formatSpinner.setAdapter(adapter);
                // getPosition returns -1 for a label that is not in the list, and max clamps that
                // to the first entry.
                formatSpinner.setSelection(Math.max(0, adapter.getPosition(FormatLabels.of(format))));
                // In the FREE edition the format stays fixed because the spinner is disabled.
                if (baseModel.settings.edition == "FREE") {
                    formatSpinner.setEnabled(false);
                }
                View resolutionRow = dialogView.findViewById(2131296804);
                SeekBar resolutionBar = (SeekBar) dialogView.findViewById(2131296807);
                // A one-element holder that is passed to the resolution task.
                ScaleResults[] scaleResults = new ScaleResults[1];
                // The watcher and the spinner listener keep the file name and the selected format
                // in step in both directions.
                nameField.addTextChangedListener(new SpinnerSyncWatcher(nameField, formatSpinner));
                formatSpinner.setOnItemSelectedListener(new SpinnerTextSync(nameField, formatSpinner));
                TextView resolutionLabel = (TextView) dialogView.findViewById(2131296808);
                // Placeholder text shown until the task runs; the label's current text colour is
                // passed to the task as well.
                resolutionLabel.setText("unknown");
                int currentTextColor = resolutionLabel.getCurrentTextColor();
                TextView sizeLabel = (TextView) dialogView.findViewById(2131296805);
                // The task receives every dialog widget and is executed with an empty argument
                // array.
                new ResolutionDialogTask(baseModel, papActivity2, scaleResults, resolutionLabel, sizeLabel, currentTextColor,
                        resolutionBar, dialogView, resolutionRow, directoryView, nameField, formatSpinner).execute(new String[0]);
                return;
            }
            case 5:
                // Loads the image from the camera helper's photo URI.
                papActivity.loadImageFromUri((Uri) papActivity.cameraHelper.photoUri);
                return;
            case 6:
                papActivity.getClass();
                return;
            default: {
                PapActivity papActivity3 = this.activity;
                // The prompt appears only when that package is absent; otherwise nothing happens.
                if (!AppUtils.isPackageInstalled(papActivity3, "com.bravotec.onelab")) {
                    int selectionIndex = papActivity3.model.viewState.selectionIndex;
                    papActivity3.trackScreen();
                    String string = papActivity3.getString(R.string.onelab_title);
                    String string2 = papActivity3.getString(R.string.onelab_message);
                    // Two prompt actions, ids 0 and 1, are bound to this task. They go to a mode 2
                    // TaskRunner along with the title and message, and that runner is run on the
                    // UI thread.
                    PromptAction action = new PromptAction(this, 0);
                    PromptAction action2 = new PromptAction(this, 1);
                    papActivity3.runOnUiThread(new TaskRunner((KeyEvent.Callback) papActivity3, (Object) string, (Object) action,
                            (Serializable) string2, (Object) action2, 2));
                    return;
                }
                return;
            }
        }
    }
}
