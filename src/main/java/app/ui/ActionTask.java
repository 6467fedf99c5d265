/*
 * Runs one of many editor-screen actions against an EditorFragment, picked by the integer given at
 * construction, so each action can be passed wherever a Runnable is expected. run() switches on
 * that id and reads or changes the fragment's views, its filter model and the hosting activity.
 * Several cases rewire the model's filter chain, in which the result filter takes the pre filter
 * as its source and the pre filter takes the source filter. Case 13 creates a new ActionTask for
 * id 14, and case 7 and the default branch wrap this task in other runnables, so one action can
 * lead to another. Ids 0 to 20 have their own cases, and every other id falls to the default
 * branch.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.bravotec.gui.PictureView;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.FilterToSourceTask;

import app.widget.OutlineMode;
import app.widget.ToggleActionButton;
import app.widget.ViewState;
import app.widget.ViewVisibilityManager;
import app.helpers.GeneratorFilterModel;
import app.receiver.TaskRunner;
import app.glitch.ui.ActionRunnable;
import C5.a_2;
import A5.k_2;
import app.logging.Logger2;
import app.task.RunnableTask;
import m5.g_2;
import app.notice.AnchoredNotifier;
import app.notice.AnchoredMessageTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public final class ActionTask implements Runnable {

    /**
     * Selects the branch of run(); any value outside 0 to 20, including negative ones, takes the
     * default branch, which commits a progressive result or an area selection.
     */
    public final int actionId;
    /**
     * Fragment that every branch reads or changes; it is dereferenced without a null check, so it
     * must be non-null when run() executes.
     */
    public final EditorFragment fragment;

    public ActionTask(EditorFragment editorFragment, int i) {
        this.actionId = i;
        this.fragment = editorFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Defaults shared by several cases: case 0 and the default branch reset the interaction
        // mode to None, cases 19 and 20 restore the contour outline, and case 2 hides with 8
        // (View.GONE) unless it switches to 0 (View.VISIBLE).
        InteractionMode interactionMode = InteractionMode.None;
        OutlineMode outlineMode = OutlineMode.CONTOUR;
        int i2 = 8;
        EditorFragment editorFragment = this.fragment;
        switch (this.actionId) {
            // Cancels the active edit: the tool is dropped, any area of effect is undone and the
            // chain is pointed back at the source.
            case 0:
                editorFragment.setActiveTool(null);
                editorFragment.model.undoAreaOfEffect();
                // A non-variable source is reattached directly: pre takes the source silently
                // before result is pointed at pre with Filter.PRIORITY_0, so result only links to
                // a pre filter that is already wired. A variable source goes through
                // applySourceCopy on the result filter instead.
                if (!editorFragment.model.sourceFilter.isVariable()) {
                    EditorModel editorModel = editorFragment.model;
                    Filter filter = editorModel.preFilter;
                    filter.setArg("source", editorModel.sourceFilter, "SILENT");
                    editorModel.resultFilter.setArg("source", filter, Filter.PRIORITY_0);
                } else {
                    EditorModel editorModel2 = editorFragment.model;
                    editorModel2.applySourceCopy(editorModel2.resultFilter);
                }
                editorFragment.interactionMode = interactionMode;
                break;
            // Copies canUndo and canRedo onto the two buttons, so they match the history as it
            // stands when this runs.
            case 1:
                editorFragment.undoButton.setEnabled(editorFragment.model.history.canUndo());
                editorFragment.redoButton.setEnabled(editorFragment.model.history.canRedo());
                break;
            // Shows the video-only controls for video models and hides them otherwise; nothing
            // happens when the view is absent.
            case 2:
                View view = editorFragment.videoOnlyView;
                if (view != null) {
                    if (editorFragment.model.isVideo) {
                        i2 = 0;
                    }
                    view.setVisibility(i2);
                    break;
                }
                break;
            case 3:
                editorFragment.pictureView.setDelegateTouchMotion(false);
                break;
            // Tears down the object layer; the pending TaskRunner is first removed from the
            // handler so it is no longer queued while the handle is dismantled.
            case 4:
                TaskRunner taskRunner = editorFragment.pendingTask;
                if (taskRunner != null) {
                    editorFragment.handler.removeCallbacks(taskRunner);
                    editorFragment.pendingTask = null;
                }
                ObjectLayerHandle objectLayerHandle = editorFragment.objectLayerHandle;
                if (objectLayerHandle != null) {
                    // Only toggles that are checked are set to unchecked; this list is cleared
                    // last, after all the others.
                    ArrayList arrayList = objectLayerHandle.toggles;
                    Iterator it = arrayList.iterator();
                    k_2.d(it, "iterator(...)");
                    while (it.hasNext()) {
                        Object next = it.next();
                        k_2.d(next, "next(...)");
                        ToggleActionButton toggleActionButton = (ToggleActionButton) next;
                        if (toggleActionButton.isChecked()) {
                            toggleActionButton.setChecked(false);
                        }
                    }
                    // Each entry's T field is used as the Filter and its U field as the
                    // FilterListener to remove from it, so those filters stop calling back into
                    // the discarded layer.
                    ArrayList arrayList2 = objectLayerHandle.filterListeners;
                    Iterator it2 = arrayList2.iterator();
                    k_2.d(it2, "iterator(...)");
                    while (it2.hasNext()) {
                        Object next2 = it2.next();
                        k_2.d(next2, "next(...)");
                        g_2 filterEntry = (g_2) next2;
                        ((Filter) filterEntry.T).removeListener((FilterListener) filterEntry.U);
                    }
                    arrayList2.clear();
                    ArrayList arrayList3 = objectLayerHandle.registeredViews;
                    Iterator it3 = arrayList3.iterator();
                    k_2.d(it3, "iterator(...)");
                    while (it3.hasNext()) {
                        Object next3 = it3.next();
                        k_2.d(next3, "next(...)");
                        View view2 = (View) next3;
                        // Each registered view is dropped from the owning fragment's visibility
                        // manager everywhere it can be held: its record under the view id, the
                        // pending set, the expanded set of every saved state that has one, and
                        // every group and shared-group set.
                        ViewVisibilityManager viewVisibilityManager = ((EditorFragment) objectLayerHandle.owner).visibilityManager;
                        viewVisibilityManager.viewRecords.remove(Integer.valueOf(view2.getId()));
                        viewVisibilityManager.pendingViews.remove(view2);
                        Iterator it4 = viewVisibilityManager.stateStack.iterator();
                        while (it4.hasNext()) {
                            HashSet hashSet = ((ViewState) it4.next()).expandedIds;
                            if (hashSet != null) {
                                hashSet.remove(view2);
                            }
                        }
                        Iterator it5 = viewVisibilityManager.viewGroups.values().iterator();
                        while (it5.hasNext()) {
                            ((HashSet) it5.next()).remove(view2);
                        }
                        Iterator it6 = viewVisibilityManager.sharedGroups.values().iterator();
                        while (it6.hasNext()) {
                            ((HashSet) it6.next()).remove(view2);
                        }
                    }
                    arrayList3.clear();
                    ArrayList arrayList4 = objectLayerHandle.layerViews;
                    Iterator it7 = arrayList4.iterator();
                    k_2.d(it7, "iterator(...)");
                    while (it7.hasNext()) {
                        Object next4 = it7.next();
                        k_2.d(next4, "next(...)");
                        View view3 = (View) next4;
                        // Layer views are hidden with 8 (View.GONE) and then removed from the
                        // handle's RelativeLayout.
                        view3.setVisibility(8);
                        ((RelativeLayout) objectLayerHandle.layout).removeView(view3);
                    }
                    arrayList4.clear();
                    ArrayList arrayList5 = objectLayerHandle.attachedViews;
                    Iterator it8 = arrayList5.iterator();
                    k_2.d(it8, "iterator(...)");
                    while (it8.hasNext()) {
                        Object next5 = it8.next();
                        k_2.d(next5, "next(...)");
                        View view4 = (View) next5;
                        // Attached views can sit in any parent, so each is removed from whatever
                        // ViewGroup holds it now; a view whose parent is null or not a ViewGroup
                        // is left alone.
                        ViewParent parent = view4.getParent();
                        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                        if (viewGroup != null) {
                            viewGroup.removeView(view4);
                        }
                    }
                    arrayList5.clear();
                    arrayList.clear();
                    // With the reference cleared, running this case again skips the teardown
                    // because the handle is null.
                    editorFragment.objectLayerHandle = null;
                    break;
                }
                break;
            // Resets the transform state: no tool, rotation 0, no horizontal flip, and touches no
            // longer delegated.
            case 5:
                editorFragment.setActiveTool(null);
                editorFragment.rotationDegrees = 0.0f;
                editorFragment.flipHorizontal = false;
                editorFragment.activity.getClass();
                editorFragment.pictureView.setDelegateTouchMotion(false);
                editorFragment.model.getClass();
                break;
            case 6:
                editorFragment.sourceHintView.setVisibility(8);
                break;
            // On API 33 and above the notice is shown directly; below that, this task is wrapped
            // in an ActionRunnable with 29 and run through the activity's permission callbacks for
            // WRITE_EXTERNAL_STORAGE.
            case 7:
                if (Build.VERSION.SDK_INT >= 33) {
                    editorFragment.activity.showGrandfatheredNotice();
                } else {
                    editorFragment.activity.permissionCallbacks.runWithPermission(new ActionRunnable(29, this), "android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            // Bookmarks the current filter state; when addBookmark returns true the
            // too-many-bookmarks error is shown. Any Throwable while capturing or adding is
            // swallowed and the action ends without a message.
            case 8:
                try {
                    FilterState captureState = editorFragment.model.captureState();
                    if (editorFragment.model.addBookmark(captureState, editorFragment.activity)) {
                        editorFragment.activity.showErrorMessage(editorFragment.getString(R.string.error_too_many_bookmarks));
                        break;
                    }
                } catch (Throwable unused) {
                    break;
                }
                break;
            // Bookmarks a flattened state: a copy of the captured result becomes the new source,
            // and pre and result are rewired on top of it, so the bookmark starts from the current
            // output.
            case 9:
                try {
                    FilterState captureState2 = editorFragment.model.captureState();
                    captureState2.source = captureState2.result.copy();
                    captureState2.pre.setArg("source", captureState2.source, "SILENT");
                    captureState2.result.setArg("source", captureState2.pre, "SILENT");
                    // pendingCount counts these flattened bookmarks; the source hint appears from
                    // the second one on, e.g. 0 to 1 shows nothing, 1 to 2 shows it.
                    int i3 = editorFragment.model.pendingCount + 1;
                    editorFragment.model.pendingCount = i3;
                    if (i3 >= 2) {
                        View view5 = editorFragment.sourceHintView;
                        if (view5 != null) {
                            view5.setVisibility(0);
                        }
                    }
                    if (editorFragment.model.addBookmark(captureState2, editorFragment.activity)) {
                        editorFragment.activity.showErrorMessage(editorFragment.getString(R.string.error_too_many_bookmarks));
                        break;
                    }
                } catch (Throwable unused2) {
                    break;
                }
                break;
            // Video export needs at least two bookmarks; with zero or one an alert is shown and no
            // dialog is built. Any Throwable while building or showing the dialog is reported as a
            // codec problem.
            case 10:
                GeneratorFilterModel generatorFilterModel = editorFragment.model;
                if (generatorFilterModel.bookmarks.size() < 2) {
                    editorFragment.activity.showAlert(editorFragment.getString(R.string.too_few_bookmarks_for_video));
                    break;
                } else {
                    try {
                        new VideoExportDialog(editorFragment.activity).showOptionsDialog();
                        break;
                    } catch (Throwable unused3) {
                        editorFragment.activity.showMessage(editorFragment.getString(R.string.video_codec_problem));
                        break;
                    }
                }
            // API 33 and above starts the load at once; below that the load starts only when a_2.m
            // returns 0 for WRITE_EXTERNAL_STORAGE, and otherwise a_2.G is called with that
            // permission and 5.
            case 11:
                PapActivity papActivity = editorFragment.activity;
                if (Build.VERSION.SDK_INT >= 33) {
                    papActivity.startAsyncLoad();
                } else {
                    papActivity.getClass();
                    if (a_2.m(papActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                        papActivity.startAsyncLoad();
                    } else {
                        a_2.G(papActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 5);
                    }
                }
                break;
            case 12:
                String str = EditorFragment.TAG;
                Logger2.debug(str, ">>>>>>>>> crop?");
                // The crop view's bounds are in view coordinates and are mapped through the
                // inverse of the picture's image matrix into bitmap pixels. If the matrix cannot
                // be inverted, invert() leaves the new identity matrix as it is and the bounds
                // stay in view coordinates.
                RectF cropBounds = editorFragment.cropView.getCropBounds();
                PictureView pictureView = (PictureView) editorFragment.rootLayout.findViewById(R.id.picture_view);
                if (pictureView != null) {
                    Logger2.debug(str, ">>>>>>>>> crop");
                    Matrix imageMatrix = pictureView.getImageMatrix();
                    Matrix matrix = new Matrix();
                    imageMatrix.invert(matrix);
                    matrix.mapRect(cropBounds);
                    float f = cropBounds.left;
                    float f2 = cropBounds.right;
                    float f3 = cropBounds.top;
                    float f4 = cropBounds.bottom;
                    // Every bound, y1 and y2 included, is divided by the bitmap width, so both
                    // axes are in units of that width; without a bitmap the divisor is 1. Example:
                    // width 1000 and bounds 100,200 to 600,700 give x1 0.1, x2 0.6, y1 0.2, y2
                    // 0.7.
                    float width = pictureView.getBitmap() != null ? pictureView.getBitmap().getWidth() : 1.0f;
                    // Only boxes at least 4 pixels wide and tall are applied; smaller or inverted
                    // boxes leave the model unchanged and are only logged.
                    if (f2 > f && f4 > f3 && f2 - f >= 4.0f && f4 - f3 >= 4.0f) {
                        editorFragment.needsRender = true;
                        Logger2.debug(str, ">>>>>>>>> crop " + f + " " + f3 + " " + f2 + " " + f4);
                        editorFragment.activity.model.cropFilter.setArg("x1", new Constant(Float.valueOf(f / width)), "SILENT");
                        editorFragment.activity.model.cropFilter.setArg("x2", new Constant(Float.valueOf(f2 / width)), "SILENT");
                        editorFragment.activity.model.cropFilter.setArg("y1", new Constant(Float.valueOf(f3 / width)), "SILENT");
                        editorFragment.activity.model.cropFilter.setArg("y2", new Constant(Float.valueOf(f4 / width)), "SILENT");
                        GeneratorFilterModel generatorFilterModel2 = editorFragment.activity.model;
                        // All four bounds are set silently first, so the result filter is linked
                        // to a crop filter that already holds them before applySourceCopy runs on
                        // the result.
                        generatorFilterModel2.resultFilter.setArg("source", generatorFilterModel2.cropFilter);
                        GeneratorFilterModel generatorFilterModel3 = editorFragment.activity.model;
                        generatorFilterModel3.applySourceCopy(generatorFilterModel3.resultFilter);
                        editorFragment.activity.trackEvent();
                    }
                    Logger2.debug(str, ">>>>>>>>> crop:" + cropBounds);
                    break;
                }
                break;
            // The tooltip and notice of case 14 are posted to the UI thread only while the anchor
            // view is on screen.
            case 13:
                View view6 = editorFragment.anchorView;
                if (view6 != null && view6.isShown()) {
                    editorFragment.activity.runOnUiThread(new ActionTask(editorFragment, 14));
                    break;
                }
                break;
            case 14:
                try {
                    editorFragment.activity.showTooltip(editorFragment.anchorView, -26624);
                    editorFragment.notifier = new AnchoredNotifier(editorFragment.activity);
                    String string = editorFragment.getString(R.string.interactive_preview_enabled);
                    AnchoredNotifier anchoredNotifier = editorFragment.notifier;
                    View view7 = editorFragment.anchorView;
                    anchoredNotifier.getClass();
                    // The notifier is created fresh and replaces any earlier one on the fragment;
                    // the anchor is checked again because case 14 runs later than the check in
                    // case 13.
                    if (view7 != null && view7.isShown()) {
                        AnchoredMessageTask messageTask = new AnchoredMessageTask(anchoredNotifier, view7, string, 12);
                        ((Activity) anchoredNotifier.activity).runOnUiThread(messageTask);
                        break;
                    } else {
                        Logger2.error("e", "Anchor view is null or not visible");
                        break;
                    }
                } catch (Exception e) {
                    Logger2.error(EditorFragment.TAG, "Error showing live preview notification " + e);
                    break;
                }
            // The source is restored as the pre filter's input only when another filter is
            // attached there, compared by identity; when it is already the source, nothing changes
            // and no render is requested.
            case 15:
                Filter arg = editorFragment.activity.model.preFilter.getArg("source");
                EditorModel editorModel3 = editorFragment.activity.model;
                Identity identity = editorModel3.sourceFilter;
                if (arg != identity) {
                    editorFragment.needsRender = true;
                    Filter filter2 = editorModel3.preFilter;
                    filter2.setArg("source", identity, "SILENT");
                    editorModel3.resultFilter.setArg("source", filter2, Filter.PRIORITY_0);
                    break;
                }
                break;
            case 16:
                editorFragment.finishTool(true);
                break;
            case 17:
                editorFragment.finishTool(false);
                break;
            case 18:
                editorFragment.activity.showAlert(editorFragment.getString(R.string.read_storage_required));
                break;
            // areaStack is popped only when non-empty, because LinkedList.pop throws
            // NoSuchElementException on an empty list; background and contour outline are then
            // restored as in case 20.
            case 19:
                LinkedList linkedList = editorFragment.model.areaStack;
                if (!linkedList.isEmpty()) {
                    linkedList.pop();
                }
                editorFragment.contentView.setBackgroundColor(editorFragment.getResources().getColor(R.color.editor_background));
                editorFragment.bitmapSelectionView.setDisplayMode(outlineMode);
                break;
            // Same visual reset as case 19, but the model's undoAreaOfEffect is called instead of
            // popping the stack.
            case 20:
                editorFragment.model.undoAreaOfEffect();
                editorFragment.contentView.setBackgroundColor(editorFragment.getResources().getColor(R.color.editor_background));
                editorFragment.bitmapSelectionView.setDisplayMode(outlineMode);
                break;
            // Every id not listed above commits the current edit.
            default:
                EditorModel editorModel4 = editorFragment.model;
                // A progressive render is finished: its result is applied, its callback cleared
                // and the task dropped, so later callbacks cannot reach the model, and touch
                // delegation is turned off.
                if (editorModel4.progressiveTask != null) {
                    editorModel4.applyProgressiveResult();
                    GeneratorFilterModel generatorFilterModel4 = editorFragment.model;
                    ProgressiveImageView progressiveImageView = generatorFilterModel4.progressiveTask;
                    progressiveImageView.callback = null;
                    generatorFilterModel4.progressiveTask = null;
                    editorFragment.pictureView.setDelegateTouchMotion(false);
                }
                // With an area selection, apply and cancel are disabled while the area result is
                // converted; the filter from applyAreaOfEffect goes to a FilterToSourceTask on the
                // model's executor, together with a RunnableTask that wraps this task with 4.
                if (editorFragment.areaSelection != null) {
                    View view8 = editorFragment.applyButton;
                    if (view8 != null) {
                        view8.setEnabled(false);
                    }
                    View view9 = editorFragment.cancelButton;
                    if (view9 != null) {
                        view9.setEnabled(false);
                    }
                    Filter applyAreaOfEffect = editorFragment.model.applyAreaOfEffect(editorFragment.areaSelection.getSelection());
                    editorFragment.setActiveTool(null);
                    GeneratorFilterModel generatorFilterModel5 = editorFragment.model;
                    RunnableTask runnableTask = new RunnableTask(4, this);
                    generatorFilterModel5.getClass();
                    generatorFilterModel5.executor.submit(new FilterToSourceTask(generatorFilterModel5, applyAreaOfEffect, runnableTask, 0));
                    break;
                } else {
                    // Without a selection the edit is tracked, any area of effect undone and the
                    // interaction mode reset to None.
                    editorFragment.setActiveTool(null);
                    PapActivity papActivity2 = editorFragment.activity;
                    editorFragment.model.getSourceFilterName();
                    papActivity2.trackEvent();
                    editorFragment.model.undoAreaOfEffect();
                    editorFragment.interactionMode = interactionMode;
                    break;
                }
        }
    }
}
