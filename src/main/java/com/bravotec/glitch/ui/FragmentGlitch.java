package com.bravotec.glitch.ui;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.model.GlitchModel;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.ui.FragmentMain;
import com.bravotec.util.Crash;

public class FragmentGlitch extends FragmentMain {
    public static final String SHOW_GENERATORS = "SHOW_GENERATORS";
    /**
     * Class.toString() adds a "class " prefix to the full class name.
     */
    public static final String TAG = FragmentGlitch.class.toString();

    // Preset pack groups, in toolbar order.
    protected GlitchActivity activity;
    private EffectGroup ppColorGroup;
    private EffectGroup ppArtGroup;
    private EffectGroup ppMirrorGroup;
    private EffectGroup ppSchematicsGroup;
    protected EffectType HORIZONTAL_GRADIENT;
    protected EffectType VERTICAL_GRADIENT;
    protected EffectType FOUR_CORNER_GRADIENT;
    protected EffectType ROUNDED_RECTANGLE_GRADIENT;
    protected EffectType RADIAL_GRADIENT;
    protected EffectType CHECKERBOARD;
    protected EffectType SPIROGRAPH;
    protected EffectType VORONOI;
    protected EffectType LINES;
    protected EffectType ADJUSTMENTS;
    protected View[] filterParameterButtons;
    protected ToolbarToggleButton genericResolutionAsCountButton;
    protected ToolbarToggleButton genericColor1Button;
    protected ToolbarToggleButton genericColor2Button;
    protected ToolbarToggleButton genericColor3Button;
    protected ToolbarToggleButton genericColor4Button;
    protected ToolbarToggleButton genericSmoothenButton;
    protected ToolbarToggleButton genericIteration10000Button;
    protected ToolbarToggleButton genericPhaseProButton;
    protected ToolbarToggleButton drawButton;
    protected ToolbarToggleButton moveAndScaleButton;
    protected ToolbarToggleButton moveAndScaleButton1;
    protected ToolbarToggleButton moveAndScaleButton2;
    protected ToolbarToggleButton moveAndScaleRedButton;
    protected ToolbarToggleButton moveAndScaleGreenButton;
    protected ToolbarToggleButton moveAndScaleBlueButton;
    protected ToolbarToggleButton moveAndScaleLocusButton;
    protected ToolbarToggleButton moveAndScaleShapeButton;
    protected ToolbarToggleButton offsetButton;
    protected ToolbarToggleButton rotationButton;
    protected ToolbarToggleButton cutoutShapeButton;
    protected ToolbarToggleButton halftoneModesButton;
    protected ToolbarToggleButton source2BookmarkButton;
    protected GlitchModel glitchModel;

    // Preference key recording whether the schematics pack promo has been seen.
    private static final String PREF_PP_SCHEMATICS_PROMO_SEEN = "pp_schematics_promo_seen";
    private ToolbarToggleButton ppSchematicsPromoButton;

    private boolean isPPSchematicsPromoSeen() {
        // This is false until markPPSchematicsPromoSeen has stored true.
        return PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean(PREF_PP_SCHEMATICS_PROMO_SEEN, false);
    }

    private void markPPSchematicsPromoSeen() {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean(PREF_PP_SCHEMATICS_PROMO_SEEN, true).apply();
    }

    // Insert a preset pack into the main toolbar if its gate passed and its button
    // doesn't already exist.
    private void maybeInsertPresetPack(boolean gatePassed, EffectGroup group) {
        // The name check makes repeated calls for the same pack do nothing, so this can run on
        // every gate refresh.
        if (!gatePassed || group == null || typeButtonsByName.containsKey(group.name)) return;
        // The promo button is removed before the insert index is computed, so the new pack's
        // position is counted without it.
        if (group == ppSchematicsGroup && ppSchematicsPromoButton != null) {
            // The promo button gives way to the real pack button.
            mainToolbar.remove(ppSchematicsPromoButton);
            ppSchematicsPromoButton = null;
        }
        FragmentMain.EffectGroupViews groupViews = buildEffectGroupViews(group, presetPackInsertIndex(group));
        viewManager.add(groupViews.selector, ViewManager.FadeInOut.BOTTOM, group.name + "Selector");
        viewManager.add(groupViews.button, ViewManager.FadeInOut.NONE, group.name + "Button");
        // Registering the selector and button as exclusives keeps at most one type selector
        // visible and one main button checked. Their view keys depend on group.name, so pack names
        // must be unique.
        viewManager.addVisibilityExclusives("type selectors", groupViews.selector);
        viewManager.addCheckedExclusives("main buttons", groupViews.button);
    }

    public static FragmentGlitch newInstance() {
        return new FragmentGlitch();
    }

    // Preset packs are placed right after the "presets" button.
    private int presetPackInsertIndex(EffectGroup group) {
        ToolbarToggleButton presetsButton = typeButtonsByName.get(getString(R.string.group_presets));
        int index = presetsButton != null ? mainToolbar.indexOf(presetsButton) + 1 : 0;
        // Count the preset-pack buttons already present that precede this group in
        // declaration order (ppColor → ppArt → ppMirror → ppSchematics).
        EffectGroup[] packs = {ppColorGroup, ppArtGroup, ppMirrorGroup, ppSchematicsGroup};
        int before = 0;
        for (EffectGroup pack : packs) {
            // Packs are counted only up to this group, so a group not in this list is placed after
            // every pack already present.
            if (pack == group) break;
            if (pack != null && typeButtonsByName.containsKey(pack.name)) before++;
        }
        // For example, with the presets button at index 3 and the color and mirror packs present,
        // the schematics pack goes to 4 + 2 = 6. Without a presets button, counting starts at 0.
        return index + before;
    }

    @Override
    protected void clearCaches(String fragmentTag) {
        super.clearCaches(fragmentTag);
        // Any failure while clearing painter caches is only logged, so it never escapes after
        // super has already cleared its caches.
        try {
            if (null != typeSelectors) {
                for (FluidSelector selector : typeSelectors) {
                    FluidSelector.Model model = selector.getModel();
                    if (model instanceof FluidSelector.ObjectSetModel) {
                        FluidSelector.ObjectPainter painter = ((FluidSelector.ObjectSetModel)model).objectPainter;
                        if (painter instanceof FluidSelector.NamedObjectPainter) {
                            FluidSelector.NamedObjectPainter namedPainter = ((FluidSelector.NamedObjectPainter)painter);
                            namedPainter.clearCache();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Crash.logException(t);
        }
    }

    @Override
    public void displayedResultChanged(Bitmap bitmap) {
        getResources().getDimension(R.dimen.toolbar_size);
        super.displayedResultChanged(bitmap);
    }

    @Override
    protected void initCropToolbar() {
        super.initCropToolbar();
    }

}
