/*
 * Base for editor effects. It holds an effect's display name, views and parameter names, plus maps
 * that link gestures to filter arguments. The add* helpers fill controls with ParamBinding,
 * TransformOp or OffsetOp entries and argBindings with ParamBinding entries. Subclasses supply
 * apply, createFilter and finish. getFilters falls back to the filter from createFilter when
 * filtersByTarget has no array for a mode, and containsView decides whether a touched view belongs
 * to this effect.
 */
package app.config;

import android.view.View;

import com.bravotec.paplib.filter.Filter;

import app.brush.PresenterAnchor;
import app.filter.ops.OffsetOp;
import app.filter.ops.TransformOp;
import app.helpers.GeneratorFilterModel;
import app.overlay.DescriptorSet;
import app.ui.EditorFragment;
import app.ui.InteractionMode;
import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class BaseEffect {
    /**
     * Keyed by InteractionMode, except for addDefaultXYArg, which uses the string key default.
     * Values are ParamBinding, TransformOp or OffsetOp objects.
     */
    public HashMap controls;
    public ArrayList applyTasks;
    public HashMap argBindings;
    public String displayName;
    public ArrayList finishTasks;
    public HashMap filtersByTarget;
    public ArrayList names;
    public HashSet optionalNames;
    public HashSet requiredNames;
    /**
     * Starts at 6, and the shown subclasses copy it onto the model's passCount in apply.
     */
    public int passCount;
    public boolean dirty;
    public ArrayList views;

    static {
        BaseEffect.class.toString();
    }

    /**
     * The no-argument constructor below sets none of these fields, so a subclass that uses it must
     * set them itself, as FilterEffect does.
     */
    public BaseEffect(String str, View... viewArr) {
        this.filtersByTarget = new HashMap();
        this.names = new ArrayList();
        this.optionalNames = new HashSet();
        this.requiredNames = new HashSet();
        this.controls = new HashMap();
        this.argBindings = new HashMap();
        this.applyTasks = new ArrayList();
        this.finishTasks = new ArrayList();
        this.passCount = 6;
        this.dirty = false;
        this.displayName = str;
        this.views = CollectionUtil.toList(viewArr);
    }

    public BaseEffect() {
    }

    public abstract void apply(GeneratorFilterModel generatorFilterModel);

    /**
     * With no stored array for the mode, returns a new one-element array holding whatever
     * createFilter gives. That element is null for AdjustmentsEffect.
     */
    public Filter[] getFilters(InteractionMode interactionMode) {
        HashMap hashMap = this.filtersByTarget;
        if (hashMap.containsKey(interactionMode)) {
            return (Filter[]) hashMap.get(interactionMode);
        }
        return new Filter[]{createFilter()};
    }

    public Filter getOutputFilter() {
        return createFilter();
    }

    public abstract Filter createFilter();

    public final void addArgs(InteractionMode target, String[] argNames, boolean invert) {
        ParamBinding binding = new ParamBinding(argNames, invert);
        this.argBindings.put(target, binding);
    }

    public final void addWindowArgs(String[] strArr) {
        this.argBindings.put(InteractionMode.Window, new ParamBinding(strArr));
    }

    public final void addSingleArg(InteractionMode interactionMode, String str, boolean z2) {
        ParamBinding binding = new ParamBinding((String[]) new String[]{str}, z2);
        this.argBindings.put(interactionMode, binding);
    }

    /**
     * Stored in controls, not argBindings, and under the string key default rather than a mode.
     */
    public final void addDefaultXYArg() {
        ParamBinding binding = new ParamBinding(new String[]{"x", "y"});
        this.controls.put("default", binding);
    }

    /**
     * Writes into controls despite its name. A later call with the same mode replaces the earlier
     * entry.
     */
    public final void putArgBinding(InteractionMode target, ParamBinding binding) {
        this.controls.put(target, binding);
    }

    public final void addPhaseArg() {
        ParamBinding binding = new ParamBinding(new String[]{"phase", "phase"});
        this.controls.put(InteractionMode.Window, binding);
    }

    /**
     * Matches addControlWithFlag with invertX false; both op scales are set to 2.
     */
    public final void addControl(InteractionMode target, String xArg, String yArg) {
        TransformOp op = new TransformOp(xArg, yArg, false);
        op.xScale = 2.0f;
        op.yScale = 2.0f;
        this.controls.put(target, op);
    }

    public final void addControlWithFlag(InteractionMode target, String xArg, String yArg, boolean invertX) {
        TransformOp op = new TransformOp(xArg, yArg, invertX);
        op.xScale = 2.0f;
        op.yScale = 2.0f;
        this.controls.put(target, op);
    }

    /**
     * The only helper here that uses a scale of 3 instead of 2. It binds tex_x and tex_y under
     * ScaleAndPanShape.
     */
    public final void addScaleAndPanControl() {
        OffsetOp op = new OffsetOp(null, true, "tex_scale");
        op.xArg = "tex_x";
        op.yArg = "tex_y";
        op.xScale = 3.0f;
        op.yScale = 3.0f;
        this.controls.put(InteractionMode.ScaleAndPanShape, op);
    }

    /**
     * The scale argument goes to the constructor, the x and y names are assigned afterwards, and
     * angleArg is cleared to null.
     */
    public final void addNamedControl(InteractionMode target, String xArg, String yArg, boolean invertX, String scaleArg) {
        TransformOp op = new TransformOp(null, invertX, scaleArg);
        op.xArg = xArg;
        op.yArg = yArg;
        op.angleArg = null;
        op.xScale = 2.0f;
        op.yScale = 2.0f;
        this.controls.put(target, op);
    }

    public final void addFullControl(InteractionMode target, String xArg, String yArg, boolean invertX, String sizeArg, String angleArg) {
        TransformOp op = new TransformOp(xArg, yArg, sizeArg, angleArg, invertX);
        op.xScale = 2.0f;
        op.yScale = 2.0f;
        this.controls.put(target, op);
    }

    public final void addModelScaleArg() {
        ParamBinding binding = new ParamBinding(new String[]{"model_scale"});
        this.argBindings.put(InteractionMode.Window, binding);
    }

    /**
     * Registers two entries for one mode: the transform op in controls and a one-name ParamBinding
     * in argBindings.
     */
    public final void addControlAndArg(InteractionMode target, String xArg, String yArg, String argName, boolean invertX, boolean invertArg) {
        addControlWithFlag(target, xArg, yArg, invertX);
        addArgs(target, new String[]{argName}, invertArg);
    }

    public final void addRequiredNames(String... names) {
        for (String str : names) {
            this.requiredNames.add(str);
        }
    }

    public void reset() {
    }

    /**
     * True when the view is in views. Otherwise true when any name in names maps through
     * root.controlsByName to an anchor whose presenter is that same object; this is an identity
     * check, not equals. Null lists and unknown names give false.
     */
    public final boolean containsView(EditorFragment root, View view) {
        ArrayList arrayList = this.views;
        if (arrayList == null || !arrayList.contains(view)) {
            ArrayList arrayList2 = this.names;
            if (arrayList2 != null) {
                Iterator<String> iterator = arrayList2.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        return false;
                    }
                    PresenterAnchor anchor = (PresenterAnchor) root.controlsByName.get(iterator.next());
                    if (anchor != null && view == anchor.presenter) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public DescriptorSet getOverlay() {
        return null;
    }

    public Filter getPreviewFilter() {
        return createFilter();
    }

    public abstract void finish();

    @Override
    public final String toString() {
        return this.displayName;
    }
}
