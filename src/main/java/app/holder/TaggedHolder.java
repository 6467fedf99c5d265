/*
 * Packs many unrelated roles into one class: two untyped fields, primary and secondary, hold the
 * state of whichever role a constructor sets up, and kind records which role that is. Only
 * onSuccess, onFailure, toString, get() and the single-int constructor branch on kind. Every other
 * method simply casts the two fields to the types its role expects, so it must be called only on a
 * holder built for that role, or a cast failure or null dereference follows. Roles include pre and
 * post info records per item, an int position table that shifts around inserted and removed
 * ranges, observer registration, paired listener sets, ordered rule maps, camera surface
 * callbacks, billing log requests, insets handling, and small flow, color and swatch adapters.
 */
package app.holder;

import app.filter.Comparisons;
import camera.RequestCancelledException;
import camera.SurfaceResult;
import camera.TaggedRunnable;

import recycler.ItemHolder;
import recycler.ItemInfo;
import recycler.SpanItem;
import recycler.ToolbarButton;

import observe.NodeLink;
import observe.Observable;
import observe.Observer;
import observe.ObserverWrapper;
import observe.SwapTask;

import collection.Markers;
import collection.RangeModel;
import collection.SparseMap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.Preference;

import insets.InsetsImpl;
import insets.OnApplyInsetsListener;
import insets.WindowInsetsWrapper;

import com.google.android.gms.internal.measurement.c2_2;
import com.google.android.gms.internal.measurement.j1;
import com.google.android.gms.internal.play_billing.c1_2;
import com.google.android.gms.internal.play_billing.d1_2;
import com.google.android.gms.internal.play_billing.f1_2;
import com.google.android.gms.internal.play_billing.i1_2;
import com.google.android.gms.internal.play_billing.l1_2;
import com.google.android.gms.internal.play_billing.m1_2;
import com.google.android.gms.internal.play_billing.q1_2;
import com.google.android.gms.internal.play_billing.s1_2;
import com.google.android.gms.internal.play_billing.t1_2;
import com.google.android.gms.internal.play_billing.u1_2;
import com.google.android.gms.internal.play_billing.x1_2;
import com.google.android.gms.internal.play_billing.y1_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.filter.Constant;

import editor.EditorFragment;

import sequences.ItemSequence;
import sequences.SequenceProcessor;

import thumbs.ListenerSet;
import thumbs.ThumbListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import lazyinit.LazyInit;

import activity.ActivityRef;
import availability.ApiAvailability;
import app.util.CollectionUtil;
import client.ApiClient;
import clock.TimeSource;
import color.ColorListener;
import colorizer.ColorTarget;
import core.LazyValue;
import core.UnitValue;
import coroutines.Continuation;
import debug.DebugLog;
import destinations.Destinations;
import app.event.Encoding;
import flow.Flow;
import flow.FlowCollector;
import flow.FlowStep;
import flow.GuardedCollector;
import flows.SourceFlow;
import fragments.BaseFragment;
import functions.PairFunction;
import futures.FutureCallback;
import gl.GlCompat;
import graphics.InsetValues;
import holders.FrameHolder;
import holders.PairHolder;
import inject.Provider;
import ints.IntIndex;
import keys.KeySelector;
import lang.Intrinsics;
import lang.Ref;
import lazy.Lazies;
import lock.FilterLockHolder;
import logging.Logger2;
import app.glitch.ui.SettingsFragment;
import app.glitch.ui.ViewUpdateHolder;
import matching.FilterMatcher;
import material.RelativePadding;
import material.ViewUtil;
import persistence.DatabaseHelper;
import persistence.DatabaseName;
import persistence.Dependency;
import preview.PreviewCallback;
import preview.TexturePreview;
import processing.DualOutputSink;
import processing.OutputSink;
import processing.OutputSpec;
import processing.SurfaceOutput;
import render.SwatchRenderer;
import requests.ChangeListener;
import app.receiver.ConnectionRequest;
import runtime.TransportContext;
import runtime.TransportRuntime;
import scheduling.EventScheduler;
import scheduling.EventStore;
import scheduling.SchedulerConfig;
import store.TransformInput;
import store.Transformer;
import suspend.CoroutineState;
import app.shape.ToolHandler;
import util.Consumer;

/**
 * Multi-purpose holder of two objects; {@code kind} selects how the shared methods behave.
 */
public final class TaggedHolder implements Provider, FutureCallback, Observable, Transformer, OnApplyInsetsListener,
        ChangeListener, Flow, ColorListener, SwatchRenderer, SequenceProcessor, IntIndex {
    /**
     * Fixed at construction, so a holder never changes role. The dedicated constructors set 0, 5,
     * 10, 18, 21, 24 or 26; the generic constructors take any value from the caller.
     */
    public final int kind;
    /**
     * Role-specific state whose runtime type depends on the constructor used. Several methods cast
     * it without checking, so the constructor and the methods called must match.
     */
    public Object secondary;
    /**
     * Role-specific state like secondary, but some methods replace it: ensureCapacity swaps in a
     * larger int array, and logEventWithCode and logCountAndTime swap in rebuilt metadata.
     */
    public Object primary;

    /**
     * Sets up the logging role. Secondary becomes a PairHolder whose value receives a transport
     * built for the "proto" encoding. The metadata passed in becomes primary and is the base of
     * most requests that the send and log methods build.
     */
    public TaggedHolder(Context context, m1_2 logRequestFactory) {
        kind = 10;
        this.secondary = new PairHolder();
        // Any failure while the transport is set up is swallowed, including the
        // unsupported-encoding exception thrown below. It is recorded only by setting the
        // PairHolder's flag, so this block never makes the constructor throw.
        try {
            TransportRuntime.initialize(context);
            ViewUpdateHolder logger = TransportRuntime.getInstance().newFactory(Destinations.DEFAULT);
            Encoding encoding = new Encoding("proto");
            ToolHandler transformer = new ToolHandler(9);
            // logger.first holds the set of encodings the factory accepts. The transport is
            // created only if the "proto" encoding is among them.
            Set supported = (Set) logger.first;
            if (supported.contains(encoding)) {
                ((PairHolder) this.secondary).value = new ViewUpdateHolder(
                        (TransportContext) logger.second, encoding, transformer, (TransportRuntime) logger.third);
            } else {
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, supported));
            }
        } catch (Throwable ignored) {
            ((PairHolder) this.secondary).flag = true;
        }
        // Assigned after the try block, so the metadata is kept even when transport setup failed.
        this.primary = logRequestFactory;
    }

    /**
     * Generic constructor for callers that supply both objects directly; the boolean is never
     * read.
     */
    public TaggedHolder(int kind, Object primary, Object secondary, boolean ignored) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Needs the default layout from the int constructor, where primary is a RangeModel. Gets or
     * creates the record for key, stores value as its post info and sets bit 8. consumeFlags
     * clears that bit again when called with mask 8.
     */
    public void putFlags(ItemHolder key, ItemInfo value) {
        Object thiz = this.primary;
        ToolbarButton orNull = (ToolbarButton) ((RangeModel) thiz).get(key);
        if (orNull == null) {
            // A new record comes from the pool and is put in the map before its fields are set, so
            // later lookups find this same instance.
            orNull = ToolbarButton.obtain();
            ((RangeModel) thiz).put(key, orNull);
        }
        orNull.postInfo = value;
        orNull.flags |= 8;
    }

    public void appendParam(Object in, String key) {
        // Example: appendParam(3, "size") adds "size=3". The value's string form is taken at call
        // time, and toString for kind 21 later joins these entries.
        String str = key + "=" + in;
        ((ArrayList) this.primary).add(str);
    }

    // mask 4 selects the pre info, mask 8 the post info
    public ItemInfo consumeFlags(ItemHolder key, int mask) {
        // Returns the requested info only if its bit is set, and clears that bit. It returns null
        // when the key is absent, the record is null, or the bit is already clear, so a second
        // call with the same mask yields null.
        int hash;
        int index;
        ItemInfo result = null;
        Object thiz = this.primary;
        index = ((RangeModel) thiz).indexOfKey(key);
        if (index >= 0) {
            ToolbarButton info = (ToolbarButton) ((RangeModel) thiz).valueAt(index);
            if (info != null) {
                hash = info.flags;
                if ((hash & mask) != 0) {
                    hash &= ~mask;
                    info.flags = hash;
                    if (mask == 4) {
                        result = info.preInfo;
                    } else if (mask == 8) {
                        result = info.postInfo;
                    } else {
                        // Reached only when mask shares a set bit with the record but is neither 4
                        // nor 8, for example mask 1 on a record with bit 1 set. A mask whose bits
                        // are all clear returns null without reaching this check.
                        throw new IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    // 12 is bits 4 and 8 together. Once neither remains, the record leaves the map
                    // and its fields are reset before it goes back to the pool, so a pooled record
                    // carries no stale info. Example: flags 12 with mask 4 leaves 8, and the
                    // record is kept; a later call with mask 8 leaves 0, and the record is
                    // released.
                    if ((hash & 12) == 0) {
                        ((RangeModel) thiz).removeAt(index);
                        info.flags = 0;
                        info.preInfo = null;
                        info.postInfo = null;
                        ToolbarButton.POOL.release(info);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Drops every trace of key: first its value in the SparseMap in secondary, then its record in
     * the RangeModel in primary.
     */
    public void removeKey(ItemHolder key) {
        Object thiz = this.secondary;
        // Scans from the end and compares by identity, stopping at the first match, so only the
        // last index holding key is marked.
        for (int i = ((SparseMap) thiz).size() - 1; i >= 0; i--) {
            if (key == ((SparseMap) thiz).valueAt(i)) {
                Object[] objects = ((SparseMap) thiz).values;
                Object object = objects[i];
                // The slot is overwritten with the DELETED marker rather than removed in place,
                // and the garbage flag records that marked slots exist. A slot already holding the
                // marker is left alone.
                Object obj = Markers.DELETED;
                if (object != obj) {
                    objects[i] = obj;
                    ((SparseMap) thiz).garbage = true;
                }
                break;
            }
        }

        Object thiz2 = this.primary;
        // The removed record is reset and returned to the pool, the same cleanup that consumeFlags
        // does.
        ToolbarButton orNull = (ToolbarButton) ((RangeModel) thiz2).remove(key);
        if (orNull != null) {
            orNull.flags = 0;
            orNull.preInfo = null;
            orNull.postInfo = null;
            ToolbarButton.POOL.release(orNull);
        }
    }

    public void clearFlag(ItemHolder key) {
        Object thiz = this.primary;
        ToolbarButton info = (ToolbarButton) ((RangeModel) thiz).get(key);
        if (info == null) {
            return;
        }
        // Clears only bit 1, leaving bits 4 and 8 and the record itself in place. A missing key is
        // ignored.
        info.flags = info.flags & ~1;
    }

    /**
     * Treats the int array in primary as a table indexed by position, where -1 marks an empty
     * slot, and removes the range from start to start+length. Later entries move down by length
     * and the freed tail is refilled with -1. Nothing happens if the table was never allocated or
     * start is past its end.
     */
    public void removeGap(int start, int length) {
        Object thiz = this.primary;
        if (thiz == null) { return; }
        int[] indices = (int [])thiz;
        if (indices != null && start < indices.length) {
            int gapEnd = start + length;
            // Grows the table until start+length is a valid index before copying. This may replace
            // primary, which is why the array is read again on the next line.
            ensureCapacity(gapEnd);
            indices = (int[]) this.primary;
            // Example: a table of length 10 with start 2 and length 3. Entries 5 to 9 move to 2 to
            // 6, and slots 7 to 9 become -1.
            System.arraycopy(indices, gapEnd, indices, start, indices.length - start - length);
            Arrays.fill(indices, indices.length - length, indices.length, -1);
            Object thiz2 = this.secondary;
            if (thiz2 != null) {
                // The SpanItems in secondary use the same positions. Those inside the removed
                // range are dropped, those after it move down by length, and those before start
                // are untouched. Iterating backwards keeps the indices valid while items are
                // removed.
                for (int j = ((ArrayList) thiz2).size() - 1; j >= 0; j--) {
                    SpanItem r = (SpanItem) ((ArrayList) thiz2).get(j);
                    if (r.position >= start) {
                        if (r.position < gapEnd) {
                            ((ArrayList) thiz2).remove(j);
                        } else {
                            r.position -= length;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a gap of length empty slots at start. Entries from start move up by length and the gap
     * is filled with -1, while entries pushed past the end are lost. Like removeGap, it needs an
     * allocated table with start inside it.
     */
    public void insertGap(int start, int length) {
        Object thiz = this.primary;
        if (thiz == null) { return; }
        int[] indices = (int [])thiz;
        if (indices != null && start < indices.length) {
            int gapEnd = start + length;
            ensureCapacity(gapEnd);
            indices = (int[]) this.primary;
            // Example: a table of length 10 with start 2 and length 3. Entries 2 to 6 move to 5 to
            // 9, slots 2 to 4 become -1, and the old entries 7 to 9 are overwritten.
            System.arraycopy(indices, start, indices, gapEnd, indices.length - start - length);
            Arrays.fill(indices, start, gapEnd, -1);
            Object thiz2 = this.secondary;
            if (thiz2 != null) {
                // Every SpanItem at or after start moves up by length, including one exactly at
                // start. No SpanItem is removed.
                for (int j = ((ArrayList) thiz2).size() - 1; j >= 0; j--) {
                    SpanItem r = (SpanItem) ((ArrayList) thiz2).get(j);
                    if (r.position >= start) {
                        r.position += length;
                    }
                }
            }
        }
    }

    /**
     * Makes capacity a valid index into the table in primary, filling every newly added slot with
     * -1.
     */
    public void ensureCapacity(int capacity) {
        Object thiz = this.primary;
        int[] src = (int [])thiz;
        if (src == null) {
            // The first allocation holds at least 11 slots: capacity 3 gives max(3, 10) + 1 = 11,
            // and capacity 20 gives 21.
            int newLength = Math.max(capacity, 10) + 1;
            src = new int[newLength];
            this.primary = src;
            Arrays.fill(src, -1);
        } else if (capacity >= src.length) {
            int newLength = src.length;
            // Doubles from the current length until it exceeds capacity. Example: length 11 with
            // capacity 30 grows to 22, then to 44.
            while (newLength <= capacity) {
                newLength *= 2;
            }

            this.primary = new int[newLength];
            Object thiz2 = this.primary;
            // Old entries keep their indices; only the added tail is set to -1.
            System.arraycopy(src, 0, thiz2, 0, src.length);
            Object out = this.primary;
            Arrays.fill((int[])out, src.length, ((int[])out).length, -1);

        }
    }

    /**
     * Index view over the int array in secondary, as set by the int[] constructor (kind 24). The
     * size is the array length.
     */
    @Override
    public int size2() {
        int[] thiz = (int[])secondary;
        return thiz.length;
    }

    @Override
    public Object get(int index) {
        // Returns the int at index, boxed; an index outside the array throws.
        Object array = this.secondary;
        return ((int[])array)[index];
    }

    /**
     * This role gives every value an empty label, and isSelected below reports false for every
     * value.
     */
    @Override
    public String labelOf(Object in) {
        return "";
    }

    @Override
    public boolean isSelected(Object value) {
        return false;
    }

    @Override
    public boolean areEquivalent(Object any, Object other) {
        // Two values count as equivalent when the KeySelector in primary maps them to keys that
        // Intrinsics.areEqual reports as equal.
        KeySelector keyTransformer = (KeySelector) this.primary;
        return Intrinsics.areEqual(keyTransformer.select(any), keyTransformer.select(other));
    }

    // keeps at most seven items per key
    @Override
    public void dedupe(ItemSequence sequence) {
        // Uses the LinkedHashMap in secondary as per-key counters. It is cleared first, so counts
        // never carry over from an earlier call.
        Object map = this.secondary;
        ((LinkedHashMap)map).clear();
        Iterator iterator = sequence.items.iterator();
        while (iterator.hasNext()) {
            Object key = ((KeySelector) this.primary).select(iterator.next());
            Object thiz = ((LinkedHashMap) map).get(key);
            // A key seen for the first time counts as 0.
            int count = thiz != null ? (int) thiz : 0;
            if (count == 7) {
                // Example: nine items sharing one key. The first seven raise the count to 7, and
                // the eighth and ninth are removed through the iterator, so sequence.items is
                // changed in place without a concurrent modification during the loop.
                iterator.remove();
                continue;
            }
            ((LinkedHashMap) map).put(key, count + 1);
        }
    }

    @Override
    public void register(Executor executor, Observer registration) {
        // The map in secondary (a HashMap for kind 6) maps each observer to its wrapper. It is
        // guarded by its own monitor, which unregister also takes. Registering the same observer
        // again deactivates the old wrapper before the new one replaces it.
        synchronized ((HashMap) this.secondary) {
            ObserverWrapper previous = (ObserverWrapper) ((HashMap) this.secondary).get(registration);
            if (previous != null) {
                previous.active.set(false);
            }
            // Only ConnectionRequest observers are accepted; the cast fails for any other
            // Observer.
            ObserverWrapper wrapper = new ObserverWrapper(executor, (ConnectionRequest) registration);
            ((HashMap) this.secondary).put(registration, wrapper);
            // The swap from the previous wrapper, which may be null, to the new one is posted to
            // the main executor rather than done inline.
            GlCompat.mainExecutor().execute(new SwapTask(this, previous, wrapper, 0));
        }
    }

    @Override
    public void unregister(Observer registration) {
        synchronized ((HashMap) this.secondary) {
            // Unregistering an unknown observer does nothing. A known one is deactivated at once,
            // and its follow-up task is posted to the main executor.
            ObserverWrapper data = (ObserverWrapper) ((HashMap) this.secondary).remove(registration);
            if (data != null) {
                data.active.set(false);
                GlCompat.mainExecutor().execute(new TaggedRunnable(this, 6, data));
            }
        }
    }

    public void updateSet(ThumbListener listener, boolean flag) {
        com.google.android.gms.internal.measurement.i1_2 second =
                (com.google.android.gms.internal.measurement.i1_2) this.secondary;
        com.google.android.gms.internal.measurement.i1_2 first =
                (com.google.android.gms.internal.measurement.i1_2) this.primary;
        // When flag is true, listener is passed to b on both holders. Otherwise it is passed only
        // to secondary's b, and only if primary's ListenerSet does not already contain it.
        if (flag) {
            first.b(listener);
            second.b(listener);
        } else {
            if (!((ListenerSet) first.V).contains(listener)) {
                second.b(listener);
            }
        }
    }

    public boolean containsEither(ThumbListener listener, boolean isClient) {
        // Checks primary's set first. When isClient is true only that set counts; otherwise a
        // match in secondary's set also counts.
        boolean found = ((ListenerSet) ((com.google.android.gms.internal.measurement.i1_2) this.primary).V).contains(listener);
        if (isClient) {
            return found;
        }
        return found || ((ListenerSet) ((com.google.android.gms.internal.measurement.i1_2) this.secondary).V).contains(listener);
    }

    public boolean hasAnyEntries() {
        // True when either of the two ListenerSets is non-empty.
        return !((ListenerSet) ((com.google.android.gms.internal.measurement.i1_2) this.primary).V).isEmpty()
                || !((ListenerSet) ((com.google.android.gms.internal.measurement.i1_2) this.secondary).V).isEmpty();
    }

    public void applyRules(
            FrameHolder frameHolder, com.google.android.gms.internal.measurement.c_2 rawEvent) {
        // Each rule in primary runs in ascending key order against one c2_2 built from the event,
        // and each rule in secondary runs after them. For a rule in primary, the event's b is put
        // back to its snapshot when the result is not an h_2 or maps to 2 through j1.g. Any other
        // mapped value keeps the change.
        c2_2 event = new c2_2(rawEvent);
        Iterator iterator;
        iterator = ((TreeMap) this.primary).keySet().iterator();
        com.google.android.gms.internal.measurement.o_2 fn;
        int state;
        while (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            com.google.android.gms.internal.measurement.b_2 previousState =
                    rawEvent.b.clone();
            fn = ((com.google.android.gms.internal.measurement.n_2)
                    ((TreeMap) this.primary).get(key))
                    .b(frameHolder, Collections.singletonList(event));
            if (fn instanceof com.google.android.gms.internal.measurement.h_2) {
                state = j1.g(((com.google.android.gms.internal.measurement.h_2) fn).T);
            } else {
                state = -1;
            }
            if (state !=2 && state != -1) {
                continue;
            }
            // restore the event state unless the rule reported a different result
            rawEvent.b = previousState;
        }
        // Rules in secondary run only after all rules in primary, with no snapshot or restore.
        // Their results are mapped, but the mapped value is not used.
        iterator = ((TreeMap) this.secondary).keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            fn = ((com.google.android.gms.internal.measurement.n_2)
                    ((TreeMap) this.secondary).get(key))
                    .b(frameHolder, Collections.singletonList(event));
            if (fn instanceof com.google.android.gms.internal.measurement.h_2) {
                int var = j1.g(((com.google.android.gms.internal.measurement.h_2) fn).T);
            }
        }
    }

    @Override
    public void onSuccess(Object surface) {
        // Kind 2 reports result code 0 with the Surface in secondary to the Consumer in primary.
        // Kinds 12 and 13 forward the SurfaceOutput to the sink held in secondary. Any other kind
        // treats the argument as a SurfaceResult and releases the SurfaceTexture in primary.
        switch (this.kind) {
            case 2:
                SurfaceResult onSurfaceRequest = new SurfaceResult(0, (Surface) this.secondary);
                ((Consumer) this.primary).accept(onSurfaceRequest);
                break;
            case 12:
                surface = (SurfaceOutput) surface;
                ((SurfaceOutput) surface).getClass();
                ((OutputSink) ((ViewUpdateHolder) this.secondary).first).accept((SurfaceOutput) surface);
                break;
            case 13:
                surface = (SurfaceOutput) surface;
                ((SurfaceOutput) surface).getClass();
                ((DualOutputSink) ((NodeLink) this.secondary).sink).accept((SurfaceOutput) surface);
                break;
            default:
                // Result code 3 fails this check before anything is released; every other code
                // releases the texture.
                CollectionUtil.checkState("Unexpected result from SurfaceRequest. Surface was provided twice.",
                        !(((SurfaceResult) surface).code == 3));
                Logger2.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed");
                ((SurfaceTexture) this.primary).release();
                TexturePreview texturePreview = ((PreviewCallback) this.secondary).owner;
                // Only the preview's reference to the future is cleared; the future itself is not
                // touched here.
                if (texturePreview.pendingFuture != null) {
                    texturePreview.pendingFuture = null;
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        boolean isSurfaceRequestCancelled;
        // Kind 2 allows only a RequestCancelledException and then reports code 1 with the same
        // Surface. Kinds 12 and 13 only log. Any other kind throws.
        switch (this.kind) {
            case 2:
                isSurfaceRequestCancelled = throwable instanceof RequestCancelledException;
                CollectionUtil.checkState(
                        "Camera surface session should only fail with request cancellation. Instead failed due to:\n"
                                + throwable,
                        isSurfaceRequestCancelled
                );
                SurfaceResult onSurfaceRequest = new SurfaceResult(1, (Surface) this.secondary);
                ((Consumer) this.primary).accept(onSurfaceRequest);
                break;
            case 12:
                int i = ((OutputSpec) this.primary).targets;
                // Target 2 failing with a CancellationException is logged at debug level. Any
                // other target or cause is logged as a warning that carries the throwable.
                if (i == 2 && throwable instanceof CancellationException) {
                    Logger2.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
                } else {
                    Logger2.warn("SurfaceProcessorNode",
                            "Downstream node failed to provide Surface. Target: " +
                                    Comparisons.describeTarget(i), throwable);
                }
                break;
            case 13:
                i = ((OutputSpec) this.primary).targets;
                if (i == 2 && throwable instanceof CancellationException) {
                    Logger2.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
                } else {
                    Logger2.warn("DualSurfaceProcessorNode",
                            "Downstream node failed to provide Surface. Target: " +
                                    Comparisons.describeTarget(i), throwable);
                }
                break;
            default:
                // The original throwable is kept as the cause of the new exception.
                throw new IllegalStateException("SurfaceReleaseFuture did not complete nicely.",
                        throwable);
        }
    }

    @Override
    public String toString() {
        // For kind 21, builds the simple class name of secondary followed by the appendParam
        // entries in braces. Example: two entries give Name{a=1, b=2}, and no entries give Name{}.
        // Every other kind falls back to Object.toString.
        switch(this.kind) {
            case 21:
                // 100 is only the starting capacity; the builder grows for longer output.
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.secondary.getClass().getSimpleName()).append('{');
                int size = ((ArrayList) this.primary).size();
                for(int i = 0; i < size; ++i) {
                    sb.append((String) ((ArrayList) this.primary).get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public TaggedHolder(
            ApiClient thiz, FilterMatcher api) {
        // Kind 18 keeps the client in primary and a fixed API name string in secondary; the
        // matcher argument is not stored.
        kind = 18;
        this.secondary = "ClientTelemetry.API";
        this.primary = thiz;
    }

    @Override
    public Object get() {
        // Creates a new object on every call. Kind 14 builds a DatabaseHelper from the Context in
        // primary's FilterLockHolder and the name supplied by the Dependency in secondary. Any
        // other kind builds an EventScheduler whose store comes from the Dependency in primary and
        // whose clock is the TimeSource in secondary.
        switch (this.kind) {
            case 14:
                Context context = (Context) ((FilterLockHolder) this.primary).value;
                Object databaseName = ((Dependency) this.secondary).get();
                return new DatabaseHelper(
                        context,
                        (DatabaseName) databaseName);
            default:
                FilterMatcher matcher = new FilterMatcher(12);
                ToolHandler handler = new ToolHandler(12);
                SchedulerConfig config = SchedulerConfig.DEFAULT;
                Object eventStore = ((Dependency) this.primary).get();
                return new EventScheduler(matcher, handler, config, (EventStore) eventStore, (TimeSource) this.secondary);
        }
    }

    public TaggedHolder(int kind) {
        this.kind = kind;
        // Kind 6 prepares the observer map used by register and unregister. Kind 22 takes an empty
        // SparseIntArray and the shared ApiAvailability. Kind 23 takes the two rule maps for
        // applyRules, and kind 27 the two listener holders for updateSet. Every other kind gets
        // the RangeModel and SparseMap used by putFlags, consumeFlags, removeKey and clearFlag.
        switch(this.kind) {
            case 6:
                this.primary = new androidx.lifecycle.A_2();
                this.secondary = new HashMap();
                break;
            case 22:
                this.primary = new SparseIntArray();
                this.secondary = ApiAvailability.INSTANCE;
                break;
            case 23:
                this.primary = new TreeMap<>();
                this.secondary = new TreeMap<>();
                break;
            case 27:
                this.primary = new com.google.android.gms.internal.measurement.i1_2(29);
                this.secondary = new com.google.android.gms.internal.measurement.i1_2(29);
                break;
            default:
                this.primary = new RangeModel(0);
                this.secondary = new SparseMap(null);
        }
    }

    public TaggedHolder(Object thiz) {
        // Kind 21 holds the object whose simple class name heads toString, plus an empty list for
        // appendParam.
        kind = 21;
        this.secondary = thiz;
        this.primary = new ArrayList();
    }

    @Override
    public void onPreferenceChange(Preference preference, Serializable newChange) {
        BaseFragment fragment = (SettingsFragment) this.secondary;
        // A Boolean true sets one fragment string on the preference through w and shows another
        // through the activity in primary. False, or a value that is not a Boolean, sets a third
        // string and shows nothing.
        if (newChange instanceof Boolean && (Boolean) newChange) {
            preference.w(fragment.getString(2131886126));
            String description = fragment.getString(2131886163);
            ((GlitchActivity) this.primary).showMessage(description);
        } else {
            preference.w(fragment.getString(2131886242));
        }
    }

    public void logDelayedEvent(d1_2 event, long time, boolean booldata) {
        try {
            // Rebuilds event with booldata passed into its stream info, pairs it with the stored
            // metadata or with a copy that carries time, and sends it through sendLogEvent. Unlike
            // logEventWithCode, this never changes primary.
            c1_2 aeventBuilder = (c1_2) event.g();
            q1_2 streamInfo = (q1_2) event.o().g();
            streamInfo.c();
            s1_2.n((s1_2) streamInfo.U, booldata);
            aeventBuilder.c();
            d1_2.r((d1_2) aeventBuilder.U, (s1_2) streamInfo.a());
            m1_2 metadata;
            // A zero time attaches nothing, and the shared metadata object is used as it is.
            if (time == 0L) {
                metadata = (m1_2) this.primary;
            } else {
                l1_2 builder = (l1_2) ((m1_2) this.primary).g();
                builder.c();
                m1_2.r((m1_2) builder.U, time);
                metadata = (m1_2) builder.a();
            }

            d1_2 aevent = (d1_2) aeventBuilder.a();
            this.sendLogEvent(aevent, metadata);
        } catch (Throwable e) {
            // Every failure is logged under the BillingLogger tag and swallowed, so logging never
            // throws to the caller. The same pattern guards each log and send method below.
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventWithCode(d1_2 event, int eventCode, long timeMillis, boolean booldata) {
        try {
            // Works like logDelayedEvent, except that eventCode is first written into rebuilt
            // metadata that replaces primary.
            l1_2 mboom = (l1_2) ((m1_2) this.primary).g();
            mboom.c();
            m1_2.p((m1_2) mboom.U, eventCode);
            // Because this is stored back, the code becomes part of the shared metadata and
            // persists into every later request built from primary. The time below goes only into
            // a copy for this call.
            this.primary = (m1_2) mboom.a();
            c1_2 aeventBuilder = (c1_2) event.g();
            q1_2 streamInfo = (q1_2) event.o().g();
            streamInfo.c();
            s1_2.n((s1_2) streamInfo.U, booldata);
            aeventBuilder.c();
            d1_2.r((d1_2) aeventBuilder.U, (s1_2) streamInfo.a());
            m1_2 metadata;
            if (timeMillis == 0L) {
                metadata = (m1_2) this.primary;
            } else {
                l1_2 builder = (l1_2) ((m1_2) this.primary).g();
                builder.c();
                m1_2.r((m1_2) builder.U, timeMillis);
                metadata = (m1_2) builder.a();
            }

            d1_2 aevent = (d1_2) aeventBuilder.a();
            this.sendLogEvent(aevent, metadata);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logCountAndTime(d1_2 event, int eventCount, long time) {
        try {
            // Stores eventCount in primary as logEventWithCode does, then sends event unchanged,
            // attaching a non-zero time only to a copy for this call.
            l1_2 builder = (l1_2) ((m1_2) this.primary).g();
            builder.c();
            m1_2.p((m1_2) builder.U, eventCount);
            m1_2 metadata = (m1_2) builder.a();
            this.primary = metadata;
            if (time != 0L) {
                builder = (l1_2) ((m1_2) this.primary).g();
                builder.c();
                m1_2.r((m1_2) builder.U, time);
                metadata = (m1_2) builder.a();
            }

            this.sendLogEvent(event, metadata);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logFallback(d1_2 event) {
        try {
            // Sends event with the current shared metadata and nothing added.
            m1_2 metadata = (m1_2) this.primary;
            this.sendLogEvent(event, metadata);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void sendEvent(i1_2 info) {
        try {
            // sendEvent, sendAction and sendFlag each build a request from the current metadata in
            // primary plus one payload, then hand it to the PairHolder in secondary. They differ
            // only in which static method of u1_2 takes the payload.
            t1_2 newBuilder = u1_2.t();
            newBuilder.d((m1_2)this.primary);
            newBuilder.c();
            u1_2.p((u1_2) newBuilder.U, info);
            u1_2 request = (u1_2)newBuilder.a();

            ((PairHolder)this.secondary).send(request);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void sendAction(x1_2 flags) {
        try {
            PairHolder client = (PairHolder)this.secondary;
            t1_2 newBuilder = u1_2.t();
            newBuilder.d((m1_2)this.primary);
            newBuilder.c();
            u1_2.r((u1_2) newBuilder.U, flags);
            u1_2 request = (u1_2)newBuilder.a();
            client.send(request);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void sendFlag(y1_2 info) {
        // A null payload sends nothing.
        if (info == null) {
            return;
        }
        try {
            t1_2 newBuilder = u1_2.t();
            newBuilder.d((m1_2)this.primary);
            newBuilder.c();
            u1_2.s((u1_2) newBuilder.U, info);
            u1_2 request = (u1_2)newBuilder.a();

            ((PairHolder)this.secondary).send(request);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void sendLogEvent(d1_2 logEvent, m1_2 metadata) {
        // Common path for the log methods. The metadata is passed in rather than read from
        // primary, so callers choose between the shared metadata and a copy that carries a time. A
        // null event sends nothing.
        if (logEvent == null) {
            return;
        }
        try {
            PairHolder publisher = (PairHolder)this.secondary;
            t1_2 requestBuilder = u1_2.t();
            requestBuilder.d(metadata);
            requestBuilder.c();
            u1_2.n((u1_2) requestBuilder.U, logEvent);
            u1_2 request = (u1_2)requestBuilder.a();
            publisher.send(request);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void sendFeature(f1_2 feature, m1_2 metadata) {
        // Same as sendLogEvent but with a feature payload; a null feature is skipped.
        if (feature == null) {
            return;
        }
        try {
            t1_2 newBuilder = u1_2.t();
            newBuilder.d(metadata);
            newBuilder.c();
            u1_2.o((u1_2) newBuilder.U, feature);
            u1_2 request = (u1_2)newBuilder.a();
            ((PairHolder)this.secondary).send(request);
        } catch (Throwable e) {
            com.google.android.gms.internal.play_billing.v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    // applies the insets to the bottom sheet's padding and margins as the behavior requests
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(
            View view,
            WindowInsetsWrapper windowInsetsCompat) {
        // Secondary holds paddings saved apart from the insets. Each pass adds the insets to that
        // same base rather than to the view's current padding, so repeated passes do not add up.
        RelativePadding mExistingPaddings = (RelativePadding) this.secondary;
        int initialNavFrameHeight = mExistingPaddings.start;
        PairHolder fouce = (PairHolder) this.primary;
        WindowInsetsWrapper t = windowInsetsCompat;
        InsetsImpl insetsImpl = t.impl;

        // The masks 7 and 32 are passed as they stand. The first result feeds the padding, the
        // margins and w; the second feeds only m.
        InsetValues insets_navi = insetsImpl.getInsets(7);
        InsetValues insets_ime = insetsImpl.getInsets(32);
        int portraitNaviBottom = insets_navi.top;

        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) fouce.value;

        // w receives the top value of the first insets.
        bottomSheetBehavior.w = portraitNaviBottom;

        boolean isRtl = ViewUtil.isLayoutRtl(view);
        int initialNavFramePadding = view.getPaddingBottom();
        int initialPadding = view.getPaddingLeft();
        int initialNavFramePadding2 = view.getPaddingRight();
        boolean paddingBottomInsets = bottomSheetBehavior.o;
        int heightOfNavFrame;
        // Only when o is set does the bottom padding become the system window bottom inset plus
        // the saved bottom padding; otherwise the view's current bottom padding is kept. Example:
        // inset 48 plus saved 16 gives 64.
        if (paddingBottomInsets) {
            bottomSheetBehavior.v = t.systemWindowInsetBottom();
            heightOfNavFrame = bottomSheetBehavior.v + mExistingPaddings.bottom;
            initialNavFramePadding = heightOfNavFrame;
        }

        int initialPaddingStart = mExistingPaddings.end;
        int paddingStart = insets_navi.left;
        // When p is set, left padding is the left inset added to the saved start padding in
        // left-to-right layouts, or to the saved end padding in right-to-left ones. Right padding,
        // controlled by q below, mirrors this. Example, left to right: saved start 8 with left
        // inset 24 gives 32.
        if (bottomSheetBehavior.p) {
            initialPadding = (isRtl ? initialPaddingStart : initialNavFrameHeight) + paddingStart;
        }

        boolean needsInvoke = bottomSheetBehavior.q;
        int paddingEnd = insets_navi.right;
        if (needsInvoke) {
            initialNavFramePadding2 = (!isRtl ? initialPaddingStart : initialNavFrameHeight) + paddingEnd;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Margins change only when s, t or u is set and the value differs. setLayoutParams runs
        // only if one actually changed, which avoids an extra layout request.
        boolean anyInsetsChanged = false;
        needsInvoke = bottomSheetBehavior.s;
        if (needsInvoke && marginLayoutParams.leftMargin != paddingStart) {
            marginLayoutParams.leftMargin = paddingStart;
            anyInsetsChanged = true;
        }

        needsInvoke = bottomSheetBehavior.t;
        if (needsInvoke && marginLayoutParams.rightMargin != paddingEnd) {
            marginLayoutParams.rightMargin = paddingEnd;
            anyInsetsChanged = true;
        }

        needsInvoke = bottomSheetBehavior.u;
        if (needsInvoke) {
            int marginTop = marginLayoutParams.topMargin;
            int topInset = insets_navi.top;
            if (marginTop != topInset) {
                marginLayoutParams.topMargin = topInset;
                anyInsetsChanged = true;
            }
        }

        if (anyInsetsChanged) {
            view.setLayoutParams(marginLayoutParams);
        }

        // Padding is always reapplied, keeping the view's current top padding.
        view.setPadding(
                initialPadding,
                view.getPaddingTop(),
                initialNavFramePadding2,
                initialNavFramePadding
        );

        boolean keyboardOverlaps = fouce.flag;
        // When the PairHolder's flag is set, m takes the bottom value of the second insets.
        if (keyboardOverlaps) {
            bottomSheetBehavior.m = insets_ime.bottom;
        }

        if (paddingBottomInsets || keyboardOverlaps) {
            bottomSheetBehavior.I();
        }
        // The insets are returned exactly as received.
        return windowInsetsCompat;
    }

    @Override
    public Object transform(TransformInput value, Object obj) {
        // Delegates straight to the PairFunction in primary.
        return ((PairFunction) this.primary).apply(value, obj);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // Wraps collector in a GuardedCollector that shares a fresh Ref and the FlowStep in
        // secondary, then collects the SourceFlow in primary. The suspension marker is passed
        // through so that the caller suspends too; any other completion becomes the unit value.
        Ref ref = new Ref();
        GuardedCollector guarded = new GuardedCollector(ref, collector, (FlowStep) this.secondary);
        Object result = ((SourceFlow) this.primary).collect(guarded, continuation);
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public void applyColor(ColorTarget target, Object color, int index) {
        // Colors that are not Integers are ignored.
        if (!(color instanceof Integer)) {
            return;
        }
        DebugLog.log(EditorFragment.TAG, "$$$$$$$$$$$$$$$$$ setting colorizer color :" + color);
        // The color is set as a Constant under "color". Index 0 selects the first target, and any
        // other index selects the second.
        target.filter.setArgAsync("color", new Constant((Integer) color),
                index == 0 ? EditorFragment.FIRST_TARGET : EditorFragment.SECOND_TARGET);
    }

    // white background with a colored circle in the middle
    @Override
    public void drawSwatch(Object item, Canvas canvas, float left, float top, float width, float height) {
        // Items that are not Integers draw nothing. The Paint in primary is reused and still holds
        // the item color afterwards.
        if (!(item instanceof Integer)) {
            return;
        }
        Paint paint = (Paint) this.primary;
        paint.setColor(-1);
        canvas.drawRect(left, top, left + width, top + height, paint);
        paint.setColor(((Integer) item).intValue());
        // The radius is 40% of the shorter side. Example: a 100 by 60 cell at (0, 0) gets a circle
        // centred at (50, 30) with radius 24.
        canvas.drawCircle(width / 2.0F + left, height / 2.0F + top, Math.min(width, height) * 0.4F, paint);
    }

    public InputMethodManager getInputMethodManager() {
        // Reads the LazyValue that the View constructor places in secondary.
        return (InputMethodManager) ((LazyValue) this.secondary).getValue();
    }

    public TaggedHolder(KeySelector obj) {
        // Kind 26 keeps the KeySelector used by areEquivalent and dedupe, plus the counter map
        // that dedupe clears on each call.
        this.kind = 26;
        this.primary = obj;
        this.secondary = new LinkedHashMap();
    }

    public TaggedHolder(Object secondary, int kind, Object primary) {
        // Generic constructor like the four-argument one, with secondary given first.
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    public TaggedHolder(ActivityRef tracer, int leftColor, int rightColor) {
        kind = 5;
        // Kind 5 looks up both ids as strings from the activity once, at construction.
        this.primary = ((GlitchActivity) tracer.activity).getString(leftColor);
        this.secondary = ((GlitchActivity) tracer.activity).getString(rightColor);
    }

    public TaggedHolder(int[] indices) {
        // Kind 24: the int array backs size2 and get, and primary gets a new Paint that drawSwatch
        // reuses.
        this.kind = 24;
        this.secondary = indices;
        this.primary = new Paint();
    }

    public TaggedHolder(View view) {
        // Kind 0 keeps the view in primary. Secondary is a lazy value whose LazyInit receives this
        // holder.
        this.kind = 0;
        this.primary = view;
        this.secondary = Lazies.lazyOf(new LazyInit(1, this));
    }

    public TaggedHolder(int kind, boolean ignored) {
        // Leaves both fields null; methods that use them fail until a caller assigns the public
        // fields.
        this.kind = kind;
    }
}
