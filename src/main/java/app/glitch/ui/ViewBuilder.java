/*
 * Inflates and wires the root view for one of two fragments, chosen by the constructor used. The
 * EditorFragment constructor sets state 1: eval inflates fragment_editor, stores the editor's
 * views and helpers on the fragment, creates or resyncs its ViewVisibilityManager and registers
 * its actions. The MainFragment constructor sets state 0: eval inflates fragment_main, binds the
 * purchase buttons and may post a scroll to a requested card. Each eval inflates a new layout and
 * returns its root, while the fragment keeps longer-lived objects across calls.
 */
package app.glitch.ui;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.log.Logger2;
import app.receiver.ExportReceiver;
import app.render2.Supplier;
import app.ui.ActionTask;
import app.ui.AppHolder;
import app.ui.EditorFragment;
import app.ui.MatrixState;
import app.ui.ObjectLayerListener;
import app.ui.PapActivity;
import app.ui.TapLogClickListener;
import app.widget.FadeController;
import app.widget.PopupTouchListener;
import app.widget.ViewAnimationRecord;
import app.widget.ViewVisibilityManager;
import q2.t_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public final class ViewBuilder implements Supplier {
    public final t_2 owner;
    /**
     * 1 for EditorFragment, 0 for MainFragment; eval returns null for any other value.
     */
    public final int state;
    public final LayoutInflater inflater;
    public final ViewGroup container;

    public ViewBuilder(EditorFragment fragment, LayoutInflater inflater, ViewGroup container) {
        this.state = 1;
        this.owner = fragment;
        this.inflater = inflater;
        this.container = container;
    }

    public ViewBuilder(MainFragment fragment, LayoutInflater inflater, ViewGroup container, PapActivity activity) {
        this.state = 0;
        this.owner = fragment;
        this.inflater = inflater;
        this.container = container;
    }

    @Override
    public Object eval() {

        switch (state) {

            case 1: {
                EditorFragment fragment = (EditorFragment)owner;
                ViewGroup root = container;
                // Main rootlayout
                // inflate and get a view reference
                ViewGroup rootLayout = (ViewGroup) this.inflater.inflate(R.layout.fragment_editor, root, false);
                // main view of the fragment with internal children
                fragment.rootLayout = rootLayout;

                // get the model using activity
                PapActivity papActivity = fragment.activity;
                // model is copied from the activity on every build, so a rebuilt view picks up the
                // activity's current model.
                fragment.model = papActivity.model;

                // The ExportReceiver is created once per fragment, with state -1 and the activity,
                // and kept when the views are rebuilt.
                if (fragment.exportReceiver == null) {
                    ExportReceiver exportReceiver = new ExportReceiver(0);
                    exportReceiver.state = -1;
                    exportReceiver.activity = papActivity;
                    fragment.exportReceiver = exportReceiver;
                }

                /*
                 * We collect all the interesting views into references so that we can later control them programatically
                 */
                fragment.contentView = rootLayout.findViewById(R.id.contentLayout);

                fragment.pictureView = fragment.rootLayout.findViewById(R.id.pictureView);
                fragment.pictureView.setOnClickListener(new TapLogClickListener());
                // Each inflate yields a fresh pictureView, so its click listener and MatrixState
                // delegate are not stacked across rebuilds.
                fragment.pictureView.delegates.add(new MatrixState(fragment));


                fragment.pixelGridView = fragment.rootLayout.findViewById(R.id.pixelOverlay);
                // The pixel grid starts disabled and invisible, while the selection view below
                // starts visible.
                fragment.pixelGridView.setDisabled(true);
                fragment.pixelGridView.setVisibility(View.INVISIBLE);

                fragment.bitmapSelectionView = fragment.rootLayout.findViewById(R.id.selectionView);
                fragment.bitmapSelectionView.setVisibility(View.VISIBLE);
                fragment.bitmapSelectionView.listeners.add(new AppHolder(fragment));

                fragment.objectLayerView = fragment.rootLayout.findViewById(R.id.objectLayerView);
                fragment.objectLayerView.setDisabled(true);
                // Both object layers start disabled with setDelegateMouseUp(true); only the first
                // gets an ObjectLayerListener.
                fragment.objectLayerView.setDelegateMouseUp(true);
                fragment.objectLayerView.selectionListeners.add(new ObjectLayerListener());

                fragment.objectLayerView2 = fragment.rootLayout.findViewById(R.id.objectLayerView2);
                fragment.objectLayerView2.setDisabled(true);
                fragment.objectLayerView2.setDelegateMouseUp(true);

                fragment.cropView = fragment.rootLayout.findViewById(R.id.cropView);

                fragment.topLayout = fragment.rootLayout.findViewById(R.id.top_layout);
                fragment.bottomLayout = fragment.rootLayout.findViewById(R.id.bottom_layout);

                View moreButtons = fragment.rootLayout.findViewById(R.id.fadeControls);
                // PopupTouchListener holds this same controller instance, so the settings changed
                // further down apply to it as well.
                FadeController fadeController = new FadeController();
                fadeController.visible = false;
                fadeController.maxTransparency = 0.5f;
                fadeController.speed = 0.02f;
                fadeController.lastTime = 0L;
                fadeController.view = moreButtons;
                moreButtons.setOnTouchListener(new PopupTouchListener(0, fadeController));
                // visible follows the inflated layout's visibility: a visible fadeControls gets
                // alpha 0.5 here and a hidden one gets 0.
                boolean itf = moreButtons.getVisibility() == View.VISIBLE;
                fadeController.visible = itf;
                if(itf) moreButtons.setAlpha(fadeController.maxTransparency);
                else moreButtons.setAlpha(0);

                // The second configuration overrides the first, so a visible fadeControls ends at
                // alpha 0.75 with speed 0.05, and a hidden one stays at 0.
                fadeController.speed = 0.05f;
                fadeController.maxTransparency = 0.75f;
                if(fadeController.visible) {
                    moreButtons.setAlpha(fadeController.maxTransparency);
                }
                fragment.toolbarFader = fadeController;

                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (views initialized)");
                // restored records whether the fragment kept a manager from an earlier build, and
                // it selects the resync step below.
                boolean restored = false;

                /*
                 * Setup of the ViewManager:
                 * the first call creates it and registers the known views,
                 * later calls resync the already registered views with the new layout.
                 */

                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (initViewManager start)");
                // On the first build the manager gets empty collections, busy false and enabled
                // true, then registers cropView and selectionView with 1 and true.
                if (fragment.viewManager == null) {
                    ViewVisibilityManager viewManager = new ViewVisibilityManager();
                    viewManager.views = new HashMap<>();
                    viewManager.viewNames = new HashMap<>();
                    viewManager.actions = new HashMap<>();
                    viewManager.states = new HashMap<>();
                    viewManager.hiddenIds = new HashSet<>();
                    viewManager.busy = false;
                    viewManager.enabled = true;
                    viewManager.pending = new HashMap<>();
                    viewManager.history = new LinkedList<>();
                    viewManager.activity = papActivity;
                    fragment.viewManager = viewManager;
                    // here we register the views that this class can manage
                    viewManager.registerView(fragment.cropView, 1, "cropView", true);
                    fragment.viewManager.registerView(fragment.bitmapSelectionView, 1, "selectionView", true);
                    restored = false;
                } else {
                    restored = true;
                }
                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (pre managed views)");

                // Runs after every view field is assigned and before the actions are registered.
                fragment.onAreaOfEffectPrepared();

                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (post managed views)");
                // The nine actions are registered on every build, including rebuilds where the
                // manager already holds these names. Each name is paired with an ActionTask code
                // for the fragment.
                fragment.viewManager.registerAction("CONFIRM_AOE", new ActionTask(fragment,19));
                fragment.viewManager.registerAction("CANCEL_AOE", new ActionTask(fragment, 20));
                fragment.viewManager.registerAction("CONFIRM_FILTER", new ActionTask(fragment, 21));
                fragment.viewManager.registerAction("CANCEL_FILTER", new ActionTask(fragment, 0));
                fragment.viewManager.registerAction("RESET_FILTERS", new ActionTask(fragment, 5));
                fragment.viewManager.registerAction("CONFIRM_CROP", new ActionTask(fragment, 12));
                fragment.viewManager.registerAction("CANCEL_CROP", new ActionTask(fragment, 15));
                fragment.viewManager.registerAction("CONFIRM_ERASER", new ActionTask(fragment, 16));
                fragment.viewManager.registerAction("CANCEL_ERASER", new ActionTask(fragment, 17));
                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (initViewManager added actions)");

                // On a rebuild, each views entry is looked up by its Integer id in the new
                // rootLayout. A found view replaces record.view and sets record.visible from its
                // current visibility; an id missing from the layout is skipped and keeps its old
                // view.
                if (restored) {
                    // restore: rebind the registered views to the new layout
                    ViewVisibilityManager manager = fragment.viewManager;
                    View layout = fragment.rootLayout;
                    for (Object item : manager.views.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        ViewAnimationRecord record = (ViewAnimationRecord) entry.getValue();
                        View view = layout.findViewById((Integer) entry.getKey());
                        if (view == null) {
                            continue;
                        }
                        record.view = view;
                        record.visible = view.getVisibility() == View.VISIBLE;
                    }
                    Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (initViewManager resync)");
                }

                // Called last, once the manager and its actions exist.
                fragment.refreshProRestrictions();
                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (initViewManager apply PRO mode if need be)");

                Logger2.log(EditorFragment.TAG, ")))))))))) FragmentMain instantation (ViewManager initialized)");

                return fragment.rootLayout;

            }

            case 0: {
                MainFragment fragment = (MainFragment)owner;
                ViewGroup container = this.container;
                // fragment_main is inflated detached. rootView has to be set before bindButtons,
                // which reads every card and button from it.
                View rootView = inflater.inflate(R.layout.fragment_main, container, false);
                fragment.rootView = rootView;
                // bind pro state!
                fragment.bindButtons();
                // Y is read as a BaseBundle. A missing bundle or missing "scroll_to" skips
                // scrolling, and values other than mirror, schematics and 3d are ignored.
                BaseBundle args = fragment.Y;
                if (args != null && args.getString("scroll_to") != null) {
                    String target = args.getString("scroll_to");
                    if ("mirror".equals(target)) {
                        View mirrorView = rootView.findViewById(R.id.card_mirror);
                        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.main_scrollview);
                        // View.post defers the ScrollToViewTask instead of running it inside eval
                        // during inflation; the codes 0, 1 and 2 go with mirror, schematics and
                        // 3d.
                        mirrorView.post(new ScrollToViewTask(scrollView, mirrorView, 0));
                    } else if ("schematics".equals(target)) {
                        View schematicsView = rootView.findViewById(R.id.card_schematics);
                        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.main_scrollview);
                        schematicsView.post(new ScrollToViewTask(scrollView, schematicsView, 1));
                    } else if ("3d".equals(target)) {
                        View threeDView = rootView.findViewById(R.id.card_3d);
                        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.main_scrollview);
                        threeDView.post(new ScrollToViewTask(scrollView, threeDView, 2));
                    }
                }
                return fragment.rootView;
            }

            default:
                return null;
        }
    }
}
