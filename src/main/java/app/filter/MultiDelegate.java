/*
 * Routes many unrelated single-method callbacks through one class: kind picks the behaviour and
 * target is the object acted on, cast to the type that kind expects. bind hands a future completer
 * to the object that will complete it, onImageReady takes images from a queue, execute runs
 * database jobs inside transactions, and sendRequest posts an encoded log batch over HTTP. A kind
 * paired with the wrong target type fails with ClassCastException at the first cast, so the two
 * must be chosen together.
 */
package app.filter;

import android.content.ClipData;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;

import app.cache.LoaderFunction;
import app.camera.LiveValue;
import app.camera.RequestCompleteListener;
import app.camera.SessionController;
import app.camera.ZslControl;
import app.components.ComponentContext;
import app.components.InstanceFactory;
import app.config.FilterEffect;
import app.content.ContentBuilder;
import app.content.LegacyContentBuilder;
import app.content.ViewUtils;
import app.context.TransportContext;
import app.core.HttpResult;
import app.core.ImageQueue;
import app.core.ImageReadyListener;
import app.core.RowHandler;
import app.data.FrameHolder;
import app.effects.PixelInterpolate2Filter;
import app.effects.PixelSort2Filter;
import app.encoding.DescriptorSet;
import app.errors.EncodingException;
import app.func.AsyncMapper;
import app.functions.IndexedFunction;
import app.futures.CompleterBinder;
import app.futures.ResultCallback;
import app.glitch.ui.ViewUpdateHolder;
import app.input.InputContent;
import app.json.EncoderConfig;
import app.json.JsonWriter;
import app.logger.CameraLog;
import app.metrics.ClientMetrics;
import app.metrics.DropReason;
import app.processing.SettableResult;
import app.processing.SurfaceOutput;
import app.registry.ListenerRegistry;
import app.render.ActionDispatcher;
import app.render2.Evaluator2;
import app.render2.Predicate;
import app.results.PendingResult;
import app.scheduling.UploadTask;
import app.scheduling.WorkInitializer;
import app.storage.EventStore;
import app.sync.GuardedTask;
import app.tasks.ResultFunction;
import app.text.InputView;
import app.transport.TransportBackend;
import app.transport.model.LogBatch;
import app.transport.model.LogResponse;
import app.view.TextureViewHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class MultiDelegate
        implements ImageReadyListener,
        CompleterBinder,
        Evaluator2,
        ResultFunction,
        AsyncMapper,
        GuardedTask,
        InstanceFactory,
        Predicate,
        androidx.lifecycle.B_2 {

    /**
     * Selects the branch in each dispatching method; a value no branch names falls to that
     * method's default.
     */
    public final int kind;

    /**
     * Object the chosen branch acts on; its expected type depends on kind and on which method is
     * called.
     */
    public final Object target;

    public MultiDelegate(final int kind, final Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores the callback where the target will later complete the future, and returns a label
     * describing that future. Kind 20 instead defers the work by scheduling a DeferredTask on the
     * controller's executor, so the callback is used on that executor after bind has returned.
     */
    @Override
    public Object bind(ResultCallback callback) {

        switch (kind) {
            case 5: {
                SettableResult worker = (SettableResult) target;

                worker.completer = callback;

                return "SettableFuture hashCode: " + worker.hashCode();
            }
            case 6: {
                ((SurfaceOutput) target).closeCompleter = callback;

                return "SurfaceOutputImpl close future complete";
            }
            case 12: {
                ((TextureViewHolder) target).nextFrameCompleter.set(callback);

                return "textureViewImpl_waitForNextFrame";
            }
            case 20: {
                SessionController m = (SessionController) target;

                DeferredTask task = new DeferredTask(m, 25, callback);

                m.executor.execute(task);

                return  "updateSessionConfigAsync";
            }

            default: {
                RequestCompleteListener fact = (RequestCompleteListener) target;

                fact.completer = callback;
                return "RequestCompleteListener[" + fact + "]";
            }
        }
    }

    /**
     * Kind 1 counts the image as pending before handing the queue on, kind 2 discards any image it
     * acquires, and every other kind moves the acquired image into the ZSL buffer. A null from
     * acquireImage means nothing was available and is not an error.
     */
    @Override
    public void onImageReady(ImageQueue input) {
        try {
            switch (kind) {

                case 1: {
                    ImageCollector filter = (ImageCollector) target;

                    // The count rises under the collector's lock before process runs, so anything
                    // reading pendingCount under that lock already sees this image as pending.
                    synchronized (filter.lock) {
                        filter.pendingCount++;
                    }
                    filter.process(input);

                    return;
                }
                case 2: {
                    // acquireImage may throw IllegalStateException; this branch ignores it, while
                    // the default branch logs it.
                    try {
                        ImageSource proxy = input.acquireImage();
                        if (proxy != null) {
                            com.google.android.gms.internal.play_billing.r0.l();
                            CameraLog.warn(
                                    "CaptureNode",
                                    "Discarding ImageProxy which was inadvertently acquired: " +
                                            proxy);
                            // Closing releases the image at once instead of leaving it held by a
                            // node that never asked for it.
                            proxy.close();
                        }
                    } catch (IllegalStateException e) {
                        // ignored
                    }
                    break;
                }

                default: {
                    ZslControl capture = (ZslControl) target;

                    try {
                        ImageSource proxy = input.acquireImage();
                        if (proxy != null) {
                            capture.imageBuffer.enqueue(proxy);
                        }
                    } catch (IllegalStateException e) {
                        CameraLog.error(
                                "ZslControlImpl",
                                "Failed to acquire latest image IllegalStateException = "
                                        + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends a batch as gzip-compressed JSON in a POST and turns expected failures into an
     * HttpResult instead of throwing. requestUpdate carries the URL in first, the LogBatch in
     * second and an optional API key in third. The result holds the status code, a redirect URL
     * for 301, 302 and 307, and, only for 200, the wait time parsed from the response body.
     */
    public HttpResult sendRequest(final ViewUpdateHolder requestUpdate) throws IOException {
        TransportBackend request = (TransportBackend) target;

        final String tag = LogHelper.makeTag("CctTransportBackend");
        URL url = (URL) requestUpdate.first;
        // Level 4 is Log.INFO, so the URL is logged only when INFO logging is enabled for the tag.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(30000);
        connection.setReadTimeout(request.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed automatically, so the caller sees the Location and decides
        // whether to retry there.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) requestUpdate.third;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The streams close in reverse order, so the GZIP trailer is written before the connection
        // stream closes and the body is complete before getResponseCode is called.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream deflater = new GZIPOutputStream(outputStream)) {
            DescriptorSet encoders = request.encoderSet;
            LogBatch batch = (LogBatch) requestUpdate.second;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(deflater));
            EncoderConfig config = (EncoderConfig) encoders.value;
            JsonWriter jsonWriter = new JsonWriter(writer, config.objectEncoders, config.valueEncoders, config.defaultEncoder, config.ignoreNulls);
            jsonWriter.add(batch);
            jsonWriter.finish();
            jsonWriter.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            LogHelper.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResult(500, null, 0L);
        } catch (EncodingException | IOException e) {
            LogHelper.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResult(400, null, 0L);
        }

        int responseCode = connection.getResponseCode();
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Status Code: %d", responseCode));
        }
        LogHelper.logFormatted(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
        LogHelper.logFormatted(connection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");

        // Example: a 307 whose Location names another host yields HttpResult(307, thatURL, 0),
        // leaving the retry to the caller.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String field = connection.getHeaderField("Location");
            return new HttpResult(responseCode, new URL(field), 0L);
        }

        if (responseCode != 200) {
            return new HttpResult(responseCode, null, 0L);
        }

        // The body is decompressed only when the server labels it gzip; otherwise it is read as
        // sent.
        try (InputStream inputStream = connection.getInputStream();
             InputStream inputStream2 = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            return new HttpResult(responseCode, null, LogResponse.parse(new BufferedReader(new InputStreamReader(inputStream2))).waitMillis);
        }
    }

    /**
     * Runs one job selected by kind and returns its result; each SQL job wraps its statements in a
     * transaction that commits only if no exception escapes before setTransactionSuccessful.
     */
    @Override
    public Object execute() {
        Object dObj = target;

        switch(kind) {
            case 13: {
                ClientMetrics counter = null;

                EventStore storage = (EventStore) dObj;

                int defaultCount = ClientMetrics.defaultCount;
                FrameHolder holder = new FrameHolder();
                holder.first = null;
                holder.items = new ArrayList<>();
                holder.last = null;
                holder.name = "";

                HashMap counters = new HashMap<>();
                SQLiteDatabase db = storage.getDatabase();
                db.beginTransaction();
                try {
                    // RowHandler mode 7 receives the store, counters and holder to handle the
                    // dropped-event rows; whatever withCursor returns is cast to ClientMetrics and
                    // returned.
                    counter = (ClientMetrics) EventStore.withCursor(db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new RowHandler(storage, counters, holder, 7));
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }

                return counter;
            }
            case 14: {
                int n;
                EventStore lib2db = null;
                lib2db = (EventStore) dObj;
                // Cutoff time: with the clock at 10000 and cleanupAge 3000, events stamped before
                // 7000 are expired.
                long expireTime = lib2db.clock.getTime() - lib2db.config.cleanupAge;
                SQLiteDatabase db = lib2db.getDatabase();
                db.beginTransaction();
                try {
                    String[] params = new String[] { String.valueOf(expireTime) };
                    // Expired events are counted per transport and recorded as dropped for
                    // MESSAGE_TOO_OLD before the same condition deletes them, all in one
                    // transaction, so the recorded counts match the deleted rows.
                    Cursor cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", params);
                    try {
                        while (cursor.moveToNext()) {
                            final String transportName = cursor.getString(1);
                            final int count = cursor.getInt(0);

                            lib2db.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    n = db.delete("events", "timestamp_ms < ?", params);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                return (Integer) n;
            }
            case 15: {
                EventStore store = (EventStore) ((UploadTask) dObj).store;
                SQLiteDatabase db = store.getDatabase();
                db.beginTransaction();
                try {
                    // Clearing the drop records and stamping the upload time commit together, so
                    // neither takes effect without the other.
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }

            default: {
                WorkInitializer player = (WorkInitializer) dObj;

                // Each stored transport context is passed to the scheduler with the same
                // arguments, 1 and false; this branch writes nothing to the database itself.
                Iterator it = ((Iterable) ((EventStore) player.store).loadContexts(new IndexedFunction(5))).iterator();
                while (it.hasNext()) {
                    TransportContext event = (TransportContext) it.next();
                    player.scheduler.schedule(event, 1, false);
                }
            }
        }

        return null;
    }

    /**
     * Returns the same target on every call instead of building a new instance.
     */
    @Override
    public Object create(ComponentContext context) {
        return target;
    }

    /**
     * Builds a new filter on each call: kind 7 from the interpolate effect, any other kind from
     * the sort effect.
     */
    @Override
    public Object eval() {
        Object eval = null;

        switch (kind) {
            default: {
                FilterEffect effect = (PixelSort2Filter) target;
                A5.k_2.e(effect, "this$0");

                eval = effect.createFilter();
                break;
            }
            case 7: {
                FilterEffect effect = (PixelInterpolate2Filter) target;
                A5.k_2.e(effect, "this$0");

                eval = effect.createFilter();
                break;
            }
        }
        return eval;
    }

    /**
     * Replaces the shared listener list with a copy lacking one entry that matches target, all
     * under ListenerRegistry.lock. The old list is never modified, so readers already holding it
     * see no change; if nothing matches, an equal copy is installed.
     */
    public void removeListener() {

        A5.l_2 source = (A5.l_2) target;
        Object lock = ListenerRegistry.lock;
        synchronized (lock) {
            List oldList = (List) ListenerRegistry.listeners;

            List<Object> newList = new ArrayList<>(n5.m_2.b0(oldList));
            boolean skippedOne = false;
            // drops only the first matching entry
            for (Object item : oldList) {
                if (!skippedOne && A5.k_2.a(item, source)) {
                    skippedOne = true;
                    continue;
                }
                newList.add(item);
            }

            ListenerRegistry.listeners = newList;
        }

    }

    /**
     * Accepts content from an input method: target must be the InputView receiving it and
     * inputContentInfoCompat.target the InputContent describing it. Returns false when the
     * permission request fails, and otherwise true only when performReceiveContent returns null.
     */
    public boolean commitContent(ActionDispatcher inputContentInfoCompat, int flags, Bundle opts) {

        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 25) {
            // Bit 0 of flags asks for read permission; this path runs only on SDK 25 and above,
            // and if the request fails nothing is inserted.
            if ((flags & 1) != 0) {
                try {
                    ((InputContent) inputContentInfoCompat.target).requestPermission();
                } catch (Exception e) {
                    Log.w(
                            "InputConnectionCompat",
                            "Can't insert content from IME; requestPermission() failed",
                            e);
                    return false;
                }
                Parcelable linkUri = (Parcelable) ((InputContent) inputContentInfoCompat.target).unwrap();
                // The caller's Bundle is copied rather than changed, or created when null, before
                // the content info is added.
                if (opts == null) {
                    opts = new Bundle();
                } else {
                    opts = new Bundle(opts);
                }
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", linkUri);
            }
        }

        ClipData clip = new ClipData(
                ((InputContent) inputContentInfoCompat.target).getDescription(),
                new ClipData.Item(((InputContent) inputContentInfoCompat.target).getUri()));


        ContentBuilder builder;

        // SDK 31 and above use the DescriptorSet builder, older levels the legacy builder; both
        // get the same clip and source 2, then the same link URI and extras.
        if (sdk >= 31) {
            builder = new DescriptorSet(clip, 2);
        }
        else {
            LegacyContentBuilder builder2 = new LegacyContentBuilder();
            builder = builder2;
            builder2.clip = clip;
            builder2.source = 2;
        }

        builder.setLinkUri(((InputContent) inputContentInfoCompat.target).getLinkUri());
        builder.setExtras(opts);
        return ViewUtils.performReceiveContent((InputView) target, builder.build())==null;
    }

    public MultiDelegate(z5.e sourceCode) {
        kind = 3;
        target = (A5.l_2) sourceCode;
    }

    @Override
    public void m(Object o) {
        ((LiveValue) target).post(o);
    }

    /**
     * applyAsync and apply both call load on the same LoaderFunction and differ only in the type
     * the result is cast to.
     */
    @Override
    public U3.a_2 applyAsync(Object o) {
        return (U3.a_2) ((LoaderFunction) target).load(o);
    }

    @Override
    public Object apply(Object o) {
        return (PendingResult) ((LoaderFunction) target).load(o);
    }

    /**
     * True only when the argument is the very same object as target; equals is not used.
     */
    @Override
    public boolean eval(Object eval_1) {
        return ((Filter) eval_1) == ((Constant) target);
    }

    // Rethrows any exception without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
