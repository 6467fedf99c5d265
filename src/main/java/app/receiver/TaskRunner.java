/*
 * Carries out one of many unrelated jobs chosen by an integer kind, each reading its inputs from
 * three untyped slots that the constructors fill and run() casts to the types that branch expects.
 * Kinds 7 through 16 and the default branch serve a measurement pipeline: fetching the app
 * instance id, sending or saving default event parameters, logging events and properties, running
 * an HTTP request whose outcome is posted back through the scheduler, and finishing an upload job.
 * Kinds 0 through 6 serve app work: easing animations, a background call whose result goes to a
 * Handler, exporting a rendered bitmap, attaching an object layer, merging loaded bookmarks and
 * toggling an export size slider. The caller must place objects of the right types in the right
 * slots for the kind, because a mismatch shows up only as a ClassCastException when run()
 * executes.
 */
package app.receiver;

import app.widget.ToolbarContainer;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import background.BackgroundCall;
import bookmarks.LoadResult;
import callbacks.Callback;
import com.google.android.gms.internal.measurement.G0_2;
import com.google.android.gms.internal.measurement.H0_2;
import com.google.android.gms.internal.measurement.H_2;
import com.google.android.gms.internal.measurement.J0_2;
import com.google.android.gms.internal.measurement.K0_2;
import com.google.android.gms.internal.measurement.M_2;
import com.google.android.gms.internal.measurement.Z_2;
import com.google.android.gms.internal.measurement.b_2;
import com.google.android.gms.internal.measurement.c_2;
import com.google.android.gms.internal.measurement.y0_2;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.engine.CancelledException;
import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.engine.RenderJob;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Cache;
import common.Checks;
import descriptors.DescriptorSet;
import app.tasks.DispatchRunnable;
import app.config.BaseEffect;
import app.render.ActionDispatcher;
import logging.Logger2;
import app.render2.BitmapUtils;
import app.render2.GlRenderer;
import app.render2.Size;
import app.ui.DeferredAction2;
import ui.EditorFragment;
import app.ui.ObjectLayerHandle;
import app.ui.PapActivity;
import app.ui.VideoExportDialog;
import app.glitch.ui.ViewUpdateHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AppMetadata;
import measurement.ConditionalProperty;
import measurement.ConfigStore;
import measurement.ConsentType;
import measurement.EventManager;
import measurement.EventNames;
import measurement.EventParams;
import measurement.EventParcel;
import measurement.EventParser;
import measurement.EventStore;
import measurement.FetchCallback;
import measurement.IdentityState;
import measurement.JobHandler;
import measurement.LogChannel;
import measurement.Logger;
import measurement.ManagerOwner;
import measurement.MeasurementApp;
import measurement.MeasurementService;
import measurement.NetworkFetcher;
import measurement.ParamUtils;
import measurement.PersistedConfig;
import measurement.ResponseDelivery;
import measurement.SafeAppId;
import measurement.Scheduler;
import measurement.ServiceClient;
import measurement.ServiceImpl;
import measurement.UserProperty;

/**
 * Runnable that performs one of several tasks, chosen by {@code kind}, on the objects it holds.
 */
public final class TaskRunner implements Runnable {   
    /**
     * Slot types depend on kind: for kind 12 first holds the URL, second the NetworkFetcher and
     * third the FetchCallback, while for kind 13 first is the AtomicReference that serves as both
     * lock and result holder.
     */
    public Object first;
    public Object second;
    public Object third;
    /**
     * Selects the branch of run(); being final, a runner always performs the same task, and any
     * value without its own case, such as 17 or -1, runs the default branch that logs an _err
     * event.
     */
    public final int kind;
    
    /**
     * Fixes kind to 12, the HTTP fetch branch, storing the URL in first, the fetcher in second and
     * the callback in third, matching the casts in that branch and in deliverResponse.
     */
    public TaskRunner(final NetworkFetcher fetcher, final String string, final URL url, final FetchCallback callback) {
        this.kind = 12;
        this.second = fetcher;
        Checks.checkNotEmpty(string);
        this.first = url;
        this.third = callback;
    }
    
    /**
     * Fixes kind to 2, the background-call branch, leaving all three slots null; since they are
     * public, a caller must set first to a BackgroundCall, second to an ItemClickListener and
     * third to a Handler before run(), because that branch reads all three.
     */
    public TaskRunner() {
        this.kind = 2;
    }
    
    /**
     * Kind 13 asks the bound service for the app instance id and publishes it through the
     * AtomicReference in first, holding that object's monitor throughout so a thread waiting on it
     * sees the final value. With analytics-storage consent granted and a service present, the
     * returned id goes into the reference and, when non-null, also into the identity state and the
     * persisted store. With consent denied, the reference, identity and store are all cleared to
     * null. Without a service, or on RemoteException, only an error is logged.
     */
    private final void fetchAppInstanceId() {
        // The monitor of the AtomicReference must be held for the notify in finally; calling
        // notify without it throws IllegalMonitorStateException.
        synchronized (this.first) {
            try {
                final PersistedConfig config = ((MeasurementApp)((ServiceClient)this.third).owner).config;
                MeasurementApp.checkInitialized(config);
                // Consent is checked before any remote call, so a denied consent never reaches the
                // service.
                if (config.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    final ServiceClient client = (ServiceClient)this.third;
                    final MeasurementService service = client.service;
                    // A missing service returns early, but the finally block still runs, so the
                    // waiting thread is woken without this method having written the reference.
                    if (service == null) {
                        final Logger logger = ((MeasurementApp)client.owner).logger;
                        MeasurementApp.checkRunning(logger);
                        logger.error.log("Failed to get app instance id");
                        return;
                    }
                    ((AtomicReference)this.first).set(service.getAppInstanceId((AppMetadata)this.second));
                    final String appInstanceId = (String)((AtomicReference)this.first).get();
                    // The reference already holds whatever the service returned, null included, so
                    // the waiter sees a null answer too; only a non-null id is copied into
                    // identity and storage.
                    if (appInstanceId != null) {
                        final IdentityState identity = ((MeasurementApp)((ServiceClient)this.third).owner).identity;
                        MeasurementApp.checkObject(identity);
                        identity.appInstanceId.set(appInstanceId);
                        final PersistedConfig storedConfig = ((MeasurementApp)((ServiceClient)this.third).owner).config;
                        MeasurementApp.checkInitialized(storedConfig);
                        storedConfig.appInstanceIdStore.save(appInstanceId);
                    }
                    ((ServiceClient)this.third).onServiceUsed();
                    return;
                }
                final Logger logger = ((MeasurementApp)((ServiceClient)this.third).owner).logger;
                MeasurementApp.checkRunning(logger);
                logger.info.log("Analytics storage consent denied; will not get app instance id");
                final IdentityState identity = ((MeasurementApp)((ServiceClient)this.third).owner).identity;
                MeasurementApp.checkObject(identity);
                identity.appInstanceId.set(null);
                final PersistedConfig storedConfig = ((MeasurementApp)((ServiceClient)this.third).owner).config;
                MeasurementApp.checkInitialized(storedConfig);
                // Clearing storage and then the reference means the waiter reads null rather than
                // any earlier id.
                storedConfig.appInstanceIdStore.save(null);
                ((AtomicReference)this.first).set(null);
            }
            catch (RemoteException ex) {
                final Logger logger = ((MeasurementApp)((ServiceClient)this.third).owner).logger;
                MeasurementApp.checkRunning(logger);
                logger.error.logWithArg(ex, "Failed to get app instance id");
            }
            finally {
                // Wakes the thread waiting for the id
                ((AtomicReference)this.first).notify();
            }
        }
    }

    /**
     * Hands the fetch outcome to the app's scheduler instead of invoking the callback directly;
     * the ResponseDelivery carries this runner, the status code, any IOException, the body bytes
     * and the header map, any of which may be zero or null depending on how far the request got.
     */
    public void deliverResponse(final int n, final IOException ex, final byte[] array, final Map map) {
        final Scheduler scheduler = ((MeasurementApp)((NetworkFetcher)this.second).owner).scheduler;
        MeasurementApp.checkRunning(scheduler);
        scheduler.post(new ResponseDelivery(this, n, ex, array, map));
    }
    
    /**
     * Dispatches on kind; every branch casts the slots to the types it expects and ends in a
     * return, so no branch falls through into another.
     */
    @SuppressWarnings("unchecked")
	@Override
    public final void run() {
        switch (this.kind) {
            // Kind 16 logs that the last upload was processed and tells the job service behind the
            // dispatcher's target to finish the job parameters held in third.
            case 16: {
                final ActionDispatcher dispatcher = (ActionDispatcher)this.first;
                ((Logger)this.second).verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobHandler)((Service)dispatcher.target)).finishJob((JobParameters)this.third);
                return;
            }
            // Kind 15 pushes the default event parameter bundle in second to the bound service for
            // the metadata in first; without a service, or on RemoteException, the failure is
            // logged and nothing else happens.
            case 15: {
                final AppMetadata metadata = (AppMetadata)this.first;
                final ServiceClient client = (ServiceClient)this.third;
                final MeasurementService service = client.service;
                final MeasurementApp app = (MeasurementApp)client.owner;
                if (service == null) {
                    final Logger logger = app.logger;
                    MeasurementApp.checkRunning(logger);
                    logger.error.log("Failed to send default event parameters to service");
                    return;
                }
                try {
                    service.setDefaultEventParameters((Bundle)this.second, metadata);
                }
                catch (RemoteException ex) {
                    final Logger logger = app.logger;
                    MeasurementApp.checkRunning(logger);
                    logger.error.logWithArg(ex, "Failed to send default event parameters to service");
                }
                return;
            }
            // Kind 14 performs the same id lookup as kind 13, but hands the result to the callback
            // in second instead of a shared AtomicReference.
            case 14: {
                final AppMetadata metadata = (AppMetadata)this.first;
                final M_2 callback = (M_2)this.second;
                final ServiceClient client = (ServiceClient)this.third;
                final MeasurementApp app = (MeasurementApp)client.owner;
                // Declared outside the try so the finally block can deliver whatever was obtained:
                // null when consent is denied, the service is missing or the remote call fails.
                String fetchAppInstanceId = null;
                try {
                    final PersistedConfig config = app.config;
                    MeasurementApp.checkInitialized(config);
                    if (config.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        final MeasurementService service = client.service;
                        if (service == null) {
                            final Logger logger = app.logger;
                            MeasurementApp.checkRunning(logger);
                            logger.error.log("Failed to get app instance id");
                            // This return still runs the finally block, so the callback receives
                            // null rather than never hearing back.
                            return;
                        }
                        fetchAppInstanceId = service.getAppInstanceId(metadata);
                        if (fetchAppInstanceId != null) {
                            final IdentityState identity = app.identity;
                            MeasurementApp.checkObject(identity);
                            identity.appInstanceId.set(fetchAppInstanceId);
                            final PersistedConfig storedConfig = app.config;
                            MeasurementApp.checkInitialized(storedConfig);
                            storedConfig.appInstanceIdStore.save(fetchAppInstanceId);
                        }
                        client.onServiceUsed();
                        return;
                    }
                    final Logger logger = app.logger;
                    MeasurementApp.checkRunning(logger);
                    logger.info.log("Analytics storage consent denied; will not get app instance id");
                    final IdentityState identity = app.identity;
                    MeasurementApp.checkObject(identity);
                    identity.appInstanceId.set(null);
                    final PersistedConfig storedConfig = app.config;
                    MeasurementApp.checkInitialized(storedConfig);
                    storedConfig.appInstanceIdStore.save(null);
                }
                catch (RemoteException ex2) {
                    final Logger logger = app.logger;
                    MeasurementApp.checkRunning(logger);
                    logger.error.logWithArg(ex2, "Failed to get app instance id");
                }
                finally {
                    // Delivery sits in finally so the callback is answered on every path,
                    // including RemoteException.
                    final ParamUtils paramUtils = app.paramUtils;
                    MeasurementApp.checkInitialized(paramUtils);
                    paramUtils.deliverString(fetchAppInstanceId, callback);
                }
                return;
            }
            case 13:
                this.fetchAppInstanceId();
                return;
            // Kind 12 performs the HTTP request and reports status, headers and body through
            // deliverResponse.
            case 12: {
                final NetworkFetcher fetcher = (NetworkFetcher)this.second;
                final MeasurementApp app = (MeasurementApp)fetcher.owner;
                final Scheduler scheduler = app.scheduler;
                MeasurementApp.checkRunning(scheduler);
                scheduler.checkOnWorker();
                HttpURLConnection httpURLConnection = null;
                // Starting at 0 and null means a failure before any response arrives, such as a
                // connect timeout, is reported with code 0 and no headers.
                int responseCode = 0;
                Map<String, List<String>> headers = null;
                final byte[] body;
                try {
                    final URLConnection openConnection = ((URL)this.first).openConnection();
                    // A URL whose connection is not HTTP, for example a file: URL, is turned into
                    // an IOException so it follows the ordinary failure path.
                    if (!(openConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    httpURLConnection = (HttpURLConnection)openConnection;
                    httpURLConnection.setDefaultUseCaches(false);
                    // Connect timeout is 60 s and read timeout 61 s; redirects are not followed,
                    // so a 3xx status is delivered as is, together with its headers.
                    httpURLConnection.setConnectTimeout(60000);
                    httpURLConnection.setReadTimeout(61000);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setDoInput(true);
                    // Status and headers are read before the body, so they survive if
                    // getInputStream then throws, as HttpURLConnection does for error statuses; a
                    // 404 is therefore delivered as code 404 with the exception and headers but no
                    // body.
                    responseCode = httpURLConnection.getResponseCode();
                    headers = httpURLConnection.getHeaderFields();
                    InputStream inputStream = null;
                    try {
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        inputStream = httpURLConnection.getInputStream();
                        // Copies the stream in 1 KB chunks until read returns -1 at end of stream;
                        // a 2500-byte body takes three writes of 1024, 1024 and 452 bytes.
                        final byte[] buffer = new byte[1024];
                        while (true) {
                            final int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        body = byteArrayOutputStream.toByteArray();
                    }
                    finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
                catch (IOException ex) {
                    // IO failures are not rethrown: the connection is closed and the exception is
                    // delivered with whatever status and headers had already been read.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    this.deliverResponse(responseCode, ex, null, headers);
                    return;
                }
                catch (Throwable t) {
                    // Any other throwable is first reported with neither exception nor body, so
                    // the caller still gets a result, and is then rethrown.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    this.deliverResponse(responseCode, null, null, headers);
                    throw t;
                }
                // On success the connection is closed first, then the full body is delivered with
                // a null exception.
                httpURLConnection.disconnect();
                this.deliverResponse(responseCode, null, body, headers);
                return;
            }
            // Kind 11 treats a user property with a null value as a removal request; any other
            // value is saved for the metadata in second.
            case 11: {
                final ServiceImpl serviceImpl = (ServiceImpl)this.third;
                serviceImpl.manager.checkThread();
                final UserProperty userProperty = (UserProperty)this.first;
                final Object value = userProperty.getValue();
                final EventManager manager = serviceImpl.manager;
                final AppMetadata metadata = (AppMetadata)this.second;
                if (value == null) {
                    manager.removeUserProperty(userProperty, metadata);
                    return;
                }
                manager.saveUserProperty(userProperty, metadata);
                return;
            }
            // Kind 10 logs the parcel in first for the app id string in second through the
            // manager, after the thread check.
            case 10: {
                final ServiceImpl serviceImpl = (ServiceImpl)this.third;
                serviceImpl.manager.checkThread();
                serviceImpl.manager.logEvent((EventParcel)this.first, (String)this.second);
                return;
            }
            // Kind 9 filters referrer-sourced campaign events, optionally runs the event through
            // the per-package EES object, then hands every resulting event to handleEvent.
            case 9: {
                final ServiceImpl serviceImpl = (ServiceImpl)this.third;
                EventParcel event = (EventParcel)this.first;
                final EventManager manager = serviceImpl.manager;
                // An _cmp event whose _cis param is "referrer broadcast" or "referrer API" is
                // renamed _cmpx, keeping its params, origin and timestamp; events with no params
                // or an empty bundle pass through unchanged.
                if ("_cmp".equals(event.name)) {
                    final EventParams params = event.params;
                    if (params != null) {
                        final BaseBundle bundle = params.bundle;
                        if (bundle.size() != 0) {
                            final String source = bundle.getString("_cis");
                            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                manager.logger().debug.logWithArg(event.toString(), "Event has been filtered ");
                                event = new EventParcel("_cmpx", event.params, event.origin, event.timestamp);
                            }
                        }
                    }
                }
                final String eventName = event.name;
                final ConfigStore configStore = manager.configStore;
                final EventParser parser = manager.parser;
                EventManager.ensureInitialized(configStore);
                final AppMetadata metadata = (AppMetadata)this.second;
                final String packageName = metadata.packageName;
                // EES handling applies only when the package name is non-empty and has a config
                // whose l() is non-zero; otherwise the event is handled directly at the end.
                if (!TextUtils.isEmpty(packageName)) {
                    final y0_2 eesConfig = (y0_2)configStore.configs.get(packageName);
                    if (eesConfig != null && eesConfig.l() != 0) {
                        final LogChannel verbose = manager.logger().verbose;
                        final String appPackage = metadata.packageName;
                        verbose.logWithArg(appPackage, "EES config found for");
                        final ConfigStore store = manager.configStore;
                        EventManager.ensureInitialized(store);
                        H_2 ees = null;
                        if (!TextUtils.isEmpty(appPackage)) {
                            ees = (H_2)store.eesCache.lookup(appPackage);
                        }
                        // With no cached EES object for the package, the event is handled
                        // unchanged after a verbose log.
                        if (ees != null) {
                            c_2 result = null;
                            boolean applied = false;
                            // result is captured before evaluation, and applied stays false if
                            // evaluation throws Z_2, which routes the event down the unchanged
                            // path.
                            try {
                                result = ees.c;
                                EventManager.ensureInitialized(parser);
                                final HashMap map = EventParser.toMap(event.params.copyBundle(), true);
                                // The name is translated through the paired name tables, falling
                                // back to the original name when mapName returns null.
                                final String mapped = EventNames.mapName(eventName, EventNames.fromNames, EventNames.toNames);
                                final String name = mapped == null ? eventName : mapped;
                                applied = ees.b(new b_2(name, event.timestamp, map));
                            }
                            catch (Z_2 ex) {
                                manager.logger().error.logWithArgs(metadata.appId, eventName, "EES error. appId, eventName");
                            }
                            // When not applied, the original event is handled and any EES output
                            // is ignored.
                            if (!applied) {
                                manager.logger().verbose.logWithArg(eventName, "EES was not applied to event");
                                serviceImpl.handleEvent(event, metadata);
                                return;
                            }
                            // If result.b differs from result.a, the event rebuilt from result.b
                            // replaces the original; otherwise the original is handled.
                            if (!result.b.equals(result.a)) {
                                manager.logger().verbose.logWithArg(eventName, "EES edited event");
                                EventManager.ensureInitialized(parser);
                                serviceImpl.handleEvent(EventParser.toEvent(result.b), metadata);
                            }
                            else {
                                serviceImpl.handleEvent(event, metadata);
                            }
                            // Each event in result.c is then handled as well, after the main event
                            // and in list order.
                            if (!result.c.isEmpty()) {
                                for (final b_2 created : (ArrayList<b_2>)result.c) {
                                    manager.logger().verbose.logWithArg(created.a, "EES logging created event");
                                    EventManager.ensureInitialized(parser);
                                    serviceImpl.handleEvent(EventParser.toEvent(created), metadata);
                                }
                            }
                            return;
                        }
                        manager.logger().verbose.logWithArg(appPackage, "EES not loaded for");
                        serviceImpl.handleEvent(event, metadata);
                        return;
                    }
                }
                serviceImpl.handleEvent(event, metadata);
                return;
            }
            // Kind 8 works like kind 11 but for a conditional property, judged by the value of its
            // nested property: null removes it, anything else saves it.
            case 8: {
                final ServiceImpl serviceImpl = (ServiceImpl)this.third;
                serviceImpl.manager.checkThread();
                final ConditionalProperty property = (ConditionalProperty)this.first;
                final Object value = property.property.getValue();
                final EventManager manager = serviceImpl.manager;
                final AppMetadata metadata = (AppMetadata)this.second;
                if (value == null) {
                    manager.removeConditionalProperty(property, metadata);
                    return;
                }
                manager.saveConditionalProperty(property, metadata);
                return;
            }
            // Kind 7 sanitizes the bundle in third, serializes it and writes it as the default
            // event parameters row for the app id in second.
            case 7: {
                final EventStore store = ((ServiceImpl)this.first).manager.store;
                EventManager.ensureInitialized(store);
                store.assertWorkerThread();
                store.assertInitialized();
                final String appId = (String)this.second;
                Checks.checkNotEmpty(appId);
                Checks.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                final Bundle bundle = (Bundle)this.third;
                final MeasurementApp app = (MeasurementApp)store.owner;
                EventParams params;
                // A null or empty bundle yields empty params, and a row is still written, holding
                // a message with no parameter entries.
                if (bundle != null && !bundle.isEmpty()) {
                    // Works on a copy, so removing or rewriting entries leaves the caller's bundle
                    // untouched.
                    final Bundle bundle2 = new Bundle(bundle);
                    final Iterator<String> iterator = bundle2.keySet().iterator();
                    while (iterator.hasNext()) {
                        final String name = iterator.next();
                        // Null names, and values that sanitize to null, are dropped through the
                        // iterator, which removes them from the copy without disturbing the
                        // iteration.
                        if (name == null) {
                            final Logger logger = app.logger;
                            MeasurementApp.checkRunning(logger);
                            logger.error.log("Param name can't be null");
                            iterator.remove();
                            continue;
                        }
                        final ParamUtils paramUtils = app.paramUtils;
                        MeasurementApp.checkInitialized(paramUtils);
                        final Object value = paramUtils.sanitizeValue(bundle2.get(name), name);
                        if (value == null) {
                            final Logger logger = app.logger;
                            MeasurementApp.checkRunning(logger);
                            logger.warning.logWithArg(app.formatter.formatParam(name), "Param value can't be null");
                            iterator.remove();
                            continue;
                        }
                        final ParamUtils paramUtils2 = app.paramUtils;
                        MeasurementApp.checkInitialized(paramUtils2);
                        // Each surviving entry is written back under the same key with its
                        // sanitized value.
                        paramUtils2.putParam(bundle2, name, value);
                    }
                    params = new EventParams(bundle2);
                }
                else {
                    params = new EventParams(new Bundle());
                }
                final EventParser parser = store.manager.parser;
                EventManager.ensureInitialized(parser);
                // One parameter entry is added to the builder for each remaining key, with its
                // value set by the parser, and the built message is serialized into data.
                final G0_2 builder = H0_2.p();
                if (builder.V) {
                    builder.f();
                    builder.V = false;
                }
                H0_2.A(0L, (H0_2)builder.U);
                final BaseBundle paramBundle = params.bundle;
                for (final String key : paramBundle.keySet()) {
                    final J0_2 paramBuilder = K0_2.p();
                    paramBuilder.h(key);
                    final Object value = paramBundle.get(key);
                    Checks.checkNotNull(value);
                    parser.setParamValue(paramBuilder, value);
                    builder.i(paramBuilder);
                }
                final byte[] data = ((H0_2)builder.d()).b();
                final Logger logger = app.logger;
                MeasurementApp.checkRunning(logger);
                logger.verbose.logWithArgs(app.formatter.formatAppId(appId), data.length, "Saving default event parameters, appId, data size");
                final ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", data);
                try {
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row clashing
                    // on a unique key is replaced rather than rejected; a result of -1 marks a
                    // failed insert and is only logged.
                    if (store.getDatabase().insertWithOnConflict("default_event_params", null, contentValues, 5) == -1L) {
                        MeasurementApp.checkRunning(logger);
                        logger.error.logWithArg(Logger.safeAppId(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                }
                catch (SQLiteException ex5) {
                    // Database errors are logged, not rethrown, so the task ends normally.
                    MeasurementApp.checkRunning(logger);
                    final SafeAppId safeAppId = Logger.safeAppId(appId);
                    logger.error.logWithArgs(safeAppId, ex5, "Error storing default event parameters. appId");
                }
                return;
            }
            // Kind 6 toggles the slider on each tap between preset mode, with one step per entry
            // of the int array in second, and custom mode, with a 0..200 range.
            case 6: {
                final SeekBar seekBar = (SeekBar)this.first;
                seekBar.performHapticFeedback(0);
                final VideoExportDialog videoExportDialog = (VideoExportDialog)this.third;
                if (!videoExportDialog.useCustomSize) {
                    final int progress = seekBar.getProgress();
                    int customProgress;
                    // The preset index maps proportionally onto 0..200: with 5 presets and
                    // progress 2, 2 / 4 * 200 = 100; one or zero presets skip the division and use
                    // 100.
                    if (((int[])this.second).length <= 1) {
                        customProgress = 100;
                    }
                    else {
                        customProgress = Math.round(progress / (float)(((int[])this.second).length - 1) * 200.0f);
                    }
                    videoExportDialog.useCustomSize = true;
                    seekBar.setMax(200);
                    seekBar.setProgress(customProgress);
                    return;
                }
                // Switching back to preset mode picks the resolution nearest the longer side of
                // the current output size; with sizes {480, 720, 1080} and 1280x720 output the
                // distances are 800, 560 and 200, so index 2 is chosen. Ties keep the earlier
                // index because the comparison is strict.
                final Size outputSize = videoExportDialog.getOutputSize();
                final int[] sizes = videoExportDialog.model.resolutions.getValues();
                final int max = Math.max(outputSize.width, outputSize.height);
                int bestDistance = Integer.MAX_VALUE;
                int bestIndex = 0;
                for (int index = 0; index < sizes.length; ++index) {
                    final int abs = Math.abs(sizes[index] - max);
                    if (abs < bestDistance) {
                        bestDistance = abs;
                        bestIndex = index;
                    }
                }
                // The custom size is cleared along with the flag, so the dialog stops using it.
                videoExportDialog.useCustomSize = false;
                videoExportDialog.customSize = null;
                seekBar.setMax(((int[])this.second).length - 1);
                seekBar.setProgress(bestIndex);
                return;
            }
            // Kind 5 installs a freshly loaded bookmark set in the glitch activity, and does
            // nothing if the activity is finishing or destroyed.
            case 5: {
                final GlitchActivity glitchActivity = (GlitchActivity)((DeferredAction2)this.third).target;
                if (glitchActivity.isFinishing() || glitchActivity.isDestroyed()) {
                    return;
                }
                final Bookmarks bookmarks = (Bookmarks)this.first;
                final Bookmarks bookmarks2 = glitchActivity.model.bookmarks;
                boolean changed = false;
                // Bookmarks in the current set that have state and are absent from the loaded set
                // are carried over, so they survive the reload.
                for (int index = 0; index < bookmarks2.getBookmarkCount(); ++index) {
                    final Bookmarks.Bookmark bookmarkByOrder = bookmarks2.getBookmarkByOrder(index);
                    if (bookmarkByOrder.state != null && !bookmarks.contains(bookmarkByOrder)) {
                        bookmarks.addBookmark(bookmarkByOrder);
                        changed = true;
                    }
                }
                glitchActivity.model.bookmarks = bookmarks;
                final LoadResult loadResult = (LoadResult)this.second;
                // The set is persisted when bookmarks were carried over or any failed or empty
                // entries were found; a save error is only logged.
                if (changed || loadResult.failedCount + loadResult.emptyCount > 0) {
                    try {
                        bookmarks.saveToSharedPreferences(glitchActivity);
                    }
                    catch (Throwable error) {
                        Logger2.error(PapActivity.TAG, error.getMessage());
                    }
                }
                // Messages from the load are shown first, then one warning each for a failed or
                // empty count above zero; for example, failedCount 3 gives "Warning: 3 bookmarks
                // could not be loaded…".
                for (final String message : (ArrayList<String>)loadResult.messages) {
                    glitchActivity.showAlert(message);
                }
                if (loadResult.failedCount > 0) {
                    final StringBuilder value2 = new StringBuilder();
                    value2.append("Warning: ");
                    value2.append(loadResult.failedCount);
                    value2.append(" bookmarks could not be loaded (this may occasionally be caused by updates to the app)");
                    glitchActivity.showAlert(value2.toString());
                }
                if (loadResult.emptyCount > 0) {
                    final StringBuilder value3 = new StringBuilder();
                    value3.append("Warning: loaded ");
                    value3.append(loadResult.emptyCount);
                    value3.append(" empty bookmarks.");
                    glitchActivity.showAlert(value3.toString());
                }
                // Called last, after the model already holds the merged set.
                glitchActivity.model.onBookmarksLoaded();
                return;
            }
            // Kind 4 attaches an object layer for a descriptor set only if the effect in first is
            // still current and no layer is attached yet; a stale result is dropped.
            case 4: {
                final EditorFragment fragment = (EditorFragment)((ViewUpdateHolder)((DispatchRunnable)this.third).payload).fragment;
                // The pending effect is cleared on every path, including the stale one.
                fragment.pendingEffect = null;
                if ((BaseEffect)this.first == fragment.currentEffect && fragment.objectLayerHandle == null) {
                    final ToolbarContainer toolbar = fragment.toolbar;
                    final RelativeLayout relativeLayout = fragment.bottomLayout;
                    final DescriptorSet set = (DescriptorSet)this.second;
                    // Transient ids are on only while the handle is built and applied; finally
                    // turns them off even if either step throws, in which case the fragment's
                    // handle stays null.
                    toolbar.setTransientIds(true);
                    final ObjectLayerHandle objectLayerHandle;
                    try {
                        objectLayerHandle = new ObjectLayerHandle(fragment, toolbar, relativeLayout);
                        ObjectLayerHandle.apply(objectLayerHandle, set);
                    }
                    finally {
                        toolbar.setTransientIds(false);
                    }
                    fragment.objectLayerHandle = objectLayerHandle;
                }
                return;
            }
            // Kind 3 renders or reuses the job's bitmap, resizes it and saves it, then frees
            // export resources whatever the outcome.
            case 3: {
                final RenderJob renderJob = (RenderJob)this.first;
                final ExportService exportService = (ExportService)this.third;
                try {
                    Bitmap bitmap;
                    // flag selects rendering with the cache in second; otherwise the bitmap
                    // already on the job is used.
                    if (renderJob.flag) {
                        bitmap = ExportService.renderBitmap(exportService, renderJob, (Cache)this.second);
                    }
                    else {
                        bitmap = renderJob.bitmap;
                    }
                    if (bitmap == null) {
                        exportService.reportError("No bitmap to save", renderJob);
                        return;
                    }
                    // An explicit target size wins; without one, a positive maxHeight caps the
                    // size, while zero or less leaves it alone.
                    final Size listener = renderJob.listener;
                    if (listener != null) {
                        bitmap = BitmapUtils.resize(bitmap, listener.width, listener.height);
                    }
                    else {
                        final int maxHeight = renderJob.maxHeight;
                        if (maxHeight > 0) {
                            bitmap = BitmapUtils.resizeToMax(bitmap, maxHeight, true);
                        }
                    }
                    ExportService.saveBitmap(exportService, bitmap, renderJob);
                }
                catch (CancelledException ex8) {
                    // Cancellation posts an error notification with the exported and total counts
                    // and leaves the foreground state only when a batch was running, then
                    // broadcasts a non-success result in every case.
                    Logger2.info(ExportService.TAG, "Export cancelled");
                    if (exportService.totalCount > 0) {
                        exportService.notificationManager.notify(9002, exportService.buildErrorNotification(exportService.getString(2131886145, new Object[] { exportService.exportedCount, exportService.totalCount })));
                        exportService.stopForeground(true);
                    }
                    exportService.broadcastResult(false, null, "Cancelled", renderJob);
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    // An OutOfMemoryError is caught here rather than escaping the worker, and the
                    // job is reported as failed with "Out of memory".
                    System.gc();
                    exportService.reportError("Out of memory", renderJob);
                }
                catch (Throwable t9) {
                    Logger2.error(ExportService.TAG, "Export failed: " + t9.getMessage());
                    exportService.reportError(t9.getMessage(), renderJob);
                }
                finally {
                    // Cleanup runs on every exit, including the early return for a missing bitmap:
                    // the evaluator is shut down, the GL thread released, the cache flag reset,
                    // any held wake lock released, and onJobDone called.
                    if (exportService.evaluator != null) {
                        exportService.evaluator.shutdown();
                        exportService.evaluator = null;
                    }
                    GlRenderer.releaseThread();
                    exportService.cacheAcquired = false;
                    if (exportService.wakeLock != null && exportService.wakeLock.isHeld()) {
                        exportService.wakeLock.release();
                        exportService.wakeLock = null;
                    }
                    exportService.onJobDone();
                }
                return;
            }
            // Kind 2 runs the background call, then posts its result, or null if it threw any
            // Exception, to the handler in third, wrapped for the listener in second.
            case 2: {
                Object call = null;
                try {
                    call = ((BackgroundCall)this.first).call();
                }
                catch (Exception ex6) {
                    // A failed call posts a null result
                }
                ((Handler)this.third).post(new DispatchRunnable((ItemClickListener)this.second, 21, call));
                return;
            }
            // Kinds 1 and 0 hand the animator, the adjuster or zoom mode, and the callback to
            // EaseAnimator.
            case 1:
                EaseAnimator.applyAdjuster((EaseAnimator)this.first, (Adjuster)this.second, (Callback)this.third);
                return;
            case 0:
                EaseAnimator.applyZoomMode((EaseAnimator)this.first, (ZoomMode)this.second, (Callback)this.third);
                return;
            // Any other kind builds an _err event from the bundle in second, with origin auto and
            // the current wall-clock time, and logs it for the app id in first through the owner's
            // manager.
            default: {
                final ManagerOwner owner = (ManagerOwner)this.third;
                final ParamUtils paramUtils = owner.manager.paramUtils();
                final EventManager manager = owner.manager;
                manager.clock();
                final long currentTimeMillis = System.currentTimeMillis();
                final EventParcel event = paramUtils.createEvent("_err", (Bundle)this.second, "auto", currentTimeMillis, false);
                Checks.checkNotNull(event);
                manager.logEvent(event, (String)this.first);
                return;
            }
        }
    }
    
    /**
     * General constructor: the caller chooses the kind and must supply slot objects that match
     * that branch's casts.
     */
    public TaskRunner(final Object first, final Object second, final Object third, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    
    /**
     * Same as the four-argument constructor, but takes the third object first.
     */
    public TaskRunner(final Object third, final Object first, final Object second, final int kind, final boolean thirdFirst) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }
}
