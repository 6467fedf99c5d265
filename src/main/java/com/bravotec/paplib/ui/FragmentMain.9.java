package com.bravotec.paplib.ui;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.PixelGridView;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Message;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.UsageStats;
import com.bravotec.paplib.ui.util.ColorPickListener;
import com.bravotec.paplib.ui.util.ResolutionHandler;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Crash;
import com.bravotec.util.Exceptions;
import com.bravotec.util.Generator;
import com.bravotec.util.Log;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk2;
import java.util.Observable;
import java.util.Observer;

/**
 * Main editing screen fragment.
 */
public abstract class FragmentMain extends Fragment
{
    private static final String TAG = FragmentMain.class.toString();

    /**
     * Chooses how picture gestures are routed to the current effect. The effect maps each mode to
     * the fields and filters it changes.
     */
    public enum DelegationMode {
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

    protected PapActivity activity;
    public Model model;

    protected DelegationMode delegationMode = DelegationMode.None;
    protected DelegationMode locusDelegationMode = DelegationMode.None;
    protected EffectType currentEffectType = null;

    // ui elements; some may be null depending on screen/configuration
    protected ViewGroup rootView;
    protected ResolutionHandler resolutionHandler;
    protected PictureView pictureView;
    protected BitmapSelectionView selectionView;
    protected PixelGridView pixelGridView;
    protected Observer modelObserver;
    protected ToolbarButton repeatButton;
    protected ToolbarButton confirmButton;
    protected ToolbarButton cameraButton;
    protected ToolbarButton movieCCButton;

    protected void onAreaOfEffectChanged() {
        if (currentEffectType!=null) {
            // reapply the current effect to the changed area of effect
            currentEffectType.apply(model,1);
        }
    }

    /**
     * Size of the result at the last fit, or null after a source change.
     */
    protected PointF fittedResolution =null;
    protected boolean fitResult = true;

    protected ToolbarToggleButton makeTraceButton(int icon, final DelegationMode id) {
        return makeTouchButton(icon, id, false, false,true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, ")))))))))) FragmentMain instantation (createView)");
        Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ FragmentMain.onCreateView  model=" + model);
        // Without a container there is nothing to attach to, so no view is created.
        if (container==null) return null;

        activity = (PapActivity)getActivity();

        // Inflation and view setup go through the memory manager. The runnable is its fallback,
        // which tells the user the failure cannot be recovered.
        return activity.memoryManager.attempt(new TypedFunction0<View>() {
            @Override
            public View eval() {
                rootView = (ViewGroup) inflater.inflate(
                        R.layout.fragment_pap_main,
                        container, false);

                return doCreateView();
            }
        }, 2, new Runnable() {
            @Override
            public void run() {
                activity.alert(getString(R.string.error_out_of_memory_unrecoverable));
            }
        });
    }

    /**
     * Does nothing when there is no current effect or the effect has no scaling fields for this
     * mode. Otherwise the effect first adjusts the scale, then applies it to each of its
     * delegation filters. Errors are logged and reported without rethrowing, so a failed gesture
     * step doesn't stop later ones.
     */
    public void onDelegatedScale(float fx, float fy, float scale, float tlx, float tly) {
        DelegationMode dmode = getEffectiveDelegationMode();
        if (currentEffectType!=null) {
            try {
                String[] fields = currentEffectType.getScalingFields(dmode);
                if (fields != null) {
                    scale = currentEffectType.getScaling(dmode, scale);
                    for (Filter scaler : currentEffectType.getDelegationFilters(dmode)) {
                        model.applyScaling(scaler, scale, fields);
                    }
                }
            } catch (Throwable t) {
                Log.w(TAG, "Exception in onDelegatedScale: " + Exceptions.toString(t, 4));
                activity.sendGoogleAnalyticsException(t, false);
            }
        }
    }

    public void onDelegatedTranslation(float fx, float fy,
                                       float tlx, float tly,
                                       float originx, float originy, float width, float height,
                                       float totalx, float totaly,
                                       float x, float y,
                                       int w,int h) {
        // A zero widget width or height means the gesture cannot be mapped, so it is ignored.
        if (currentEffectType==null || w==0 || h==0) return; // widget details missing, or no current selected effect

        try {
            DelegationMode dmode = getEffectiveDelegationMode();
            currentEffectType.applyDelegation(dmode, model, width, height, totalx, totaly, x, y);
        } catch (Throwable t) {
            Log.w(TAG, "Exception in onDelegatedTranslation: " + Exceptions.toString(t, 4));
            activity.sendGoogleAnalyticsException(t, false);
        }
    }

    @Override
    public void onPause() {
        // Removes the observer added in onResume so a paused fragment gets no model updates.
        super.onPause();
        ((PapActivity) getActivity()).getModel().deleteObserver(modelObserver);
        if (selectionView != null) selectionView.stopAnimationThread();
    }

    // called when a model parameter changes.
    protected void parametersChange(String effectName, int argc) {
    }

    // called when the application settings change.
    protected void refreshComponentsAfterSettingsChange() {
        if (model.getSettings().appMode != "FREE") {
            applyProMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ")))))))))) FragmentMain instantation (onResume start)");
        fitResult = true;
        resolutionHandler.checkForResolutionChange();

        // A new observer is made on every resume and removed in onPause, so only one is registered
        // at a time. Notifications may come from any thread, so view updates for RESULT and SOURCE
        // are posted to the UI thread.
        modelObserver = new Observer() {
            public void update(Observable o, Object arg) {
                if (!isDetached()) {
                    final Message msg = (Message) arg;
                    // A new source drops the caches and the fitted size, and forces the next
                    // result to be refitted.
                    if (msg.type == "SOURCE") {
                        clearCaches("SOURCE");
                        fittedResolution = null;
                        Log.d(TAG, "*************** SOURCE changed, fitResult=true");
                        fitResult = true;
                        updateVideoUI();
                    } else if (msg.type == "PARAMETERS") {
                        // PARAMETERS messages carry the argument count at index 0 and the effect
                        // name at index 1.
                        parametersChange(msg.args[1].toString(), (Integer) msg.args[0]);
                    } else if (msg.type == "SETTINGS") {
                        refreshComponentsAfterSettingsChange();
                        resolutionHandler.checkForResolutionChange();
                    } else if (msg.type == "RESULT_INSTANCES") {
                    } else if (msg.type == "SYNC_SELECTOR_REQUEST") {
                        syncSelectors();
                    }

                    if (msg.type == "RESULT" || msg.type == "SOURCE") {
                        if (pictureView != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may have been detached between the model
                                    // notification and this UI-thread run, so the check is
                                    // repeated here.
                                    if (!isDetached() && isAdded()) {
                                        final float aspect = activity.getApp().getPixelAspectRatio();
                                        final Bitmap result = activity.getModel().resultBitmap;
                                        if (msg.type.equals("RESULT") && result != null) {
                                            int maxTextureSize = activity.getModel().settings.maxTextureSize;
                                            try {
                                                // The result is scaled to fit within the maximum
                                                // texture size in both dimensions. All sizes below
                                                // use this scaled bitmap, not the model's result.
                                                Bitmap resultToDisplay = Bitmaps.scaleIfNeeded(result, maxTextureSize, maxTextureSize);
                                                float x = 0;
                                                float y = 0;
                                                pixelGridView.setBounds(x, y, resultToDisplay.getWidth(), resultToDisplay.getHeight());
                                                selectionView.setTargetDimensions(resultToDisplay.getWidth(), resultToDisplay.getHeight());
                                                // Locks on the running interaction when there is
                                                // one, otherwise on the bitmap being shown, so the
                                                // bitmap swap and the refit decision happen as one
                                                // step.
                                                Object sync = model.interaction != null ? model.interaction : resultToDisplay;
                                                synchronized (sync) {
                                                    Bitmap currentBitmap = pictureView.getBitmap();
                                                    // A change in width/height ratio above 0.02 forces a
                                                    // refit, so the old pan and zoom are never kept on a
                                                    // differently shaped image. For example, 4:3 (1.333)
                                                    // against 16:9 (1.778) refits, while 1.333 against
                                                    // 1.35 keeps the transform.
                                                    if (currentBitmap != null &&
                                                            Math.abs((float) currentBitmap.getWidth() / (float) currentBitmap.getHeight() -
                                                                    (float) resultToDisplay.getWidth() / (float) resultToDisplay.getHeight()) > 0.02) {
                                                        // aspect ratio wont match, so set to true to refit
                                                        fitResult = true;
                                                    }
                                                    // fitResult is set on resume, on a source change, on
                                                    // an effect change and on an aspect mismatch. It is
                                                    // cleared after one fit, so later results keep the
                                                    // user's pan and zoom.
                                                    if (fitResult) {
                                                        pictureView.setImageBitmap(resultToDisplay, aspect, getResources());
                                                        // The space held back is 1.3 toolbar sizes, passed
                                                        // as the second and fourth insets of the fit.
                                                        float reserve = getResources().getDimension(R.dimen.toolbar_size) * 1.3f;
                                                        pictureView.fitImageToViewBounds(0, reserve, 0, reserve);
                                                        fittedResolution = new PointF(resultToDisplay.getWidth(), resultToDisplay.getHeight());
                                                        fitResult = false;
                                                    } else {
                                                        pictureView.setImageBitmapAndPreserveTransform(resultToDisplay, aspect, getResources());
                                                    }
                                                }
                                                displayedResultChanged(resultToDisplay);
                                            } catch (OutOfMemoryError e) {
                                                activity.alert(getString(R.string.error_out_of_memory_for_resize_because_max_texture));
                                                activity.sendGoogleAnalyticsEvent("Error", "Out of memory on resize for max texture", "" + maxTextureSize);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    if (msg.type == "RESULT") {
                        final UsageStats usageStats = activity.getModel().usageStats;
                        if (cameraButton != null) {
                            // wait 2 seconds before trying to show
                            cameraButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkShowLivePreviewNotification();
                                }
                            }, 2000);
                        }
                    } else if (msg.type == "FILTER_HISTORY") {
                        updateUndoRedoButtons();
                    } else if (msg.type == "BOOKMARKS") {
                        model.filterBookmarks.saveToSharedPreferences(activity);
                    } else if (msg.type == "BOOKMARK" && msg.args.length == 1) {
                        Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) msg.args[0];
                        model.filterBookmarks.saveExtraToSharedPreferences(activity);
                    } else if (msg.type == "FILTER_CHANGE") {
                    } else if (msg.type == "AREA_OF_EFFECT") {
                        onAreaOfEffectChanged();
                        Filter mask = model.areaOfEffect != null ? model.areaOfEffect.area : null;
                        if (model.areaOfEffect != null) selectionView.setNegative(model.areaOfEffect.negative);
                        // A null mask clears the selection overlay. Otherwise the mask is rendered
                        // asynchronously and shown once its bitmap is ready. The negative flag is
                        // only updated when an area of effect exists.
                        if (mask == null) {
                            selectionView.setSelectionMap(null);
                        }  else {
                            activity.withBitmap(mask, new TypedThunk2<Filter, Bitmap>() {
                                @Override
                                public void eval(Filter filter, Bitmap bitmap) {
                                    Log.d(TAG, ">>>>>>>>>>>>>>>>>> Got selection w=" + bitmap.getWidth());
                                    selectionView.setSelectionMap(bitmap);
                                }
                            });
                        }
                    }
                }
            }
        };
        activity.getModel().addObserver(modelObserver);
        // Restores the last result when the fragment resumes. If any view used here is null, the
        // exception is logged and the rest of onResume still runs.
        if (activity.getModel().resultBitmap!=null) {
            try {
                final int w = activity.getModel().resultBitmap.getWidth();
                final int h = activity.getModel().resultBitmap.getHeight();
                pixelGridView.setBounds(0f, 0f, w, h);
                selectionView.setTargetDimensions(w,h);
                final float aspect = activity.getApp().getPixelAspectRatio();
                pictureView.setImageBitmapAndFit(activity.getModel().resultBitmap, aspect, getResources());
            } catch (NullPointerException t) {
                Crash.logException(t);
            }
        }
        updateUndoRedoButtons();
        updateVideoUI();
        // Caches are cleared as for a new source, because the source may have changed while the
        // fragment was paused.
        clearCaches("SOURCE");
        activity.showChangeLogOnFirstNewRun();
        Log.d(TAG, ")))))))))) FragmentMain instantation (onResume done)");
    }

    public void repeatCurrent() {
        activity.sendGoogleAnalyticsEvent("Filters", "Repeat", model.getTopFilterName()+"/"+currentEffectType);
        int maxdepth = model.resultFilter.getSourceDepth();
        final int d = maxdepth;
        // longer chains get a delay of up to a second before repeating
        final int repeatDelayMillis = maxdepth>40? Math.min(1000,1000*(d-40)/60) : 0;
        // Both buttons stay disabled until the model's repeat callback turns them back on, so a
        // repeat can't start while another is running.
        if (repeatButton!=null) repeatButton.setEnabled(false);
        if (confirmButton!=null) confirmButton.setEnabled(false);
        Runnable action = () -> {
            model.repeatResultAsync(() -> {
                if (repeatButton!=null) repeatButton.setEnabled(true);
                if (confirmButton!=null) confirmButton.setEnabled(true);
            });
            model.inFilterAddedBookmarksCount = 0;
            // The action may run from a posted callback, so the visibility change is sent to the
            // UI thread.
            if (movieCCButton != null) activity.runOnUiThread(() -> movieCCButton.setVisibility(View.GONE));
        };
       if (repeatDelayMillis>0) {
           // The Handler posts to the calling thread's looper, so this must be called from a
           // thread that has one.
           new Handler().postDelayed(action, repeatDelayMillis);
       } else {
           action.run();
       }
    }

    /**
     * Each ref setter returns a Runnable instead of acting at once, so it can be attached to a
     * control and run later. The model is looked up when the Runnable runs.
     */
    public Runnable setBalanceRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().balanceRef.setRef(filter);
            }
        };
    }

    public Runnable setIntensityRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().intensityRef.setRef(filter);
            }
        };
    }

    /**
     * The generator is evaluated when the Runnable runs, not when it is created, so each run may
     * set a new filter.
     */
    public Runnable setIntensityRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().intensityRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setRef(final String fieldname, final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().getRef(fieldname).setRef(filter);
            }
        };
    }

    /**
     * The ref is only changed when the curve effect's filter has the named field. Otherwise it
     * keeps its old value.
     */
    public Runnable setRef(final String fieldname, final EffectType curveEffect, final String curveFieldName) {
        return new Runnable()  {
            @Override
            public void run() {
                Filter f = curveEffect.getFilter().getRef(curveFieldName);
                if (f!=null) {
                    getModel().getRef(fieldname).setRef(f);
                }
            }
        };
    }

    /**
     * Running this also turns on touch delegation in the picture view, so later gestures reach the
     * current effect in the given mode.
     */
    public Runnable setDelegationMode(final DelegationMode mode) {
        return new Runnable()  {
            @Override
            public void run() {
                pictureView.setDelegateTouchMotion(true);
                delegationMode = mode;
            }
        };
    }

    public void setLocusDelegationMode(final DelegationMode mode) {
        locusDelegationMode = mode;
    }

    public Runnable setRoundednessRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().roundednessRef.setRef(filter);
            }
        };
    }

    public Runnable setColorRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().colorRef.setRef(filter);
            }
        };
    }

    public Runnable setColorRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().colorRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setCountRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().countRef.setRef(filter);
            }
        };
    }

    public Runnable setCountRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().countRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setAngleRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().angleRef.setRef(filter);
            }
        };
    }
    public Runnable setFlipRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().flipRef.setRef(filter);
            }
        };
    }

    public Runnable setPixelCountRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().pixelCountRef.setRef(filter);
            }
        };
    }
    public Runnable setPixelCountRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().pixelCountRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setDisplacementRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().displacementRef.setRef(filter);
            }
        };
    }

    public Runnable setIterationRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().iterationRef.setRef(filter);
            }
        };
    }

    public Runnable setAspectRatioRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().aspectRatioRef.setRef(filter);
            }
        };
    }

    public Runnable setBlendRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().blendRef.setRef(filter);
            }
        };
    }

    public Runnable setPosterizeRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().posterizeRef.setRef(filter);
            }
        };
    }

    public Runnable setPhaseRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().phaseRef.setRef(filter);
            }
        };
    }

    public Runnable setPhaseRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().phaseRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setDampeningRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().dampeningRef.setRef(filter);
            }
        };
    }

    public Runnable setPerspectiveRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().perspectiveRef.setRef(filter);
            }
        };
    }

    /**
     * Has an effect only when an area of effect is set. The filter then reads from the model's
     * pre-filter and uses the "default" aspect ratio.
     */
    public Runnable setPreFilterIfAreaOfEffect(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                if (model.hasAreaOfEffect()) {
                    filter.setArg("source", model.preFilter);
                    filter.setArg("aspect_ratio", new Constant("default"));
                }
            }
        };
    }


    /**
     * The previous effect is cancelled, and any running interaction is stopped and touch
     * delegation turned off, before the new effect is applied. Passing null leaves no current
     * effect.
     */
    public void setCurrentEffect(EffectType currentEffectType) {
        if (this.currentEffectType!=null) {
            this.currentEffectType.cancel();
            if (model.interaction!=null) {
                model.interaction.stop(false);
                model.interaction = null;
                pictureView.setDelegateTouchMotion(false);
            }
        }
        this.currentEffectType = currentEffectType;
        if (currentEffectType!=null) {
            currentEffectType.apply(model, 1);
        }
        // Forces the first result of the new effect to be fitted to the view.
        fitResult = true;
        model.inFilterAddedBookmarksCount = 0;
        if (movieCCButton != null) activity.runOnUiThread(new Runnable() { @Override public void run() { movieCCButton.setVisibility(View.GONE); } });
    }

    protected ColorPickListener colorPickListener;

    public void setColorPickListener(ColorPickListener cpl) {
        this.colorPickListener = cpl;
    }
}
