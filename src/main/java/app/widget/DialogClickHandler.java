/*
 * Routes a dialog click to one of several actions chosen by kind, casting target to the type that
 * action needs. Kind 0 hands a file browser's selected file to its listener, 1 tracks an event, 2
 * names and enqueues a batch export of every image in a history list, 3 edits the editor's area of
 * effect, 4 runs a task and 5 cancels a progress dialog. Any other kind records the click on a
 * choice dialog. The kind given to the constructor must match target's runtime type, or the cast
 * in onClick throws ClassCastException.
 */
package app.widget;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.engine.FileNames;
import com.bravotec.paplib.engine.RenderJob;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.model.FormattedMessage;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import app.filter.SourceMatcher;
import app.glitch.tasks.ActivityTask;
import app.log.Logger2;
import app.match.VariableMatcher;
import app.text.StringUtil;
import app.ui.EditorFragment;
import app.ui.PapActivity;
import app.ui.ResolutionInitTask;
import app.ui.TaskDialog;
import preference.ChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick: 0 to 5 each name one action, and every other value falls to the
     * choice-dialog branch.
     */
    public final int kind;
    /**
     * Cast in onClick to the type the kind expects, for example a FileBrowserDialog for kind 0 or
     * a ResolutionInitTask for kind 2.
     */
    public final Object target;

    public DialogClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                FileBrowserDialog fileBrowserDialog = (FileBrowserDialog) obj;
                // selectedFile starts out null in FileBrowserDialog, so the listener must accept
                // null if nothing set it before the click; the dialog is dismissed only after the
                // listener returns.
                fileBrowserDialog.selectionListener.eval(fileBrowserDialog.selectedFile);
                fileBrowserDialog.dialog.dismiss();
                return;
            case 1:
                ((PapActivity) obj).trackEvent();
                dialogInterface.dismiss();
                return;
            case 2:
                int i2;
                ResolutionInitTask resolutionInitTask = (ResolutionInitTask) obj;
                // The name pattern typed by the user; a blank or whitespace-only entry falls back
                // to the timestamp-and-original pattern.
                String obj2 = resolutionInitTask.inputField.getText().toString();
                if (TextUtils.isEmpty(obj2.trim())) {
                    obj2 = "{timestamp}_{original}";
                }
                Object selectedItem = resolutionInitTask.spinner.getSelectedItem();
                Bitmap.CompressFormat compressFormat;
                // The spinner item is compared with the enum name, so anything other than exactly
                // "PNG" selects JPEG; each format takes its quality from its own settings field.
                if (Bitmap.CompressFormat.PNG.name().equals(selectedItem)) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                    i2 = resolutionInitTask.source.settings.pngQuality;
                } else {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                    i2 = resolutionInitTask.source.settings.jpegQuality;
                }
                ScaleResults[] scaleResultsArr = resolutionInitTask.sizeOptions;
                int expected;
                // Without size options the target size stays 0 and settings.actualSize is left
                // unchanged. Otherwise a fixed entry at entries[0] wins, and only when it is null
                // is the result picked by the seek bar's progress, which must be a valid index
                // into results.
                if (scaleResultsArr[0] != null) {
                    ScaleResult scaleResult = resolutionInitTask.entries[0];
                    if (scaleResult == null) {
                        scaleResult = scaleResultsArr[0].results[resolutionInitTask.seekBar.getProgress()];
                    }
                    expected = scaleResult.expected;
                    resolutionInitTask.source.settings.actualSize = scaleResult.actual;
                } else {
                    expected = 0;
                }
                File file = new File(resolutionInitTask.summaryView.getText().toString());
                PapActivity papActivity = resolutionInitTask.activity;
                // The activity's pending count and message are reset before the progress dialog
                // opens, and the dialog's message is formatted with 1 and the batch count when the
                // dialog exists.
                papActivity.pendingRequestCount = 0;
                papActivity.pendingMessage = null;
                papActivity.showProgressDialog(true, true);
                ProgressDialog progressDialog = papActivity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.setMessage(papActivity.getString(2131886153, Integer.valueOf(1), Integer.valueOf(resolutionInitTask.count)));
                }
                ArrayList history = resolutionInitTask.history;
                Identity resultFilter = resolutionInitTask.source.resultFilter;
                Filter filter;
                if (resultFilter == null) {
                    filter = null;
                } else {
                    // The image source is swapped for a variable so each batch item can plug in its own image
                    filter = resultFilter.copy();
                    Variable variable = new Variable();
                    filter.replaceAll(new SourceMatcher(16), variable);
                }
                String tag = FileNames.TAG;
                // With no result filter only a warning is logged and no job is queued.
                if (filter == null) {
                    Logger2.warn(tag, "No variable result filter available for batch");
                } else {
                    DataProvider dataProvider = resolutionInitTask.source.dataProvider;
                    int size = history.size();
                    String extension;
                    if (compressFormat == Bitmap.CompressFormat.PNG) {
                        extension = ".png";
                    } else {
                        extension = ".jpg";
                    }
                    // One timestamp is taken for the whole batch, so every name built from it
                    // shares the same value.
                    String timestamp = FileNames.TIMESTAMP_FORMAT.format(new Date());
                    // usedNames holds lowercased names already chosen in this batch, so two names
                    // differing only in case still collide; fileNames keeps the chosen names in
                    // history order for the job loop below.
                    HashSet usedNames = new HashSet<>();
                    ArrayList fileNames = new ArrayList<>();
                    int index = 0;
                    while (index < history.size()) {
                        String original = FileNames.getOriginalName(papActivity, (Uri) history.get(index));
                        index++;
                        // index was raised just before, so names are numbered from 1: a three-item
                        // history gets 1, 2 and 3.
                        String baseName = FileNames.formatName(obj2, original, index, timestamp);
                        String fileName = StringUtil.concat(baseName, extension);
                        // Append a numeric suffix until the name is unique in this batch and in the folder
                        if (usedNames.contains(fileName.toLowerCase(Locale.US)) || new File(file, fileName).exists()) {
                            // Suffixes start at 2: if photo.jpg is taken and photo_2.jpg is free,
                            // the name becomes photo_2.jpg; if that is taken too, photo_3.jpg is
                            // tried, and so on.
                            int suffix = 2;
                            while (true) {
                                fileName = baseName + "_" + suffix + extension;
                                if (!usedNames.contains(fileName.toLowerCase(Locale.US)) && !new File(file, fileName).exists()) {
                                    break;
                                }
                                suffix++;
                            }
                        }
                        usedNames.add(fileName.toLowerCase(Locale.US));
                        fileNames.add(fileName);
                    }
                    // Second pass builds one job per history item and takes the name chosen above
                    // at the same index; size was read before the naming loop and history is not
                    // changed in between, so the two lists line up.
                    int jobIndex = 0;
                    while (jobIndex < size) {
                        // Each image is registered with the data provider, and the returned string
                        // becomes the uri argument of this item's LoadImage filter.
                        String uri = dataProvider.register((Uri) history.get(jobIndex));
                        Filter loadImage = new LoadImage();
                        loadImage.setArg("meta_source_priority", new Constant(Integer.valueOf(1000000)));
                        loadImage.setArg("uri", new Constant(new Value(uri)));
                        // Each job gets its own copy of the batch filter, whose variable
                        // placeholder is then replaced by this item's loader.
                        Filter jobFilter = filter.copy();
                        jobFilter.replaceAll(new VariableMatcher(16), loadImage);
                        RenderJob renderJob = new RenderJob();
                        renderJob.filter = jobFilter;
                        renderJob.batch = true;
                        renderJob.targetSize = expected;
                        renderJob.directory = file;
                        renderJob.fileName = (String) fileNames.get(jobIndex);
                        renderJob.format = compressFormat;
                        renderJob.quality = i2;
                        renderJob.dataProvider = dataProvider;
                        renderJob.callback = null;
                        // jobIndex is raised before it is stored, so index runs from 1 to total,
                        // matching the 1-of-count progress message.
                        jobIndex++;
                        renderJob.index = jobIndex;
                        renderJob.total = size;
                        ExportService.enqueue(papActivity, renderJob);
                    }
                    Logger2.info(tag, "Enqueued " + size + " batch requests");
                }
                return;
            case 3:
                EditorFragment editorFragment = (EditorFragment) obj;
                // Here i is the picked list position: 0 clears the area of effect, 1 flips its
                // enabled flag and notifies listeners, and other positions do nothing.
                switch (i) {
                    case 0:
                        editorFragment.model.clearAreaOfEffect();
                        return;
                    case 1:
                        editorFragment.model.areaOfEffect.enabled ^= true;
                        editorFragment.model.notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
                        return;
                    default:
                        return;
                }
            case 4:
                ((ActivityTask) ((TaskDialog) obj).task).run();
                return;
            case 5:
                ((ProgressDialog) obj).cancel();
                return;
            default:
                ChoiceDialog choiceDialog = (ChoiceDialog) obj;
                choiceDialog.clickedIndex = i;
                // whichButton is set to -1, the value of DialogInterface.BUTTON_POSITIVE, next to
                // the clicked index.
                choiceDialog.whichButton = -1;
                dialogInterface.dismiss();
                return;
        }
    }
}
