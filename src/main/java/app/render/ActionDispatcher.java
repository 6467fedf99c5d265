/*
 * Routes many unrelated callbacks through one class. Each instance carries an int type and an
 * untyped context, and every method casts context to the one kind of object it works on, so an
 * instance answers only the callbacks that match what its constructor stored. The constructors
 * choose that object: a text helper, a watched EditText wrapper, a latch or pool, or clip content
 * picked by API level. create() is the only method that branches on type. The analytics methods
 * share the runtime reached through context, with onAppStarted and checkForeground both leading
 * into startNewSession.
 */
package app.render;

import adjust.SelectionAdjustment;

import analytics.AnalyticsLogger;
import analytics.AnalyticsRuntime;
import analytics.EventCallback;
import analytics.EventDispatcher;
import analytics.EventLogger;
import analytics.Flags;
import analytics.LogChannel;
import analytics.ServiceHolder;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.B_2;

import camera.CaptureSession;
import camera.StateNames;

import clip.ClipContent;

import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.z3_2;
import com.bravotec.paplib.filter.EvalContext;

import compat.GlCompat;

import components.RuntimeComponent;

import construct.Allocator;
import construct.InstanceFactory;

import edit.EditWatcher;
import edit.SpannableFactory;
import edit.TextHelper;

import fragment.DialogHost;
import fragment.FragmentHost;
import fragment.FragmentLog;
import fragment.MenuProviderEntry;

import app.tasks.ConnectionTask;

import handle.HandleMode;

import app.glitch.ui.ViewUpdateHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import logging.Logger;

import menu.CascadingPopup;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PopupInfo;
import menu.PresenterCallback;
import menu.SubMenuModel;

import pools.SimplePool;

import ranges.Ranges;

import reflection.ReflectionUtils;

import selection.SelectionManager;

import app.render2.Evaluator2;
import shader.ShaderLoader;

import shape.Outline;
import shape.PathOutline;
import shape.PathSource;
import shape.ShapeFactory;

import stats.ImageStats;

import support.ModificationError;

import app.config.DeferredTask;

import textlayout.LayoutResult;

import app.ui.PapActivity;

import units.Direction;
import units.Limits;
import units.TextUnits;
import units.UnitTypes;

import widget.ActionPresenter;
import widget.HoverListener;
import widget.ItemClickListener;
import widget.PageListener;
import widget.ToolbarListener;

public class ActionDispatcher implements Evaluator2, ShapeFactory, HoverListener, PresenterCallback, MenuCallback, PageListener, B_2, EventCallback, InstanceFactory, ConnectionTask {
    /**
     * Read only by create(), where 26 selects the allocator and any other value a reflective
     * no-arg constructor; the constructors here store 2, 12, 13 or the value passed in.
     */
    public final int type;
	/**
	 * Not final because createImageFile replaces it with a Uri, after which methods that cast it
	 * to another type throw ClassCastException on this instance.
	 */
	public Object context;

	/**
	 * The caller must pair the type with a context of the class that the intended methods cast to,
	 * or those methods throw ClassCastException.
	 */
	public ActionDispatcher(int type, Object context) {
		this.type = type;
		this.context = context;
	}

	public ActionDispatcher(TextView textView) {
		// Type 13, with a TextHelper built over the given view as context.
		type = 13;
		context = new TextHelper(textView);
	}

	/**
	 * Type 12: wraps the EditText with a change watcher, installs the shared editable factory and
	 * stores the wrapper as context.
	 */
	public ActionDispatcher(EditText editText) {
		type = 12;
		ImageStats mMapWrapper = new ImageStats();
		mMapWrapper.view = editText;
		EditWatcher watcher = new EditWatcher(editText);
		mMapWrapper.watcher = watcher;
		// The watcher is both kept in the wrapper and registered on the view, so edits to the text
		// reach it.
		editText.addTextChangedListener(watcher);
		// Double-checked lazy creation: the outer test skips the lock once the factory exists, and
		// the inner test under the lock stops two threads from each publishing one.
		if (SpannableFactory.instance == null) {
			synchronized (SpannableFactory.lock) {
				if (SpannableFactory.instance == null) {
					SpannableFactory factory = new SpannableFactory();
					try {
						// Looks the class up without initializing it; any failure is swallowed,
						// leaving watcherClass unset while the factory is still published.
						SpannableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
								SpannableFactory.class.getClassLoader());
					} catch (Throwable unused) {
					}
					SpannableFactory.instance = factory;
				}
			}
		}
		// Every EditText passed to this constructor gets the same factory instance.
		editText.setEditableFactory(SpannableFactory.instance);
		context = mMapWrapper;
	}

	/**
	 * Closing a submenu also closes its whole root menu without the flag; the presenter's own
	 * callback, if set, is then told with the original arguments.
	 */
	@Override
	public void onCloseMenu(MenuModel o, boolean b) {
		if (o instanceof SubMenuModel) {
			((SubMenuModel) o).parentMenu.getRootMenu().close(false);
		}
		PresenterCallback cl = ((ActionPresenter) this.context).callback;
		if (cl != null) {
			cl.onCloseMenu(o, b);
		}
	}

	/**
	 * Handles only a null or empty event name, by logging an automatic "_err" event with the
	 * extras and the current wall-clock time; any other name throws IllegalStateException.
	 */
	@Override
	public void onEvent(String eventName, Bundle extras) {
		EventLogger logger = (EventLogger) this.context;
		if (TextUtils.isEmpty(eventName)) {
			logger.logEvent("auto", "_err", extras, true, true, System.currentTimeMillis());
			return;
		}
		throw new IllegalStateException("Unexpected call on client side");
	}

	/**
	 * Returns true at the first menu provider that handles the item; with no listener, no
	 * providers, or none handling it, the result is false.
	 */
	@Override
	public boolean onMenuItemSelected(MenuModel o, MenuItem menuItem) {
		ItemClickListener listener = ((ActionMenuView) this.context).v0;
		if (listener != null) {
			// Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed
			// during the loop do not disturb it.
			Iterator it = ((CopyOnWriteArrayList) ((ToolbarListener) listener).owner.menuHost.providers).iterator();
			while (it.hasNext()) {
				if (((MenuProviderEntry) it.next()).provider.handleItem()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The presenter's own menu is refused with false; any other submenu is passed to the callback
	 * and its answer returned, or false without a callback.
	 */
	@Override
	public boolean onOpenSubMenu(MenuModel o) {
		ActionPresenter presenter = (ActionPresenter) this.context;
		if (o == presenter.menu) {
			return false;
		}
		PresenterCallback cl = presenter.callback;
		if (cl != null) {
			return cl.onOpenSubMenu(o);
		}
		return false;
	}

	@Override
	public void onStateChanged(int n) {
	}

	/**
	 * Resolves the raw resource named color_greydiff in the app's package and parses it into a
	 * shader program with the eval context; an IOException becomes a RuntimeException that does
	 * not carry the cause.
	 */
	@Override
	public Object eval() {
		ArrayList programs = ShaderLoader.programs;
		EvalContext evalContext = (EvalContext) context;
		Context appContext = evalContext.context;
		// getIdentifier resolves by name at runtime and returns 0 when nothing matches, in which
		// case openRawResource throws Resources.NotFoundException.
		InputStream stream = appContext.getResources()
				.openRawResource(appContext.getResources()
				.getIdentifier("color_greydiff", "raw", appContext.getPackageName()));
		try {
			return ShaderLoader.load(stream, evalContext);
		} catch (IOException e) {
			throw new RuntimeException("Could not load shader program for color_greydiff");
		}
	}

	@Override
	public void onSelected(int n) {
	}

	/**
	 * Always clears the completer, then only for states whose ordinal is 3, 5 or 6 logs the
	 * failure and finishes the session; every other state is left as it is.
	 */
	@Override
	public void onFailure(Throwable th) {
		// The clear, the state read and finish run as one step with respect to any other code that
		// synchronizes on the same lock.
		synchronized (((CaptureSession) this.context).lock) {
			((CaptureSession) this.context).completer.clear();
			switch (StateNames.ordinalOf(((CaptureSession) this.context).state)) {
				case 3:
				case 5:
				case 6:
					// A CancellationException is treated as expected: nothing is logged and the
					// session is not finished.
					if (!(th instanceof CancellationException)) {
						Logger.error("CaptureSession", "Opening session with fail " + StateNames.nameOf(((CaptureSession) this.context).state), th);
						((CaptureSession) this.context).finish();
						return;
					}
					return;
				default:
					return;
			}
		}
	}

	/**
	 * Schedules a DeferredTask 200 ms ahead for the hovered menu, passing the popup shown after
	 * it, if any; a menu that is not among the showing popups is ignored.
	 */
	@Override
	public void onItemHoverEnter(MenuModel navigationTabItemData, MenuEntry menuPresenter) {
		CascadingPopup popup = (CascadingPopup) this.context;
		// A null token removes every pending callback and message on the handler, so a task
		// scheduled for a previously hovered menu is dropped as well.
		popup.handler.removeCallbacksAndMessages(null);
		ArrayList arrayList = popup.showingMenus;
		int size = arrayList.size();
		int i = 0;
		// Linear search for the hovered menu's index, ending at -1 when nothing matches; for
		// example, with three showing menus and a match at index 1, the popup at index 2 becomes
		// the connected one.
		while (true) {
			if (i >= size) {
				i = -1;
				break;
			} else if (navigationTabItemData == ((PopupInfo) arrayList.get(i)).menu) {
				break;
			} else {
				i++;
			}
		}
		if (i == -1) {
			return;
		}
		int i2 = i + 1;
		// The last showing menu has no popup after it, so null is passed on.
		PopupInfo connectedInfo = i2 < arrayList.size() ? (PopupInfo) arrayList.get(i2) : null;
		DeferredTask task = new DeferredTask(this, connectedInfo, menuPresenter, navigationTabItemData);
		// The menu serves as the message token, which lets onItemHoverExit cancel exactly this
		// menu's pending task.
		popup.handler.postAtTime(task, navigationTabItemData, SystemClock.uptimeMillis() + 200);
	}

	@Override
	public void onScrolled(int n, float value) {
	}

	@Override
	public void onItemHoverExit(MenuModel o, MenuEntry m) {
		((CascadingPopup) this.context).handler.removeCallbacksAndMessages(o);
	}

	/**
	 * Forwards the mode change only when a listener is set.
	 */
	@Override
	public void onMenuModeChange(MenuModel o) {
		ToolbarListener listener = ((ActionMenuView) this.context).q0;
		if (listener != null) {
			listener.onMenuModeChange(o);
		}
	}

	/**
	 * Size, direction and limits are ignored; the outline always wraps the path source held in
	 * context.
	 */
	@Override
	public Outline createOutline(long size, Direction direction, Limits limits) {
		return new PathOutline((PathSource) this.context);
	}

	/**
	 * Type 26 passes the Class in context to the shared allocator; every other type calls the
	 * no-arg Constructor in context, and each failure is rethrown as a RuntimeException.
	 */
	@Override
	public Object create() {
        switch (type) {
            default: {
                Constructor constructor = (Constructor) context;
                try {
                    return constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // For an exception thrown inside the constructor, the underlying cause is
                    // attached instead of the InvocationTargetException wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args", e2.getCause());
                } catch (IllegalAccessException e3) {
                    GlCompat glCompat = ReflectionUtils.compat;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                }
            }
            case 26: {
                Class cls = (Class) context;
                try {
                    // Any exception from the allocator is rethrown with a message naming the
                    // class.
                    return Allocator.instance.allocate(cls);
                } catch (Exception e4) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e4);
                }
            }

        }
    }

	/**
	 * Success carries no value; the result is cast to Void and discarded.
	 */
	@Override
	public void onSuccess(Object next) {
		final Void unused = (Void) next;
	}

	/**
	 * For a non-null value and a fragment that shows a dialog, sets the fragment's view as the
	 * dialog's content. A view that already has a parent throws IllegalStateException; if no
	 * dialog exists yet, nothing is set.
	 */
	@Override
	public void m(Object obj) {
		if (obj != null) {
			DialogHost dialogFragment = (DialogHost) this.context;
			if (dialogFragment.showsDialog) {
				View view = dialogFragment.requireView();
				if (view.getParent() != null) {
					throw new IllegalStateException("DialogFragment can not be attached to a container view");
				}
				if (dialogFragment.dialog != null) {
					// Logs at debug only when level 3 is loggable; the message names this
					// dispatcher rather than the fragment.
					if (FragmentLog.isLoggable(3)) {
						Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.dialog);
					}
					dialogFragment.dialog.setContentView(view);
					return;
				}
			}
		}
	}

	/**
	 * Creates an empty .jpg temp file in the shared pictures directory, with a prefix built from
	 * JPEG_, a yyyyMMdd_HHmmss timestamp of the current local time and an underscore, followed by
	 * the random part createTempFile adds.
	 */
	public File createImageFile() throws IOException {
		File file = File.createTempFile(ModificationError.concat("JPEG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), "_"), ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Replaces whatever context held before with the file's Uri.
		context = Uri.fromFile(file);
		return file;
	}

	public void onIdle()
	{

    }

    public void writeByte2(byte value) {
        ((Parcel)context).writeByte(value);
    }

    public void writeFloat2(float value) {
        ((Parcel) context).writeFloat(value);
    }

    /**
     * Writes a tag byte for the value's unit type and then, unless the type matches 0, the value
     * as a float; for example, a value typed 0x1_0000_0000 writes byte 1 followed by its float.
     */
    public void writeTimeUnit(long value) {
        int b = 0;
        if (!UnitTypes.same(TextUnits.typeOf(value), 0L)) {
            if (UnitTypes.same(TextUnits.typeOf(value), 0x1_0000_0000L)) {
                b = 1;
            } else if (UnitTypes.same(TextUnits.typeOf(value), 0x2_0000_0000L)) {
                b = 2;
            }
        }
        writeByte2((byte)b);
        if (!UnitTypes.same(TextUnits.typeOf(value), 0L)) {
            writeFloat2(TextUnits.valueOf(value));
        }
    }

    /**
     * Type 28 gets a CountDownLatch with count 1, released by a single countDown; every other type
     * gets a SimplePool constructed with 8.
     */
    public ActionDispatcher(int type) {
        this.type = type;
        switch (type) {
            case 28:
                this.context = new CountDownLatch(1);
                return;
            default:
                this.context = new SimplePool(8);
        }
    }

    /**
     * Asks the host's manager to run its pending operations right away.
     */
    public void flushPending() {
        final FragmentHost host = (FragmentHost) this.context;
        host.manager.executePending();
    }

	/**
	 * Sets only the type; context stays null until it is assigned.
	 */
	public ActionDispatcher(int type, boolean asyncMode) {
        this.type = type;
	}

    /**
     * Prepares the activity and creates the destination file; only if that succeeds does it start
     * the capture intent with the provider URI as output under request code 111. A failed file
     * creation shows a message with the exception text instead.
     */
    public void launchCamera(PapActivity activity) {
        activity.prepareCapture();
        final Intent i;
        File photoFiles = null;
        i = new Intent("android.media.action.IMAGE_CAPTURE");
        try {
            photoFiles = createImageFile();
        } catch (IOException e) {
            activity.showMessage(activity.getString(2131886255) + " (" + e.getMessage() + ")");
        }
        // Continue only if the File was successfully created
        if (photoFiles != null) {
            // The authority passed is the application package name followed by ".provider".
            final Uri photoURI = FileProvider.d(activity,
                    photoFiles,
                    activity.getApplicationContext().getPackageName() + ".provider");
            i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            activity.startActivityForResult(i, 111);
        }
    }

    /**
     * Updates the selection from the layout at the given offset, then shows a cursor handle when
     * the resulting range is collapsed and selection handles otherwise.
     */
    public void setSelection(LayoutResult timeline, long offset, boolean hasParent, SelectionAdjustment clientId) {
        final var value = SelectionManager.updateSelection((SelectionManager)context, timeline, offset, hasParent, false, clientId, false);
		final var mode = Ranges.isCollapsed(value) ? HandleMode.Cursor : HandleMode.Selection;
        ((SelectionManager)context).setHandleState(mode);
    }

	/**
	 * Type 2; on API 25 and above the clip values go into ClipContent, below that into
	 * ViewUpdateHolder together with 26 and false.
	 */
	public ActionDispatcher(Uri prefSelection, ClipDescription selectedValueKey, Uri sampleClipDescription) {
		this.type = 2;
		if (Build.VERSION.SDK_INT >= 25) {
			this.context = new ClipContent(prefSelection, selectedValueKey, sampleClipDescription);
			return;
		}
		this.context = new ViewUpdateHolder(prefSelection, selectedValueKey, sampleClipDescription, 26, false);
	}

    /**
     * When storage reports the session as expired at the current time, marks a session as pending,
     * and starts one at once without the _aib mark only if the process is in the foreground; in
     * the background the session stays pending.
     */
    public void checkForeground() {
        ((ServiceHolder)context).checkThread();
        final var runtime = ((AnalyticsRuntime) ((ServiceHolder)context).runtime);
        AnalyticsRuntime.checkStorage(runtime.storage);
        if (runtime.storage.isExpired(System.currentTimeMillis())) {
            AnalyticsRuntime.checkStorage(runtime.storage);
            runtime.storage.sessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the given info object for the calling process, whose
            // importance is then compared with the foreground level.
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                AnalyticsRuntime.checkLogger(runtime.logger);
                runtime.logger.verbose.log("Detected application was in foreground");
                startNewSession(false, System.currentTimeMillis());
            }
        }
    }

	/**
	 * Picks a log channel from logLevel and the two flags, then logs the tag together with the
	 * payload items.
	 */
	public void dispatchEvent(int logLevel, String tag, List payload, boolean remote, boolean persistent) {
		LogChannel channel;
		RuntimeComponent component = (EventDispatcher) context;
		AnalyticsRuntime runtime = (AnalyticsRuntime) component.runtime;
		// Levels map as 1 debug, 2 error, 4 verbose, 5 warning, and any other value to info. For
		// error and warning, remote takes precedence, then non-persistent selects the transient
		// channel; for example, level 5 with both flags false gives transientWarning.
		switch (logLevel - 1) {
			case 0: {
				AnalyticsRuntime.checkLogger(runtime.logger);
				channel = runtime.logger.debug;
				break;
			}
			case 1: {
				if (remote) {
					AnalyticsRuntime.checkLogger(runtime.logger);
					channel = runtime.logger.remoteError;
				} else if (!persistent) {
					AnalyticsRuntime.checkLogger(runtime.logger);
					channel = runtime.logger.transientError;
				} else {
					AnalyticsRuntime.checkLogger(runtime.logger);
					channel = runtime.logger.error;
				}
				break;
			}
			case 3: {
				AnalyticsRuntime.checkLogger(runtime.logger);
				channel = runtime.logger.verbose;
				break;
			}
			case 4: {
				if (remote) {
					AnalyticsRuntime.checkLogger(runtime.logger);
					channel = runtime.logger.remoteWarning;
				} else if (!persistent) {
					AnalyticsRuntime.checkLogger(runtime.logger);
					channel = runtime.logger.transientWarning;
				} else {
					AnalyticsRuntime.checkLogger(runtime.logger);
					channel = runtime.logger.warning;
				}
				break;
			}
			default: {
				AnalyticsRuntime.checkLogger(runtime.logger);
				channel = runtime.logger.info;
				break;
			}
		}
		// Lists of one to three items are passed along with the tag; an empty list, or one with
		// more than three items, logs only the tag.
		var size = payload.size();
		switch (size) {
			case 1:
				channel.logArg(payload.get(0), tag);
				break;
			case 2:
				channel.logArgs(payload.get(0), payload.get(1), tag);
				break;
			case 3:
				channel.logFormatted(tag, payload.get(0), payload.get(1), payload.get(2));
                break;
			default:
				channel.log(tag);
				break;
		}
	}

    /**
     * After the holder's thread and initialization checks: on expiry, marks a session pending and
     * resets the tracker if its flag is on; then always records timeMillis as last visible and
     * starts a session if one is pending, whether it was marked now or earlier.
     */
    public void onAppStarted(boolean markAib, long timeMillis) {
        ((ServiceHolder)context).checkThread();
        ((ServiceHolder)context).checkInitialized();
        final var runtime = ((AnalyticsRuntime) ((ServiceHolder)context).runtime);
		AnalyticsRuntime.checkStorage(runtime.storage);
        if (runtime.storage.isExpired(timeMillis)) {
			AnalyticsRuntime.checkStorage(runtime.storage);
			runtime.storage.sessionPending.set(true);
            z3_2.b();
            if (runtime.config.isFlagEnabled(null, Flags.trackerFlag)) {
				runtime.getTracker().reset();
            }
        }
		AnalyticsRuntime.checkStorage(runtime.storage);
        runtime.storage.lastVisible.set(timeMillis);
		AnalyticsRuntime.checkStorage(runtime.storage);
        if (runtime.storage.sessionPending.get()) {
            startNewSession(markAib, timeMillis);
        }
    }

    /**
     * Does nothing while the runtime is disabled. The session id is timeMillis in whole seconds,
     * so 12345678 ms gives 12345, and it is stored as the _sid property. The _s event carries
     * _sid, plus _aib 1 when both its flag and markAib are set. With the referrer flag on and a
     * non-empty stored referrer, an _ssr event carries it as _ffr.
     */
    public void startNewSession(boolean markAib, long timeMillis) {
        ((ServiceHolder)context).checkThread();
        final var runtime = ((AnalyticsRuntime) ((ServiceHolder)context).runtime);
        if (runtime.isEnabled()) {
			AnalyticsRuntime.checkStorage(runtime.storage);
			runtime.storage.lastVisible.set(timeMillis);
            final var elapsedRealtime = SystemClock.elapsedRealtime();
            AnalyticsRuntime.checkLogger(runtime.logger);
            // Logs the elapsed realtime since boot, not the wall-clock timeMillis used for the id.
            runtime.logger.verbose.logArg(elapsedRealtime, "Session started, time");
            final var seconds = timeMillis / 1000;
            Long sessionId = (long) seconds;
            AnalyticsRuntime.checkEvents(runtime.events);
            final var events = runtime.events;
            events.setProperty(timeMillis, sessionId, "auto", "_sid");
			AnalyticsRuntime.checkStorage(runtime.storage);
			// Clearing the pending mark here stops a later onAppStarted from starting a second
			// session for the same mark.
			runtime.storage.sessionPending.set(false);
            var bundle = new Bundle();
            bundle.putLong("_sid", seconds);
            if (runtime.config.isFlagEnabled(null, Flags.aibFlag) && markAib) {
                bundle.putLong("_aib", 1L);
            }
            AnalyticsRuntime.checkEvents(runtime.events);
            runtime.events.postEvent(timeMillis, bundle, "auto", "_s");
            V2_2.U.T.a();
            if (runtime.config.isFlagEnabled(null, Flags.referrerFlag)) {
				AnalyticsRuntime.checkStorage(runtime.storage);
				var b = runtime.storage.referrer.get();
                if (!TextUtils.isEmpty(b)) {
                    var bundle2 = new Bundle();
                    bundle2.putString("_ffr", b);
                    AnalyticsRuntime.checkEvents(runtime.events);
					runtime.events.postEvent(timeMillis, bundle2, "auto", "_ssr");
                }
            }
        }
    }

    /**
     * Looks up the runtime for the service held in context, passing null for both other arguments,
     * then checks the logger and returns it.
     */
    public AnalyticsLogger getLogger() {
		AnalyticsRuntime runtime = AnalyticsRuntime.getInstance((Service)context, null, null);
		AnalyticsRuntime.checkLogger(runtime.logger);
		return runtime.logger;
	}

}
