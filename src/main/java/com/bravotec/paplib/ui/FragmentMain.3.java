package com.bravotec.paplib.ui;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Layouts;
import com.bravotec.gui.ObjectLayerView;
import com.bravotec.gui.ObjectLayerView2;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.PixelGridView;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.gui.VisibilityHandler;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.model.UsageStats;
import com.bravotec.paplib.ui.util.ColorPickListener;
import com.bravotec.paplib.ui.util.FunctionalViewGroup;
import com.bravotec.paplib.ui.util.ResolutionHandler;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.util.Function1;
import com.bravotec.util.Log;
import com.bravotec.util.RunOnce;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();

    public Model model;

    // the current edit mode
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
        ColorPick
    }

    /**
     * Touch routing in the picture listener depends on the effective mode, not on this field
     * directly.
     */
    protected DelegationMode delegationMode = DelegationMode.None;

    public DelegationMode getDelegationMode() {
        return delegationMode;
    }

    protected PapActivity activity;

    public static class EffectGroupViews {
        public final ToolbarToggleButton button;
        public final FluidSelector selector; // this is the icon strip at the bottom of the screen
        public EffectGroupViews(ToolbarToggleButton button, FluidSelector selector) {
            this.button = button;
            this.selector = selector;
        }
    }

    public ArrayList<View> filterParameterButtons2 = new ArrayList<>();
    public HashMap<String, FunctionalViewGroup> functionalViewGroups = new HashMap<>();
    protected HashMap<String, ToolbarToggleButton> typeButtonsByName = new HashMap<>();
    protected HashMap<String, SelectorBuilder> typeSelectorBuilderByName = new HashMap<>();

    public HashMap<String, Runnable> declaredViewGroups = new HashMap<>();

    protected EffectType currentEffectType = null;
    public EffectType getCurrentEffect() { return currentEffectType; }

    protected ViewManager viewManager;

    protected boolean fitResult = true;

    protected CropView cropView;

    protected ColorPickListener colorPickListener;

    protected RelativeLayout layer1;
    protected RelativeLayout layer2;

    protected View[] panZoomButtons;

    protected View background;
    protected ViewGroup rootView;
    protected PictureView pictureView;

    protected PixelGridView pixelGridView;
    protected ObjectLayerView objectLayerView;
    public ObjectLayerView2 objectLayerView2;
    protected BitmapSelectionView selectionView;
    protected ToolbarButton cameraButton;

    protected VisibilityHandler handIconVisibilityHandler;

    public void crop() {
        Log.d(TAG, ">>>>>>>>> crop?");
        
        RectF bounds = cropView.getCropBounds();
        
        PictureView pictureView = (PictureView) rootView.findViewById(R.id.img_view);
        if (pictureView != null) {
            Log.d(TAG, ">>>>>>>>> crop");
            
            Matrix originalToScreen = pictureView.getImageMatrix();
            Matrix screenToOriginal = new Matrix();
            originalToScreen.invert(screenToOriginal);
        
            // Maps the crop rectangle from screen space back into bitmap pixels, so the 4-pixel
            // minimum below is measured on the image, not on the screen.
            screenToOriginal.mapRect(bounds);

            float x1, x2, y1, y2;
            x1 = bounds.left;
            x2 = bounds.right;
            y1 = bounds.top;
            y2 = bounds.bottom;

            // With no bitmap the divisor is 1, so the crop arguments stay in bitmap pixels.
            float width = pictureView.getBitmap() != null ? pictureView.getBitmap().getWidth() : 1;

            // only crop to a valid area of at least 4 pixels on each side
            if (x2 > x1 && y2 > y1 && x2 - x1 >= 4 && y2 - y1 >= 4) {

                fitResult = true;

                Log.d(TAG, ">>>>>>>>> crop "+x1+" "+y1+" "+x2+" "+y2);

                // Every coordinate, y included, is divided by the bitmap width, so the crop filter
                // gets values in units of image width. On an 800x600 bitmap, y2 = 600 becomes 0.75
                // and x2 = 800 becomes 1.0.
                getModel().cropFilter.setArg("x1", new Constant(x1/width), "SILENT");
                getModel().cropFilter.setArg("x2", new Constant(x2/width), "SILENT");
                getModel().cropFilter.setArg("y1", new Constant(y1/width), "SILENT");
                getModel().cropFilter.setArg("y2", new Constant(y2/width), "SILENT");

                // The result must read from the crop filter before resultToSource() runs, or the
                // uncropped result would become the new source.
                getModel().resultFilter.setArg("source", getModel().cropFilter);

                getModel().resultToSource();

                activity.sendGoogleAnalyticsEvent("Filters", "Make", "CROP");
            }

            Log.d(TAG, ">>>>>>>>> crop:"+ bounds);
        }
    }


    public void cancelCurrent() {
        // Cancel and confirm both return the view stack to the "ROOT" tag; the boolean passed is
        // the only difference.
        activity.sendGoogleAnalyticsEvent("Filters", "Cancel", model.getTopFilterName() + "/" +currentEffectType);
        viewManager.backToTag("ROOT", false);
    }

    public void confirmCurrent() {
        activity.sendGoogleAnalyticsEvent("Filters", "Confirm", model.getTopFilterName() + "/" + currentEffectType);
        viewManager.backToTag("ROOT", true);
    }

    protected void confirmErasingInteraction(Filter filter, ProgressiveState state) {
        if (state != null && state.result != null) {
            // Changed args are applied before the cache entry is stored, so the SHA1 key reflects
            // the new arguments and matches the filter installed as the result source.
            Filters.changeConstantArgs(filter, state.changedArgs);
            model.getCache().set(filter.getSHA1(), state.result);
            model.resultFilter.setArg("source", filter);
        }
    }

    protected ResolutionHandler resolutionHandler;

    public Runnable cancelDelegationMode() {
        return new Runnable() {
            @Override
            public void run() {
                pictureView.setDelegateTouchMotion(false);
            }
        };
    }


    public int countProEffects() {
        // Tolerates null groups, null effect arrays and null entries, and counts only effects
        // flagged isPro.
        if (effectGroups == null) return 0;

        int count = 0;
        for(EffectGroup eg: effectGroups) {

            if (eg == null) continue;
            if (eg.effects == null) continue;


            for (EffectType eff: eg.effects) {

                if (eff == null) continue;

                if (eff.isPro) count += 1;
            }
        }

        return count;
    }


    protected EffectGroup[] effectGroups;

    protected Toolbar mainToolbar;

    /**
     * Builds a hidden icon strip, 100dp tall and pinned to the bottom of layer1, plus a toolbar
     * toggle that shows it. Both are registered under the group name, so a second group with the
     * same name replaces the first in the maps.
     */
    protected EffectGroupViews buildEffectGroupViews(final EffectGroup effectGroup, int pos) {
        // so this is going to be an icon strip at the bottom of the screen
        SelectorBuilder b = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {
            Paint paint = new Paint();

            @Override
            public String getName(Object data) {
                return data.toString();
            }
            @Override
            public int getValueCount() {
                return effectGroup.effects.length;
            }

            @Override
            public Object get(int index) {
                return effectGroup.effects[index];
            }

            @Override
            public boolean requiresPro(Object data) {
                if (!(data instanceof EffectType)) return false;
                EffectType et = (EffectType) data;
                return et.isPro;
            }



            @Override
            public void modifyParameters(com.bravotec.paplib.model.Parameters params, Object data) {
            }

            @Override
            public void modifyModel(Model model, final Object selectorData, int selectedIndex) {

                if (!(selectorData instanceof EffectType)) return;

                final EffectType type = (EffectType) selectorData;


                setCurrentEffect(type);
                activity.sendGoogleAnalyticsEvent("Filters", "Select", currentEffectType == null? "null" : currentEffectType.name);

                // modifyModel may be called off the UI thread, so all view changes are posted to
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EffectType data = (EffectType) selectorData;

                        // instantiate the appropriate declared view groups if needed
                        for (String id : data.functionalViewGroups) {
                            if (declaredViewGroups.containsKey(id)) {
                                Runnable r = declaredViewGroups.get(id);
                                r.run();
                                declaredViewGroups.remove(id);
                                FunctionalViewGroup fvg = functionalViewGroups.get(id);
                            }
                        }

                        for (View v : filterParameterButtons2) {
                            if (selectorData instanceof EffectType) {
                                EffectType et = (EffectType) selectorData;
                                if (et.uses(FragmentMain.this, v)) {
                                    viewManager.show(v);
                                } else {
                                    viewManager.hide(v);
                                }

                                // Toggle buttons are only ever checked here, never unchecked, so a
                                // toggle keeps its checked state when the next effect does not
                                // mark it.
                                if (v instanceof ToggleButton) {
                                    if (et.hasChecked(FragmentMain.this, v)) {
                                        ((ToggleButton)v).setChecked(true);
                                    }
                                }
                            }
                        }

                        for (View v : panZoomButtons) {
                            if (selectorData instanceof EffectType) {
                                EffectType et = (EffectType) selectorData;
                                if (et.uses(FragmentMain.this, v)) {
                                    viewManager.show(v);
                                } else {
                                    viewManager.hide(v);
                                }

                                if (v instanceof ToggleButton) {
                                    if (et.hasChecked(FragmentMain.this, v)) {
                                        ((ToggleButton)v).setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public String getMessageType() {
                return "EFFECT_TYPE";
            }

            @Override
            public void draw(Object selectorData, final Canvas canvas, float x, float y, final float w, final float h) {

                if (!(selectorData instanceof EffectType)) return;

                final EffectType type = (EffectType) selectorData;


                // the preview is computed asynchronously; wait for it before drawing
                final Object waiter = new Object();
                final Bitmap[] targetBitmap = new Bitmap[1];

                final boolean[] computeDone = {false};

                type.computePreviewBitmap(activity, (int)w, (int)h,
                    new Function1() {
                        public Object eval(Object object) {

                            synchronized (waiter) {
                                computeDone[0] = true;

                                if (object instanceof Bitmap) {
                                    targetBitmap[0] = (Bitmap) object;
                                } else if (object instanceof ScaledBitmap) {
                                    targetBitmap[0] = ((ScaledBitmap) object).bitmap;
                                }

                                waiter.notify();
                            }
                            return null;
                        }
                    });

                synchronized (waiter) {
                    if (!computeDone[0]) {
                        try {
                            // If interrupted, drawing continues with whatever bitmap was stored,
                            // possibly null, in which case nothing is drawn.
                            waiter.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Bitmap b = targetBitmap[0];
                if (b != null) {

                    int bitmapW = b.getWidth();
                    int bitmapH = b.getHeight();

                    float sx = w / bitmapW;
                    float sy = h / bitmapH;
                    // The larger of the two ratios makes the preview cover the whole cell, and
                    // clipRect trims the overflow. For a 100x100 cell and a 200x100 bitmap: sx =
                    // 0.5, sy = 1, f = 1. The image is drawn 200x100 around the cell centre and
                    // cut to 100 wide.
                    float f = Math.max(sx, sy);
                    // drawW and drawH are half extents, measured from the cell centre (x0, y0).
                    float drawW = bitmapW * f / 2;
                    float drawH = bitmapH * f / 2;

                    float x0 = x + w / 2;
                    float y0 = y + h / 2;

                    canvas.save();
                    canvas.clipRect(x, y, x + w, y + h);
                    canvas.drawBitmap(b, new Rect(0, 0, bitmapW, bitmapH), new RectF(x0 - drawW, y0 - drawH, x0 + drawW, y0 + drawH), paint);
                    canvas.restore();

                }
            }
        });

        final FluidSelector selector = b.create(activity).hide().build();
        Layouts.bottom(layer1, selector, (int) AndroidUtils.dpToPixels(getActivity(), 100));


        ToolbarToggleButton b2 = mainToolbar.newToggleButton(effectGroup.resId, new ShowEffectGroup(selector, effectGroup.hasParameters(), new Runnable() {
            @Override
            public void run() {
                // The RunOnce key includes the group name, so each group's first-run tip is shown
                // at most once.
                RunOnce.runAsync("first_run_tip_"+effectGroup.name, activity, new Runnable() {
                    @Override
                    public void run() {
                        if (effectGroup.firstRunTip != null) {
                            activity.getTipDisplay().showTip(effectGroup.firstRunTip);
                        }
                    }
                });
            }
        }));
        b2.setLabel(effectGroup.name.toUpperCase());
        b2.setFitLabelToWidth(effectGroup.fitLabel);
        typeButtonsByName.put(effectGroup.name, b2);
        typeSelectorBuilderByName.put(effectGroup.name, b);

        if (effectGroup.tip != null) {
            activity.getTipDisplay().addLongPressTip(b2, effectGroup.tip);
        }

        // A negative pos appends the button; any other value inserts it at that index.
        if (pos < 0) {
            mainToolbar.add(b2);
        } else {
            mainToolbar.addAt(b2, pos);
        }

        return new EffectGroupViews(b2, selector);
    }

    /**
     * The deletion runs on a background thread. The alert with the deleted count is posted back to
     * the UI thread because it touches views.
     */
    protected void deleteBookmarks(final int count, final float numExchangesCoeff, final float propExchangesCoeff) {

        (new Thread() {
            public void run() {

                final int deletedCount = model.deleteBookmarks(count, numExchangesCoeff, propExchangesCoeff);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.alert(String.format(getString(R.string.bookmarks_deleted), Integer.toString(deletedCount)));
                    }
                });

            }
        }).start();
    }

    protected void clearCaches(String comment) {
    }

    public void fireColorPick(int color) {
        Log.d(TAG, "color pick: " + color);
        if (colorPickListener != null) colorPickListener.onColorChanged(color);
    }

    /**
     * rootView and activity must be set before this runs. Every view lookup assumes the ids exist,
     * and initViewManager() comes last because it relies on the fields assigned above.
     */
    public View doCreateView() {
        model = activity.getModel();

        // The resolution handler is created only once and kept across later view creations.
        if (resolutionHandler == null) {
            resolutionHandler = new ResolutionHandler(activity);
        }


        background = rootView.findViewById(R.id.background);

        pictureView = (PictureView) rootView.findViewById(R.id.img_view);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TAP!");
            }
        });

        pictureView.addListener(new PictureView.DefaultListener() {
            float[] n = new float[9];
            // Float.MIN_VALUE is the smallest positive float, so the first real scale almost
            // always counts as a change.
            float prevMinScale = Float.MIN_VALUE;

            @Override
            public void onClick() {
                if (getEffectiveDelegationMode() == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onClick();
                }
            }

            @Override
            public void onNonConsumedMouseUp() {
                objectLayerView.mouseUp();
            }

            @Override
            public void onMatrixChange(Matrix matrix) {
                // FIXME: we are creating a new matrix at each event. Avoid.
                objectLayerView.setMatrix(matrix);
                pixelGridView.setMatrix(matrix);
                selectionView.setMatrix(matrix);

                if (pictureView.getBitmap() != null) {
                    Matrix matrix2 = new Matrix(matrix);
                    float scale = model.getPictureScaling(pictureView.getBitmap());
                    if (scale > 0.0f) {
                        // objectLayerView2 works in a frame with its origin at the bitmap centre
                        // and units scaled by the model's picture scaling. A non-positive scale
                        // leaves its previous matrix in place.
                        matrix2.preTranslate(pictureView.getBitmap().getWidth() * 0.5f, pictureView.getBitmap().getHeight() * 0.5f);
                        matrix2.preScale(scale, scale);
                        objectLayerView2.setMatrix(matrix2);
                    }
                }

                matrix.getValues(n);
                // Records the smaller of the two axis scales from this event. Only changes in that
                // value get past the early return.
                float minScale = Math.min(n[Matrix.MSCALE_X], n[Matrix.MSCALE_Y]);
                if (minScale == prevMinScale) {
                    return;
                }
                prevMinScale = minScale;
            }

            @Override
            public void onTranslation(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5, float x6, float y6, int pointerCount, int pointerIndex) {
                DelegationMode dm = getEffectiveDelegationMode();

                if (dm == DelegationMode.Interaction && model.interaction != null) {
                    // In Interaction mode, touch events go to the model's interaction only when
                    // one exists; otherwise translation and scale fall through to the delegated
                    // handlers.
                    model.interaction.onTranslation(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, pointerCount, pointerIndex);
                } else if(dm == DelegationMode.ColorPick) {
                    Log.d(TAG, "Color pick at " + x1 + "," + y1 + " / "+ x2 + "," +y2+ " / " + x3 + "," +y3);
                    // Colour picking samples the third coordinate pair of the translation event.
                    tryColorPickAt(x3, y3);
                } else {
                    onDelegatedTranslation(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, pointerCount, pointerIndex);
                }
            }

            @Override
            public void onTouchDown(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {
                DelegationMode dm = getEffectiveDelegationMode();
                if (dm == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onTouchDown(x, y, where, size, pressure, timeEllapsed, pointerCount, pointerIndex);
                }
            }

            @Override
            public void onTouchUp(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {
                DelegationMode dm = getEffectiveDelegationMode();
                if (dm == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onTouchUp(x, y, where, size, pressure, timeEllapsed, pointerCount, pointerIndex);
                }
            }

            @Override
            public void onScale(float x1, float y1, float x2, float y2, float x3) {

                    DelegationMode dm = getEffectiveDelegationMode();
                    if (dm == DelegationMode.Interaction && model.interaction != null) {
                        model.interaction.onScale(x1, y1, x2, y2, x3);
                    } else {
                        onDelegatedScale(x1, y1, x2, y2, x3);
                    }
            }
        });

        pixelGridView = (PixelGridView) rootView.findViewById(R.id.pixel_grid_view);
        pixelGridView.setDisabled(true);
        pixelGridView.setVisibility(View.INVISIBLE);

        selectionView = (BitmapSelectionView) rootView.findViewById(R.id.selection_view);
        selectionView.setVisibility(View.VISIBLE);
        selectionView.addListener(new BitmapSelectionView.Listener() {
            @Override
            public void onIndicatorLongPress() {
                showAreaOfEffectContextMenu();
            }
        });

        objectLayerView = (ObjectLayerView) rootView.findViewById(R.id.object_layer_view);
        objectLayerView.setDisabled(true);
        objectLayerView.setDelegateMouseUp(true);
        objectLayerView.addListener(new ObjectLayerView.Listener() {
            @Override
            public void onSelectionChanged(ObjectLayerView.Shape newShape) {

            }
        });

        objectLayerView2 = (ObjectLayerView2) rootView.findViewById(R.id.object_layer_view2);
        objectLayerView2.setDisabled(true);
        objectLayerView2.setDelegateMouseUp(true);

        cropView = (CropView) rootView.findViewById(R.id.crop_view);

        layer1 = (RelativeLayout) rootView.findViewById(R.id.layer1);
        layer2 = (RelativeLayout) rootView.findViewById(R.id.layer2);

        View handIconContainer = rootView.findViewById(R.id.hand_icon_container);
        // The hand icon fades in steps of 0.05 alpha and never goes above 0.75.
        handIconVisibilityHandler = new VisibilityHandler(handIconContainer, true)
                .setAlphaDelta(0.05f)
                .setMaxAlpha(0.75f);

        Log.d(TAG, ")))))))))) FragmentMain instantation (views initialized)");

        initViewManager();

        Log.d(TAG, ")))))))))) FragmentMain instantation (ViewManager initialized)");


        return rootView;
    }

    protected void checkShowLivePreviewNotification() {
        // The notification is skipped while the view manager has a previous state to return to.
        if (viewManager != null && viewManager.hasPreviousState()) {
            return;
        }

        // The notification is shown only if the camera button is visible, the user has had at
        // least 2 sessions and run at least 10 filters, a non-generate filter exists, and the
        // system camera mode is not selected. RunOnce limits it to a single showing.
        if (cameraButton != null && cameraButton.isShown()) {
            UsageStats stats = activity.getModel().usageStats;
            if (stats.sessionCount < 2) return;
            if (stats.filtersRunCount < 10) return;
            if (!hasNonGenerateFilter()) return;
            Settings.CameraMode cm = activity.getModel().getSettings().cameraMode;
            if (cm == Settings.CameraMode.SYSTEM_CAMERA) return;

            RunOnce.runAsync("live_preview_notification", activity, new Runnable() {
                public void run() {
                    showLivePreviewNotification();
                }
            });
        }
    }

    /**
     * The crop frame is reset to cover the whole new image, expressed in screen coordinates
     * through the current image matrix. A null bitmap leaves the crop view as it was.
     */
    public void displayedResultChanged(Bitmap bitmap) {
        if (bitmap != null) {
            RectF originalBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Matrix m = pictureView.getImageMatrix();
            m.mapRect(originalBounds);

            cropView.setBounds(originalBounds);
            cropView.setFullImageCrop();
            cropView.postInvalidate();

        }
    }
}
