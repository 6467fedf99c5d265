package com.bravotec.paplib.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.R;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.progressive.ErasedImage;
import com.bravotec.paplib.filter.transform.Rotate;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.util.ArrowTooltip;
import com.bravotec.paplib.ui.util.EraserProgressiveInteraction;
import com.bravotec.paplib.ui.util.FilterBasedProgressiveInteraction;
import com.bravotec.util.Crash;
import com.bravotec.util.Equality;
import com.bravotec.util.Generator;
import com.bravotec.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Base fragment for the main editing screen: holds the toolbars and picture views, and turns
 * button and dialog actions into calls on the model.
 */
public abstract class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();

    /**
     * What touches on the picture view are currently routed to; None means no delegation.
     */
    public static enum DelegationMode
    {
        None,
        Interaction,
        Window,
        Offset,
        ScaleAndPan1,
        ScaleAndPan2,
        ScaleAndPan3,
        ScaleAndPanLocus,
        ScaleAndPanLocus1,
        ScaleAndPanLocus2,
        ScaleAndPanLocus3,
        ScaleAndPanLocus4,
        ScaleAndPanLocus5,
        ScaleAndPanLocus6,
        ScaleAndPanLocus7,
        ScaleAndPanLocus8,
        ScaleAndPanShape,
        ScaleAndPanRed,
        ScaleAndPanGreen,
        ScaleAndPanBlue,
        ModelRotation,
        ColorPick,
    }

    public void showAreaOfEffectContextMenu()
    {
        final CharSequence[] cseq = new CharSequence[] { getString(R.string.aoe_clear), getString(R.string.aoe_invert) };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.aoe_indicator_context_title));
        builder.setItems(cseq, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Indices follow the order of cseq: 0 clears the area of effect, 1 inverts it.
                switch (i)
                {
                    case 0:
                        model.clearAreaOfEffect();
                        break;
                    case 1:
                        model.invertAreaOfEffect();
                        break;
                }
            }
        });
        builder.show();
    }

    protected void showEditBookmark(final Bookmarks.Bookmark bookmark)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.bookmark_dialog, null);
        final EditText name = (EditText) dialogView.findViewById(R.id.bookmark_name_edittext);
        name.setText(bookmark.name);
        TextView accessCount = (TextView) dialogView.findViewById(R.id.bookmark_access_count);
        accessCount.setText(String.format(getString(R.string.bookmark_access_count_text), Integer.toString(bookmark.accessCount)));
        TextView created = (TextView) dialogView.findViewById(R.id.bookmark_created);
        // saveDate is read as milliseconds since the epoch, and the text is formatted in the
        // device's default time zone.
        created.setText(String.format(getString(R.string.bookmark_created_date_text), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(bookmark.saveDate))));
        final CheckBox protect = (CheckBox) dialogView.findViewById(R.id.bookmark_protect);
        // Any priority above zero counts as protected; saving writes back only 1 or 0.
        protect.setChecked(bookmark.priority > 0);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setPositiveButton(R.string.general_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String bookmarkName = name.getText().toString();
                        int priority = protect.isChecked() ? 1 : 0;
                        model.setBookmarkNameAndPriority(bookmark.key, bookmarkName, priority);
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNeutralButton(R.string.general_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteBookmark(bookmark);
                    }
                })
                .setTitle(getString(R.string.bookmark_edit_title));

        dlgBuilder.create().show();
    }

    public void showHandIcons(boolean panning, boolean zooming, boolean tracing)
    {
        rootView.findViewById(R.id.icon_hand_pan).setVisibility(panning ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.icon_hand_zoom).setVisibility(zooming ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.icon_hand_trace).setVisibility(tracing ? View.VISIBLE : View.GONE);
    }

    protected void showLivePreviewNotification() {
        // The tooltip is only shown while the camera button is on screen.
        if (cameraButton != null && cameraButton.isShown()) {
            // Posted to the UI thread so callers on other threads can use this method; any failure
            // is only logged.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        activity.showFocus(cameraButton,0xffff9800);
                        livePreviewTooltip = new ArrowTooltip(activity);
                        livePreviewTooltip.setOnDismissListener(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        String message = getString(R.string.live_preview_camera_notification);
                        livePreviewTooltip.show(cameraButton, ArrowTooltip.ArrowDirection.UP, message, 10 * 1000);
                    } catch (Exception e) {
                        Log.w(TAG, "Error showing live preview notification " + e);
                    }
                }
            });
        }
    }

    protected void showManageBookmarks()
    {
        final int protectedCount = model.filterBookmarks.getProtectedCount();
        final int deletableCount = model.filterBookmarks.getDeletableCount();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.bookmarks_manage_dialog, null);
        TextView bookmarksSummary = (TextView) dialogView.findViewById(R.id.bookmarks_summary);
        String info = model.filterBookmarks.getBookmarkCount() + "/" + model.settings.maxBookmarkCount;
        bookmarksSummary.setText(String.format(getString(R.string.bookmarks_summary_text), info, Integer.toString(protectedCount)));
        final TextView deleteTextView = (TextView) dialogView.findViewById(R.id.bookmarks_delete_count_textview);
        deleteTextView.setText(String.format(getString(R.string.bookmarks_delete_text), "0"));
        final CheckBox ageCheckBox = (CheckBox) dialogView.findViewById(R.id.bookmark_age_checkbox);
        ageCheckBox.setChecked(true);
        final CheckBox usageCheckBox = (CheckBox) dialogView.findViewById(R.id.bookmark_usage_checkbox);
        usageCheckBox.setChecked(true);
        ageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // At least one of the two criteria must stay selected, so unchecking the last
                // checked box checks it again.
                if (!b && !usageCheckBox.isChecked())
                {
                    ageCheckBox.setChecked(true);
                }
            }
        });
        usageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b && !ageCheckBox.isChecked())
                {
                    usageCheckBox.setChecked(true);
                }
            }
        });
        final SeekBar deleteCountSeekbar = (SeekBar) dialogView.findViewById(R.id.bookmark_delete_count_seekbar);
        // The slider cannot go past the number of deletable bookmarks, so protected ones can never
        // be chosen for deletion.
        deleteCountSeekbar.setMax(deletableCount);
        deleteCountSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                int count = seekBar.getProgress();
                deleteTextView.setText(String.format(getString(R.string.bookmarks_delete_text), Integer.toString(count)));
            }
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setPositiveButton(R.string.general_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int count = deleteCountSeekbar.getProgress();
                        // The checkboxes are passed as weights of 1 or 0 for age and usage; with
                        // the listeners above, both can never be 0.
                        float priority = ageCheckBox.isChecked() ? 1.0f : 0.0f;
                        float usage = usageCheckBox.isChecked() ? 1.0f : 0.0f;
                        deleteBookmarks(count, priority, usage);
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setTitle(getString(R.string.bookmarks_manage_title));

        dlgBuilder.create().show();
    }

    /**
     * These factories only capture the filter; the model reference is set when the Runnable runs,
     * not when it is created.
     */
    public Runnable setShadowRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().shadowRef.setRef(filter);
            }
        };
    }

    public Runnable setSmoothenRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().smoothenRef.setRef(filter);
            }
        };
    }

    public Runnable setSmoothenRef(final Generator<Filter> filterGen)
    {
        return new Runnable() {
            @Override
            public void run() {
                // The generator is evaluated on each run, so every run may set a different filter.
                getModel().smoothenRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setSourceRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().sourceRef.setRef(filter);
            }
        };
    }

    public Runnable setSubAspectRatioRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().subAspectRatioRef.setRef(filter);
            }
        };
    }

    public Runnable setVariabilityRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().variabilityRef.setRef(filter);
            }
        };
    }

    public void startCropping()
    {
        Bitmap bitmap = pictureView.getBitmap();
        // Without a displayed bitmap there is nothing to crop.
        if (bitmap == null)
            return;
        float x0 = getResources().getDimension(R.dimen.toolbar_size);
        // The image is refitted with a margin of 1.3 toolbar sizes on two sides, so the crop
        // handles are not covered by the toolbars.
        pictureView.fitImageToViewBounds(0, 1.3f * x0, 0, 1.3f * x0);
        Matrix mat = pictureView.getImageMatrix();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Maps the bitmap rectangle into view coordinates, so the crop bounds match the image as
        // drawn after fitting.
        mat.mapRect(rect);
        cropView.setBounds(rect);
        cropView.setFullImageCrop();
    }

    public void startErasing()
    {
        activity.sendGoogleAnalyticsEvent("Action", "Eraser", "");
        // This only logs; execution continues and any existing interaction is replaced below.
        if (model.interaction != null)
        {
            Crash.log("Can't call startErasing because model.interaction is not null.");
        }
        FilterState state = model.filterHistory.poll();
        // With no history state, an opaque black gradient stands in for the full-resolution image
        // as the second source.
        Filter fullResFilter = state==null ? LinearGradientGL.create(0xff000000, 0xff000000, 0.0f) : state.pre;

        ErasedImage erasedImageFilter = new ErasedImage();
        erasedImageFilter.setArg("source", model.preFilter);
        erasedImageFilter.setArg("source2", fullResFilter);
        ArrayList<ErasedImage.BrushInstance> emptyList = new ArrayList<ErasedImage.BrushInstance>();
        // The eraser starts with no strokes.
        erasedImageFilter.setArg("strokes", emptyList);
        // The interaction must exist before touch delegation is enabled, because delegated touches
        // go to model.interaction.
        model.interaction = new EraserProgressiveInteraction(erasedImageFilter, model.settings.preventFlicker);
        model.interaction.start(activity);
        delegationMode = DelegationMode.Interaction;
        pictureView.setDelegateTouchMotion(true);
    }

    public void stopErasing(boolean confirm)
    {
        pictureView.setDelegateTouchMotion(true);
        delegationMode = DelegationMode.None;
        if (model.interaction != null)
        {
            if (confirm) {
                // This cast requires the active interaction to be a
                // FilterBasedProgressiveInteraction; any other type throws ClassCastException.
                FilterBasedProgressiveInteraction esi = (FilterBasedProgressiveInteraction) model.interaction;
                // The erased result is committed before resultToSource, so the new source already
                // contains the erasing.
                confirmErasingInteraction(esi.getFilter(), esi.getState());
                model.resultToSource();
            }
            else {
                // On cancel, the result filter is computed again so the picture returns to how it
                // was before erasing.
                activity.computeBitmap(model.resultFilter, Filter.PRIORITY_1);
            }
            model.interaction.stop(confirm);
            // Cleared after stop so that a later startErasing finds no interaction.
            model.interaction = null;
        }
        if (confirm)
        {
            activity.sendGoogleAnalyticsEvent("Filters", "Make", "ERASE");
        }
    }

    public void syncBlendModeButtons()
    {
        // Any blend mode other than INTENSITY is shown as the normal button.
        switch (model.blendMode) {
            case INTENSITY:
                blendIntensityAOEButton.setChecked(true);
                break;
            default:
                blendNormalAOEButton.setChecked(true);
                break;
        }
    }

    public void syncSelectors()
    {
        if (activity == null)
            return;
        activity.getModel();
    }

    public void tryColorPickAt(float x, float y)
    {
        if (model.resultBitmap != null)
        {
            Bitmap bitmap = model.resultBitmap;
            int posx = Math.round(bitmap.getWidth() * x);
            int posy = Math.round(bitmap.getHeight() * y);
            // x and y are fractions of the bitmap size. For example, x = 0.5 on an 800-pixel-wide
            // bitmap gives 400. x = 1.0 rounds to 800, which is out of range, so no pick happens.
            if (posx >= 0 && posy >= 0 && posx < bitmap.getWidth() && posy < bitmap.getHeight())
            {
                fireColorPick(bitmap.getPixel(posx, posy));
            }
        }
    }

    protected PapActivity activity;
    public Model model;
    protected ViewGroup rootView;
    protected PictureView pictureView;
    protected Toolbar topToolbar, mainToolbar, parametersToolbar, cancelConfirmToolbar;
    protected ToolbarToggleButton blendNormalAOEButton, blendIntensityAOEButton;
    protected ToolbarButton undoButton, redoButton;
    protected CropView cropView;
    protected ViewManager viewManager;
    protected ToolbarButton cameraButton;
    protected ToolbarToggleButton videoFrameButton;
    protected ArrowTooltip livePreviewTooltip;

    protected DelegationMode delegationMode = DelegationMode.None;

    /**
     * Toolbar whose pro button opens the purchase screen.
     */
    public class Toolbar extends com.bravotec.gui.Toolbar
    {
        public Toolbar(Context context) {
            super(context);
        }

        @Override
        public void onPro() {
            activity.showPurchase();
        }
    }

    public class EraserInvertAction implements ToggleAction
    {
        @Override
        public void run(View view, boolean checked) {
            if (model.interaction instanceof EraserProgressiveInteraction)
            {
                ((EraserProgressiveInteraction) model.interaction).opacity = checked ? -1.0f : 1.0f;
            }
        }
    }

    public class EraserBrushAction implements ToggleAction
    {
        public float size;
        public float hardness;
        public float value;
        public float step;

        public EraserBrushAction(float size, float hardness)
        {
            // Defaults are value 100 and step one third of the size. For example, size 30 gives
            // step 10, which run turns into radius 0.3 and step 0.1.
            this(size, hardness, 100, size/3.0f);
        }

        public EraserBrushAction(float size, float hardness, float value, float step)
        {
            this.size = size;
            this.hardness = hardness;
            this.value = value;
            this.step = step;
        }

        @Override
        public void run(View view, boolean checked) {
            // Only the button that becomes checked applies its brush; unchecking leaves the
            // current brush unchanged. Nothing happens unless an eraser interaction is active.
            if (checked && model.interaction instanceof EraserProgressiveInteraction)
            {
                ((EraserProgressiveInteraction) model.interaction).hardness = hardness;
                ((EraserProgressiveInteraction) model.interaction).radius = 0.01f * size;
                ((EraserProgressiveInteraction) model.interaction).value = value;
                ((EraserProgressiveInteraction) model.interaction).step = 0.01f * step;
            }
        }
    }

    public class PerturbateAOEAction implements Runnable
    {
        @Override
        public void run() {
            // Perturbing, like softening below, is done only when settings.hasFull() is true;
            // otherwise the action does nothing.
            if (model.settings.hasFull()) {
                model.perturbateAreaOfEffect();
            }
        }
    }

    public class SoftenAOEAction implements Runnable
    {
        @Override
        public void run() {
            if (model.settings.hasFull()) {
                model.softenAreaOfEffect();
            }
        }
    }

    public class InvertAOEAction implements Runnable
    {
        @Override
        public void run() {
            model.invertAreaOfEffect();
        }
    }

    public class ClearAOEAction implements Runnable
    {
        @Override
        public void run() {
            model.clearAreaOfEffect();
        }
    }

    public class CropAction implements ToggleAction
    {
        float ratio;

        public CropAction(float ratio)
        {
            this.ratio = ratio;
        }

        @Override
        public void run(View view, boolean checked) {
            // Only the newly checked ratio button sets the aspect ratio.
            if (checked) {
                cropView.setAspectRatio(ratio);
            }
        }
    }

    protected float currentRotationInDegrees = 0.0f;

    public class RotateAction implements Runnable
    {
        float angleInDegrees;

        public RotateAction(float angleInDegrees)
        {
            this.angleInDegrees = angleInDegrees;
        }

        @Override
        public void run() {
            // Rotation builds up across presses, and the Rotate filter is always applied to the
            // unrotated source filter. For example, +90 then -90 returns to 0 and removes the
            // Rotate filter. Four presses of +90 give 360, which keeps a Rotate filter.
            currentRotationInDegrees += angleInDegrees;
            // The 0.001-degree tolerance absorbs float error from adding non-exact angles.
            if (Equality.approxEqual(currentRotationInDegrees, 0.0f, 0.001f))
            {
                getModel().preFilter.setArg("source", getModel().sourceFilter, Filter.PRIORITY_0);
            }
            else {
                fitResult = true;
                Rotate rotate = new Rotate();
                rotate.setArg("source", getModel().sourceFilter);
                rotate.setArg("angle_in_degrees", new Constant(currentRotationInDegrees));
                getModel().preFilter.setArg("source", rotate, Filter.PRIORITY_0);
            }
        }
    }

    protected boolean fitResult = true;

    public void updateUndoRedoButtons() {
        // Posted to the UI thread so history changes on other threads can update the buttons.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(model.filterHistory.canUndo());
                redoButton.setEnabled(model.filterHistory.canRedo());
            }
        });
    }

    public void updateVideoUI() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoFrameButton != null) {
                    videoFrameButton.setVisibility(model.sourceIsVideo ? View.VISIBLE: View.GONE);
                }
            }
        });
    }

    public static class EffectGroupViews
    {
        public final ToolbarToggleButton button;
        public final FluidSelector selector;

        public EffectGroupViews(ToolbarToggleButton button, FluidSelector selector)
        {
            this.button = button;
            this.selector = selector;
        }
    }

    public class ShowEffectGroup implements ToggleAction
    {
        FluidSelector selector;
        Runnable[] extraActions = null;
        boolean showParameters;

        public ShowEffectGroup(FluidSelector selector, boolean showParameters)
        {
            this.selector = selector;
            this.showParameters = showParameters;
        }

        public ShowEffectGroup(FluidSelector selector, boolean showParameters, Runnable ...actions)
        {
            this.selector = selector;
            this.showParameters = showParameters;
            this.extraActions = actions;
        }

        @Override
        public void run(View button, boolean checked) {
            if (checked) {
                model.saveAreaOfEffect();
                viewManager.disableBack(600);
                // Returning from this state unchecks the group button, runs RESET_FILTERS, and
                // runs the confirm or cancel actions for the filter.
                viewManager.pushCurrentState(ViewManager.State.create("ROOT")
                    .modifyChecked(button, false)
                    .actions("RESET_FILTERS")
                    .confirmActions("CONFIRM_FILTER")
                    .cancelActions("CANCEL_FILTER"));
                activity.setFlickLoadEnabled(false);
                viewManager.showInPage(selector);
                viewManager.hide(mainToolbar);
                viewManager.hide(topToolbar);
                if (showParameters) {
                    viewManager.showInPage(parametersToolbar);
                }
                else {
                    viewManager.hide(parametersToolbar);
                }
                viewManager.showInPage(cancelConfirmToolbar);
                // If nothing is selected yet, the first object of the selector is used. The cast
                // requires an ObjectSetModel.
                Object firstModel = selector.getSelection();
                if (firstModel == null) {
                    Object[] models = ((FluidSelector.ObjectSetModel) selector.getModel()).objects;
                    if (models != null && models.length > 0) {
                        firstModel = models[0];
                    }
                }
                if (firstModel != null) {
                    // Forced notification makes listeners fire even when this object is already
                    // the selection.
                    selector.setSelectionWithForcedNotification(firstModel);
                }
                // Extra actions run last, after the selection has been set.
                if (extraActions != null) {
                    for (Runnable action : extraActions) {
                        action.run();
                    }
                }
            }
        }
    }

}
