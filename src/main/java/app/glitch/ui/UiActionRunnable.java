/*
 * Runs one editor action chosen by actionId against the owning EditorActivity2 and its model.
 * Toolbar actions add the 3D toggle, animate scroll hints or show a preset hint; history actions
 * restore an undo or redo state; preset saving prepends the current result filter as a new effect;
 * rendering disables the views and starts ExportItem, possibly after a delay; area-of-effect
 * actions change model.areaOfEffect and announce it with an AREA_OF_EFFECT message.
 */
package app.glitch.ui;

import app.widget.HorizontalScrollTimer;
import app.widget.ToggleActionButton;

import app.brush.ChartController;

import app.config.BaseEffect;
import app.config.EffectInfo;
import app.config.FilterEffect;

import app.render2.RunOnce;

import app.ui.EditorFragment;

import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.google.android.gms.internal.measurement.i1_2;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.distort.DisplacementMapGL;
import com.bravotec.paplib.filter.generator.NoiseImage;

import com.bravotec.paplib.model.FilterSlot;
import com.bravotec.paplib.model.FormattedMessage;

import app.log.Logger2;

import java.util.Objects;

/**
 *  0 - add the 3D toggle with a "new" badge to the toolbar
 *  1 - scroll hint animation on both toolbars
 *  2 - presets focus hint (shown a limited number of times)
 *  3 - pick image
 *  4 - clear environment
 *  5 - undo
 *  6 - redo
 *  7 - save current filter as a preset
 *  8 - cancelEdit()
 *  9 - render, delayed according to the filter's source depth
 * 10 - confirmEdit()
 * 11 - cancelEdit()
 * 12 - confirmEdit()
 * 13 - model.notifyAreaOfEffectChanged(); confirmEdit()
 * 14 - model.notifyAreaOfEffectChanged()
 * 15 - toggle the area of effect
 * 16 - noise displacement on the area-of-effect filter (if unlocked)
 * other - blur on the area-of-effect filter (if unlocked)
 */
public final class UiActionRunnable implements Runnable {
    /**
     * Fixed per instance; any value not handled by cases 0 to 16 takes the blur branch.
     */
    public final int actionId;
    public final EditorActivity2 owner;
    public UiActionRunnable(EditorActivity2 owner, int actionId) { this.actionId = actionId; this.owner = owner; }

    @Override
    public final void run() {
        EditorActivity2 d = owner;
        switch (actionId) {
            // The toggle is stored as categoryButton and gets its listener before it is added;
            // PromoBadgeCheckListener later removes it and nulls that field once it is checked.
            case 0: { ToggleActionButton toggle = d.toolbar.addToggle(R.drawable.ic_pp_toolbar_model_3d_24dp, null);
                String label2 = d.getString(R.string.pp_3d_label);
                toggle.setLabel(label2.toUpperCase());
                toggle.setShowNewBadge(true);
                toggle.setOnCheckedChangeListener(new PromoBadgeCheckListener(this, toggle));
                d.categoryButton = toggle;
                d.toolbar.addButton(toggle); break; }
            case 1: { HorizontalScrollView[] views = {d.effectsBar.getScrollView(), d.toolbar.getScrollView()};
                // The effects bar's scroll view comes first in the array, and the timer is given 2
                // * 1500 = 3000 ms and 2.
                new HorizontalScrollTimer(2 * 1500L, 2, views).start(); break; }
            case 2: { PresetFocusRunnable delegate = new PresetFocusRunnable(0, this);
                RunOnce.runNTimes(2, "presets_focus", d.activity2, delegate); break; }
            case 3: d.activity.pickImage(); break;
            case 4: d.activity.environment.clear(); break;
            // undo may return null, in which case nothing is restored or redrawn but the log line
            // still runs; restoring comes before refreshPicture so the redraw uses the restored
            // state.
            case 5: { FilterState state = d.model.history.undo();
                Logger2.log(EditorFragment.TAG, "&&&&&&&&&& UndoState:" + state);
                if (state != null) { d.model.restoreState(state); d.refreshPicture(); } break; }
            case 6: { FilterState state = d.model.history.redo();
                Logger2.log(EditorFragment.TAG, "&&&&&&&&&& redoState:" + state);
                if (state != null) { d.model.restoreState(state); d.refreshPicture(); } break; }
            case 7:
                // The copy is serialised to JSON and parsed back, so the stored preset is a
                // separate Filter built from that JSON; the two log lines only print it.
                Filter preset = d.model.copyResultFilter();
                Logger2.log(EditorFragment.TAG, "$$$$$$$$$$$$$$$ saved preset: " + preset.outShort());
                Logger2.log(EditorFragment.TAG, "$$$$$$$$$$$$$$$ saved preset: " + Filters.copyIdFree(preset).outJSON());
                preset = Filter.inJSON(preset.outJSON());
                String name = "" + System.currentTimeMillis();
                EffectInfo categoryInfo = d.effectInfos[0];
                i1_2 delegate = new i1_2(this, 26, preset);
                FilterEffect newEffect = new FilterEffect(name, delegate);
                // Allocates an array one longer, shifts each existing effect up by one and puts
                // the new effect at index 0; with 3 effects, the old ones land at 1 to 3. The
                // Presets chart is refreshed afterwards so it shows the new entry.
                BaseEffect[] newArray = new BaseEffect[categoryInfo.effects.length + 1];
                for (int c = 0; c < categoryInfo.effects.length; c++) {
                    newArray[c + 1] = categoryInfo.effects[c];
                }
                newArray[0] = newEffect;
                categoryInfo.effects = newArray;
                ChartController chart = (ChartController) d.charts.get("Presets");
                chart.refreshItems();
                break;
            case 8: d.cancelEdit(); break;
            case 9:
                d.model.isVideo();
                Objects.toString(d.lastTask);
                d.activity.trackEvent();

                // The delay in ms grows with source depth past 40: none at 40 or less, 30 * 1000 /
                // 60 = 500 ms at depth 70, and a cap of 1000 ms from depth 100 upward.
                int sourceDepth = d.model.resultFilter.getSourceDepth();
                int sourceDepthDiff = sourceDepth - 40;
                sourceDepthDiff = sourceDepthDiff < 0 ? 0 : Math.min(1000, sourceDepthDiff * 1000 / 60);
                if (d.primaryView != null) d.primaryView.setEnabled(false);
                if (d.secondaryView != null) d.secondaryView.setEnabled(false);
                ExportItem item = new ExportItem(d, 1);
                // new Handler() binds to the calling thread's looper, so the delayed ExportItem
                // runs on that thread; with no delay it runs at once.
                if (sourceDepthDiff > 0) { Handler handler = new Handler(); handler.postDelayed(item, sourceDepthDiff); }
                else item.run();
                break;
            case 10: d.confirmEdit(); break;
            case 11: d.cancelEdit(); break;
            case 12: d.confirmEdit(); break;
            case 13: d.model.notifyAreaOfEffectChanged(); d.confirmEdit(); break;
            case 14: d.model.notifyAreaOfEffectChanged(); break;
            // Flips enabled and notifies listeners whichever way it flips.
            case 15: { FilterSlot area = d.model.areaOfEffect; area.enabled = !area.enabled; d.model.notifyListeners(new FormattedMessage("AREA_OF_EFFECT")); break; }
            // With locked settings this does nothing and sends no notification. Each run wraps the
            // current source again, so repeated runs stack displacement layers; with no source the
            // slot is left as is, but listeners are still notified.
            case 16: if (d.model.settings.isUnlocked()) { FilterSlot area = d.model.areaOfEffect; Filter f = area.sourceFilter;
                if (f != null) {
                    // displace the area-of-effect filter by a 20x20 noise image
                    Filter noise = new NoiseImage();
                    Integer size = 20;
                    noise.setArg("width", new Constant(size));
                    noise.setArg("height", new Constant(size));
                    Filter displacement = new DisplacementMapGL();
                    displacement.setArg("source2", noise);
                    displacement.setArg("source", f);
                    Float zero = 0.0f;
                    displacement.setArg("model_x", new Constant(zero));
                    displacement.setArg("model_y", new Constant(zero));
                    displacement.setArg("model_scale", new Constant(1.0f));
                    displacement.setArg("intensity", new Constant(17.0f));
                    displacement.setArg("iterations", new Constant(3));
                    area.sourceFilter = displacement;
                }
                d.model.notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
            } break;
            default: if (d.model.settings.isUnlocked()) { FilterSlot area = d.model.areaOfEffect; Filter f = area.sourceFilter;
                if (f != null) {
                    // Same rules as case 16, with a 50.0f GaussianBlurTwoPass3 wrapping the
                    // current source; repeated runs nest blurs.
                    area.sourceFilter = GaussianBlurTwoPass3.create(f, 50.0f);
                }
                d.model.notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
            } break;
        }
    }
}
