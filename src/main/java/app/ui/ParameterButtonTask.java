/*
 * Builds one parameter control for an editor fragment when run. A ChartController fed by a
 * BookmarkFilterAdapter produces a SliderView selector, and the toolbar creates a text toggle
 * button from it, with a ScaleHandleListener over the controller as its action. A BookmarkObserver
 * is added to the fragment's changeObservable, and the selector is bound to the filter argument.
 * Button and selector are then registered with the fragment's view registry, button list and
 * presenter map under the given name.
 */
package app.ui;

import app.brush.ChartController;
import app.brush.PresenterAnchor;
import app.effects.ScaleHandleListener;
import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory;
import app.render2.Supplier;
import app.widget.SliderView;
import app.widget.ToggleActionButton;
import app.widget.ToolbarContainer;
import com.bravotec.paplib.filter.FilterRef;

public final class ParameterButtonTask implements Runnable {
    public final String name;
    public final GlitchFragment filterRef;
    public final ToolbarContainer toolbar;
    public final PresetFilterFactory onDone;
    public final String label;
    public final Supplier supplier;
    public final FilterRef ref;
    public final String argName;
    public final int index;

    public ParameterButtonTask(String name, GlitchFragment filterRef, ToolbarContainer toolbar,
            PresetFilterFactory onDone, String label, Supplier supplier, FilterRef ref,
            String argName, int index) {
        this.name = name;
        this.filterRef = filterRef;
        this.toolbar = toolbar;
        this.onDone = onDone;
        this.label = label;
        this.supplier = supplier;
        this.ref = ref;
        this.argName = argName;
        this.index = index;
    }

    @Override
    public final void run() {
        String presenterName = this.name;
        GlitchFragment editorFragment = this.filterRef;
        ToolbarContainer toolbarContainer = this.toolbar;
        PresetFilterFactory presetFilterFactory = this.onDone;
        String buttonLabel = this.label;
        Supplier supplier = this.supplier;
        FilterRef filterRef = this.ref;
        String filterArg = this.argName;
        BookmarkFilterAdapter bookmarkFilterAdapter = new BookmarkFilterAdapter(editorFragment, filterRef, filterArg, supplier);
        ChartController chartController = new ChartController();
        // One adapter object serves as both renderer and source of the chart's items.
        chartController.renderer = bookmarkFilterAdapter;
        chartController.source = bookmarkFilterAdapter;
        chartController.setSize(70.0f, 70.0f);
        PapActivity papActivity = editorFragment.activity;
        chartController.overlay = new com.google.android.gms.internal.measurement.i1_2(papActivity);
        // Renderer, source, size and overlay are all set before attach, hide and buildChart are
        // called in that order.
        chartController.attach(editorFragment.activity);
        chartController.hide();
        SliderView selector = chartController.buildChart();
        // presetFilterFactory receives the selector before the button is created from it.
        presetFilterFactory.accept(selector);
        ToggleActionButton button = toolbarContainer
                .createTextToggle(selector, this.index);
        button.setLabel(buttonLabel.toUpperCase());
        button.setToggleAction(new ScaleHandleListener(2, chartController));
        toolbarContainer.addToLeftRow(button);
        // 8 is View.GONE, so the button starts hidden and takes no layout space.
        button.setVisibility(8);
        editorFragment.changeObservable
                .addObserver(new BookmarkObserver(editorFragment, chartController));
        EditorFragment.bindFilterArg(filterRef, filterArg, selector);
        // Without pro settings the button is only flagged with the restriction; it is still added
        // and registered.
        if (!editorFragment.activity.model.settings.isPro()) {
            button.setShowProRestriction(true);
        }
        // Registry keys come from the name. For example, "Blur" gives "ASBlurButton" and
        // "ASBlurSelector", so two tasks with the same name produce the same keys.
        editorFragment.viewRegistry.register(button, 1, "AS" + presenterName + "Button", true);
        editorFragment.viewRegistry.addButtonGroup("parameter buttons", button);
        editorFragment.buttonList.add(button);
        editorFragment.viewRegistry.register(selector, 1, "AS" + presenterName + "Selector", true);
        editorFragment.viewRegistry.addSelectorGroup("selectors", selector);
        editorFragment.addPresenter(presenterName, new PresenterAnchor(button, selector));
    }
}
