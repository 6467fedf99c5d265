package com.bravotec.paplib.ui;
import android.app.Fragment;
import android.content.Context;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.R;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.model.Message;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Shapes;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.util.Collections;
import com.bravotec.util.Log;
import com.bravotec.util.Triplet;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk1;
import com.bravotec.util.TypedThunk2;
import java.util.ArrayList;

public abstract class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();
    // system and interface
    public Model model;
    protected ViewManager viewManager;
    protected PapActivity activity;
    protected ViewGroup rootView;              // the root UI view
    // bookmarks selector
    protected SelectorBuilder bookmarksSelectorBuilder;
    protected FluidSelector bookmarksSelector;
    /**
     * The combine mode starts as Replace, matching the Replace button being the fallback.
     */
    protected Model.AOECombineMode aoeMode = Model.AOECombineMode.Replace;
    // area of effect toolbar
    protected Toolbar areaOfEffectToolbar;
    protected ToolbarToggleButton replaceAOEButton;
    protected ToolbarToggleButton aoeShapesButton;
    protected ToolbarToggleButton blendNormalAOEButton;
    protected ToolbarToggleButton blendIntensityAOEButton;

    /**
     * Builds the area-of-effect toolbar in this order: clear, invert, perturbate and soften
     * actions; then the shape and bookmark selectors; then the combine-mode toggles and the
     * blend-mode toggles. activity, model, viewManager and rootView must already be set.
     */
    protected void initAreaOfEffectToolbar() {
        areaOfEffectToolbar = new Toolbar(activity);
        areaOfEffectToolbar.setCategories(3, 9);
        areaOfEffectToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        // rootView must be a RelativeLayout, because the cast fails otherwise. The toolbar is
        // pinned to its bottom.
        areaOfEffectToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView, 0);

        ToolbarButton clearButton = areaOfEffectToolbar.newButton(R.drawable.ic_clear_select, new ClearAOEAction());
        areaOfEffectToolbar.add(clearButton);
        viewManager.add(clearButton, ViewManager.FadeInOut.NONE, "clearAOEButton");
        activity.tipDisplay.addLongPressTip(clearButton, R.string.tip_clear_aoe);
        clearButton.setUppercaseLabel(R.string.aoe_clear_label);

        ToolbarButton invertButton = areaOfEffectToolbar.newButton(R.drawable.ic_invert, new InvertAOEAction());
        areaOfEffectToolbar.add(invertButton);
        viewManager.add(invertButton, ViewManager.FadeInOut.NONE, "invertAOEButton");
        activity.tipDisplay.addLongPressTip(invertButton, R.string.tip_invert_aoe);
        invertButton.setUppercaseLabel(R.string.aoe_invert_label);

        ToolbarButton perturbateButton = areaOfEffectToolbar.newButton(R.drawable.ic_perturbate, new PerturbateAOEAction());
        areaOfEffectToolbar.add(perturbateButton);
        viewManager.add(perturbateButton, ViewManager.FadeInOut.NONE, "perturbateAOEButton");
        activity.tipDisplay.addLongPressTip(perturbateButton, R.string.tip_perturbate_aoe);
        perturbateButton.setShowProRestriction(true);
        perturbateButton.setUppercaseLabel(R.string.aoe_perturbate_label);

        ToolbarButton softenButton = areaOfEffectToolbar.newButton(R.drawable.ic_soften, new SoftenAOEAction());
        areaOfEffectToolbar.add(softenButton);
        viewManager.add(softenButton, ViewManager.FadeInOut.NONE, "softenAOEButton");
        activity.tipDisplay.addLongPressTip(softenButton, R.string.tip_soften_aoe);
        softenButton.setShowProRestriction(true);
        softenButton.setUppercaseLabel(R.string.aoe_soften_label);

        areaOfEffectToolbar.addSeparator();

        TypedFunction0<ArrayList<NamedFilter>> aoePresetsSupplier = new TypedFunction0<ArrayList<NamedFilter>>() {
            @Override
            public ArrayList<NamedFilter> eval() {
                // Starts from the built-in shape presets and appends the three motif images from
                // assets. A motif that fails to load comes back null and is skipped, so the list
                // can have 0 to 3 extra entries.
                ArrayList<NamedFilter> result = Collections.arrayList(Shapes.presets);
                NamedFilter namedFilter = Shapes.loadedFromAssets(getActivity(), getModel().dataProvider, "aoe1.jpg", "Motif 1", true);
                if (namedFilter != null) result.add(namedFilter);
                namedFilter = Shapes.loadedFromAssets(getActivity(), getModel().dataProvider, "aoe2.jpg", "Motif 2", true);
                if (namedFilter != null) result.add(namedFilter);
                namedFilter = Shapes.loadedFromAssets(getActivity(), getModel().dataProvider, "aoe3.jpg", "Motif 3", true);
                if (namedFilter != null) result.add(namedFilter);
                return result;
            }
        };

        Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> triplet = makeBookmarkTapSelector(areaOfEffectToolbar, 0, aoePresetsSupplier, R.drawable.ic_shapes, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {
                // Accepts either a bookmark or a named filter. Any other value, or one whose
                // filter is null, leaves the area of effect unchanged.
                Filter filter = null;
                if (value instanceof Bookmarks.Bookmark) {
                    filter = ((Bookmarks.Bookmark) value).state.result;
                } else if (value instanceof NamedFilter) {
                    filter = ((NamedFilter) value).getFilter();
                }
                if (filter == null) return;
                model.setAreaOfEffect(filter, aoeMode);
            }
        }, null);
        final FluidSelector shapesSelector = triplet.second;
        aoeShapesButton = triplet.first;

        viewManager.add(shapesSelector, ViewManager.FadeInOut.BOTTOM, "shapesSelector");
        viewManager.add(aoeShapesButton, ViewManager.FadeInOut.BOTTOM, "shapesButton");
        activity.tipDisplay.addLongPressTip(aoeShapesButton, R.string.tip_preset_shape_aoe);
        aoeShapesButton.setUppercaseLabel(R.string.aoe_shapes_label);

        TypedFunction0<ArrayList<NamedFilter>> selfFilterSupplier = new TypedFunction0<ArrayList<NamedFilter>>() {
            @Override
            public ArrayList<NamedFilter> eval() {
                ArrayList<NamedFilter> result = new ArrayList<NamedFilter>();
                // A single entry wraps model.preFilter as it is when the selector asks for values,
                // not as it was at setup.
                result.add(new NamedFilter("self", model.preFilter));
                return result;
            }

        };
        triplet = makeBookmarkTapSelector(areaOfEffectToolbar, selfFilterSupplier, R.drawable.ic_bm_recall_image, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {
                Filter filter = null;
                if (value instanceof Bookmarks.Bookmark) {
                    filter = ((Bookmarks.Bookmark) value).state.result;
                } else if (value instanceof NamedFilter) {
                    filter = ((NamedFilter) value).getFilter();
                }
                if (filter == null) return;
                model.setAreaOfEffect(filter, aoeMode);
            }
        });
        final FluidSelector setFromBookmarksSelector = triplet.second;
        final ToolbarToggleButton setFromBookmarksButton = triplet.first;
        setFromBookmarksButton.setShowProRestriction(true);

        viewManager.add(setFromBookmarksSelector, ViewManager.FadeInOut.BOTTOM, "setFromBookmarkSelector");
        viewManager.add(setFromBookmarksButton, ViewManager.FadeInOut.BOTTOM, "setFromBookmarkButton");
        activity.tipDisplay.addLongPressTip(setFromBookmarksButton, R.string.tip_bookmark_to_aoe);
        setFromBookmarksButton.setUppercaseLabel(R.string.aoe_bookmarks_label);

        areaOfEffectToolbar.addSeparator();

        // Selecting Replace needs no full-version check, and the mode is set whatever isChecked
        // is. The other mode buttons fall back to this one.
        replaceAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_replace, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                aoeMode = Model.AOECombineMode.Replace;
            }
        });
        areaOfEffectToolbar.add(replaceAOEButton);
        viewManager.add(replaceAOEButton, ViewManager.FadeInOut.NONE, "replaceAOEButton");
        activity.tipDisplay.addLongPressTip(replaceAOEButton, R.string.tip_aoe_mode_replace);
        replaceAOEButton.setUppercaseLabel(R.string.aoe_replace_label);

        final ToolbarToggleButton addAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_add, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    // Add mode needs the full version. Without it, the tap is undone and Replace
                    // is checked again, so aoeMode never becomes Add. Sub and Intersect below
                    // follow the same rule.
                    if (model.settings.hasFull()) aoeMode = Model.AOECombineMode.Add;
                    else {
                        ((ToolbarToggleButton) v).setChecked(false);
                        replaceAOEButton.setChecked(true);
                    }
                }
            }
        });
        areaOfEffectToolbar.add(addAOEButton);
        addAOEButton.setShowProRestriction(true);
        viewManager.add(addAOEButton, ViewManager.FadeInOut.NONE, "addAOEButton");
        activity.tipDisplay.addLongPressTip(addAOEButton, R.string.tip_aoe_mode_add);
        addAOEButton.setUppercaseLabel(R.string.aoe_add_label);

        final ToolbarToggleButton subAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_sub, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    if (model.settings.hasFull()) aoeMode = Model.AOECombineMode.Sub;
                    else {
                        ((ToolbarToggleButton) v).setChecked(false);
                        replaceAOEButton.setChecked(true);
                    }
                }
            }
        });
        areaOfEffectToolbar.add(subAOEButton);
        subAOEButton.setShowProRestriction(true);
        viewManager.add(subAOEButton, ViewManager.FadeInOut.NONE, "subAOEButton");
        activity.tipDisplay.addLongPressTip(subAOEButton, R.string.tip_aoe_mode_sub);
        subAOEButton.setUppercaseLabel(R.string.aoe_sub_label);

        final ToolbarToggleButton intersectAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_intersection, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    if (model.settings.hasFull()) aoeMode = Model.AOECombineMode.Intersect;
                    else {
                        ((ToolbarToggleButton) v).setChecked(false);
                        replaceAOEButton.setChecked(true);
                    }
                }
            }
        });
        areaOfEffectToolbar.add(intersectAOEButton);
        intersectAOEButton.setShowProRestriction(true);
        viewManager.add(intersectAOEButton, ViewManager.FadeInOut.NONE, "intersectAOEButton");
        activity.tipDisplay.addLongPressTip(intersectAOEButton, R.string.tip_aoe_mode_interesect);
        intersectAOEButton.setUppercaseLabel(R.string.aoe_intersect_label);

        areaOfEffectToolbar.addSeparator();

        blendNormalAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_circle, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    model.blendMode = Model.BlendMode.NORMAL;
                    // The blend mode is always stored on the model. The existing area of effect is
                    // updated and AREA_OF_EFFECT is fired only when one exists.
                    if (model.areaOfEffect != null) {
                        model.areaOfEffect.blendMode = model.blendMode;
                        model.fireMessage(new Message("AREA_OF_EFFECT"));
                    }
                }
            }
        });
        areaOfEffectToolbar.add(blendNormalAOEButton);
        viewManager.add(blendNormalAOEButton, ViewManager.FadeInOut.NONE, "blendNormalAOEButton", false);
        activity.tipDisplay.addLongPressTip(blendNormalAOEButton, R.string.tip_aoe_blend_normal);
        blendNormalAOEButton.setUppercaseLabel(R.string.aoe_blend_normal_label);

        blendIntensityAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_intensity, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    model.blendMode = Model.BlendMode.INTENSITY;
                    if (model.areaOfEffect != null) {
                        model.areaOfEffect.blendMode = model.blendMode;
                        model.fireMessage(new Message("AREA_OF_EFFECT"));
                    }
                }
            }
        });
        areaOfEffectToolbar.add(blendIntensityAOEButton);
        viewManager.add(blendIntensityAOEButton, ViewManager.FadeInOut.NONE, "blendIntensityAOEButton", false);
        activity.tipDisplay.addLongPressTip(blendIntensityAOEButton, R.string.tip_aoe_blend_intensity);
        blendIntensityAOEButton.setUppercaseLabel(R.string.aoe_blend_intensity_label);

        // Both blend buttons are created and grouped before syncBlendModeButtons runs.
        viewManager.addCheckedExclusives("aoe blend mode buttons", blendNormalAOEButton, blendIntensityAOEButton);
        syncBlendModeButtons();

        // The four combine-mode buttons form one exclusive group, so at most one stays checked.
        viewManager.addCheckedExclusives("aoe mode buttons", replaceAOEButton, addAOEButton, subAOEButton, intersectAOEButton);

        // The toolbar starts hidden and is registered with the view manager last.
        areaOfEffectToolbar.setVisibility(View.GONE);
        areaOfEffectToolbar.setViewManager(viewManager);
        // The shapes button and the bookmark button are exclusive, and so are their two selectors:
        // only one selector shows at a time.
        viewManager.addCheckedExclusives("aoe shapes buttons", setFromBookmarksButton, aoeShapesButton);
        viewManager.addVisibilityExclusives("aoe selectors", setFromBookmarksSelector, shapesSelector);
        viewManager.add(areaOfEffectToolbar, ViewManager.FadeInOut.BOTTOM, "areaOfEffectToolbar");
    }

    /**
     * Passes areaOfEffectToolbar, which is still null unless initAreaOfEffectToolbar has run
     * first. A tap recalls a bookmark, and a long press opens the bookmark menu.
     */
    public void initBookmarksSelector() {
        Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> triplet = makeBookmarkTapSelector(areaOfEffectToolbar, -1, null, R.drawable.ic_bm_recall_image, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {
                Bookmarks.Bookmark bookmark;
                if (value instanceof Bookmarks.Bookmark) {
                    bookmark = ((Bookmarks.Bookmark) value);
                } else {
                    return;
                }
                // Only bookmarks are handled here. Any other value returns before this point.
                Filter filter = bookmark.state.result;

                Log.d(TAG, "######################## BOOKMARK RECALL");
                Log.d(TAG, "############# current:  " + model.resultFilter.outShort());
                Log.d(TAG, "############# bookmark: " + filter.outShort());

                // Recalling a bookmark equal to the current result, ids aside, does nothing: no
                // history point is added and the access count is not incremented.
                if (model.resultFilter.equalsIgnoringId(filter)) return;
                // with an area of effect on a fixed result, let the user choose how to apply the bookmark
                if (model.hasAreaOfEffect() && !model.resultFilter.isVariable()) {
                    activity.proposeAction(
                            getString(R.string.bookmark_recall_title),
                            getString(R.string.bookmark_recall_message),
                            getString(R.string.recall_full_replace),
                            getString(R.string.recall_aoe_replace),
                            new Runnable() {
                                @Override
                                public void run() {
                                    fullReplace(bookmark);
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    inAOEReplace(bookmark);
                                }
                            }
                    );
                } else {
                    fullReplace(bookmark);
                }
            }

            // Order matters here: the state is applied before the history point, so the history
            // records the recalled state. The access count is then increased and saved with the
            // bookmarks' extras.
            public void fullReplace(Bookmarks.Bookmark bookmark) {
                applyFilterState(bookmark.state);
                model.historyPoint();
                bookmark.accessCount++;
                model.filterBookmarks.saveExtraToSharedPreferences(activity);
            }

            public void inAOEReplace(Bookmarks.Bookmark bookmark) {
                Filter filter = bookmark.state.result;
                // Only the area of effect takes the bookmark's result. It is combined with the
                // current source, set as the result's source, and then made the new source.
                model.resultFilter.setArg("source", model.getCombinedWithAreaOfEffect(filter, model.sourceFilter));
                model.resultToSource();
                model.historyPoint();
                bookmark.accessCount++;
                model.filterBookmarks.saveExtraToSharedPreferences(activity);
            }
        }, new TypedThunk2<Object, MotionEvent>() {
            @Override
            public void eval(final Object value, MotionEvent motionEvent) {
                final PopupMenu popup = new PopupMenu(activity, bookmarksSelector);
                popup.getMenuInflater().inflate(R.menu.bookmark_menu, popup.getMenu());
                // A null value means no bookmark was pressed, so the edit and delete entries are
                // hidden.
                if (value == null) {
                    popup.getMenu().getItem(0).setVisible(false);
                    popup.getMenu().getItem(1).setVisible(false);
                } else {
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Menu items are matched by position in bookmark_menu: 0 is edit, 1 is
                            // delete, 2 is manage. Reordering that menu resource changes which
                            // action runs.
                            if (menuItem == popup.getMenu().getItem(0)) showEditBookmark((Bookmarks.Bookmark) value);
                            else if (menuItem == popup.getMenu().getItem(1)) deleteBookmark((Bookmarks.Bookmark) value);
                            else if (menuItem == popup.getMenu().getItem(2)) showManageBookmarks();
                            return true;
                        }
                    });
                }
                popup.show();
            }
        });
        FluidSelector newBookmarksSelector = triplet.second;
        // The selector builder may return no button, hence the null check.
        if (triplet.first!=null) triplet.first.setLabel(getString(R.string.button_bookmarks));
        bookmarksSelector = newBookmarksSelector;
        bookmarksSelectorBuilder = triplet.third;
        viewManager.add(bookmarksSelector, ViewManager.FadeInOut.BOTTOM, "bookmarksSelector");
        Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ initBookmarksSelector " + model.filterBookmarks.size());
    }

    /**
     * Taps on pro-restricted buttons in this toolbar open the purchase screen.
     */
    public class Toolbar extends com.bravotec.gui.Toolbar {
        public Toolbar(Context context) {
            super(context);
        }

        @Override
        public void onPro() {
            activity.showPurchase();
        }
    }

    public class ClearAOEAction implements Runnable {
        @Override
        public void run() {
            model.clearAreaOfEffect();
        }
    }

    public class InvertAOEAction implements Runnable {
        @Override
        public void run() {
            model.invertAreaOfEffect();
        }
    }

    public class PerturbateAOEAction implements Runnable {
        @Override
        public void run() {
            // Without the full version this action does nothing. The button only shows the pro
            // restriction.
            if (model.settings.hasFull()) model.perturbateAreaOfEffect();
        }
    }

    public class SoftenAOEAction implements Runnable {
        @Override
        public void run() {
            // Same full-version rule as perturbate.
            if (model.settings.hasFull()) model.softenAreaOfEffect();
        }
    }
}
