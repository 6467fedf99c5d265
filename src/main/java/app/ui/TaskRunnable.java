/*
 * Runs one of many small deferred jobs chosen by an integer kind, so a single Runnable type can be
 * posted to UI handlers, executors or the measurement scheduler. Each instance holds two untyped
 * references, target and payload, and their real types depend on kind; run() casts them in the
 * matching switch branch. Kinds 0 to 7 act on the editor screens, 8 to 17 drive the measurement
 * host and its components, 18 to 20 finish completion callbacks under the callback's lock, and any
 * other kind runs a Callable into a SettableResult. Callers must pair each kind with objects of
 * the types its branch casts to, or run() fails with ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.base.HostedComponent;
import app.brush.TipDisplayTask;
import app.callbacks.EventInterceptor;
import app.checks.Checks;
import app.future.SettableResult;
import app.holder.TaggedHolder;
import app.measurement.AppIdResolver;
import app.measurement.AppIdentity;
import app.measurement.AppInfo;
import app.measurement.ComponentOwner;
import app.measurement.ConditionalEntry;
import app.measurement.Consent;
import app.measurement.ConsentType;
import app.measurement.ConsentWatcher;
import app.measurement.DelayedTask;
import app.measurement.EventManager;
import app.measurement.EventProcessor;
import app.measurement.Flags;
import app.measurement.LogChannel;
import app.measurement.LoggedValue;
import app.measurement.LongPreference;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementLog;
import app.measurement.MeasurementParams;
import app.measurement.MeasurementPrefs;
import app.measurement.MeasurementService;
import app.measurement.MeasurementUtils;
import app.measurement.PlatformComponent;
import app.measurement.ReferrerConnection;
import app.measurement.Scheduler;
import app.measurement.ScreenInfo;
import app.measurement.ServiceClient;
import app.measurement.ServiceConnectionHandler;
import app.measurement.SessionTracker;
import app.measurement.StorageComponent;
import app.measurement.TaskAdapter;
import app.measurement.ThreadChecks;
import app.measurement.TimeWindow;
import app.render.ActionDispatcher;
import app.support.DispatchTask;
import app.support.StringPreference;
import app.tasks.CallbackKey;
import app.tasks.CompletionCallback;
import app.wrappers.PackageChecks;
import app.wrappers.PackageWrapper;

import com.google.android.gms.internal.measurement.A_2;
import com.google.android.gms.internal.measurement.C_2;
import com.google.android.gms.internal.measurement.S_2;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.W2_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.z_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Immutable once built: all three fields are final and set by the constructors, so one instance
 * can be posted or run more than once with the same effect path.
 */
public final class TaskRunnable implements Runnable {
   /**
    * Selects the switch branch in run(); values 0 to 20 have their own branches and every other
    * value takes the default Callable branch.
    */
   public final int kind;
   /**
    * Usually the object acted on, such as an activity, a component or a SettableResult; its type
    * depends on kind.
    */
   public final Object target;
   /**
    * Usually the data or helper the job needs, such as a fragment, a Uri, a Callable or a
    * CompletionCallback; its type depends on kind.
    */
   public final Object payload;

   /**
    * The parameter order here is payload, kind, target, which differs from the four-argument
    * constructor; swapping them silently builds a job that fails on its casts.
    */
   public TaskRunnable(Object payload, int kind, Object target) {
      this.kind = kind;
      this.payload = payload;
      this.target = target;
   }

   /**
    * Always builds a kind 9 job for the install referrer query; the third argument is not stored.
    */
   public TaskRunnable(ReferrerConnection payload, C_2 target, ReferrerConnection extra) {
      this.kind = 9;
      this.payload = payload;
      this.target = target;
   }

   /**
    * Same as the first constructor but with target before payload; the boolean is accepted and not
    * stored.
    */
   public TaskRunnable(int kind, Object target, Object payload, boolean flag) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void run() {
      // Each case casts target and payload to the types it needs, so the branch chosen by kind
      // defines the contract for both fields.
      switch (this.kind) {
         case 0: {
            EditorFragment editor = (EditorFragment)this.payload;
            // The text is loaded through the fragment and shown by the activity in target, so the
            // fragment only supplies the string.
            String message = editor.loadString(2131886266);
            ((EditorActivity)this.target).showMessage(message);
            break;
         }
         case 1: {
            OptionsFragment fragment = (OptionsFragment)this.payload;
            // Same as kind 0 but the text comes from an options fragment instead of the editor
            // fragment.
            String message = fragment.loadString(2131886266);
            ((EditorActivity)this.target).showMessage(message);
            break;
         }
         case 2: {
            EditorActivity familyEditor = (EditorActivity)this.target;
            // Skips the dialog once the activity is finishing, since a dialog cannot be attached
            // to a window that is being torn down.
            if (!familyEditor.isFinishing()) {
               new AlertDialog.Builder(familyEditor)
                  .setTitle(familyEditor.getString(2131887024))
                  .setMessage(familyEditor.getString(2131887023) + " : " + ((Throwable)this.payload).getMessage())
                  .setPositiveButton(familyEditor.getString(2131886294), new DialogButtonListener(2))
                  .show();
            }
            break;
         }
         case 3: {
            ResultHandler handler = (ResultHandler)this.payload;
            Dialog dialog = handler.editor.activity.dialog;
            // The message is shown only when the activity has no dialog or its dialog is hidden,
            // so it never competes with an open dialog.
            if (dialog == null || !dialog.isShowing()) {
               handler.editor.activity.showMessage((String)this.target);
            }
            break;
         }
         case 4: {
            // Turns on the beta filters for devices known to handle them
            boolean supported = "samsung".equals(android.os.Build.MANUFACTURER.toLowerCase())
               && (android.os.Build.DEVICE.contains("hero") || android.os.Build.DEVICE.contains("dream") || android.os.Build.DEVICE.contains("star") || android.os.Build.DEVICE.contains("beyond"));

            // The single bar operators evaluate every comparison; the two device names must match
            // exactly, unlike the substring tests on the line above.
            supported |= "HWSHT".equals(android.os.Build.DEVICE) | "HWMAR".equals(android.os.Build.DEVICE);
            // Hardware names are compared lower-cased. A hardware string such as "Snapdragon845"
            // lower-cases to "snapdragon845", which contains both "snapdragon" and "845" and so
            // turns the filters on.
            if (supported | "samsungexynos8895".equals(android.os.Build.HARDWARE.toLowerCase())
               | "exynos9611".equals(android.os.Build.HARDWARE.toLowerCase())
               | "exynos9825".equals(android.os.Build.HARDWARE.toLowerCase())
               | "samsungexynos9810".equals(android.os.Build.HARDWARE.toLowerCase())
               | (
                  android.os.Build.HARDWARE.toLowerCase().contains("snapdragon")
                     && (
                        android.os.Build.HARDWARE.toLowerCase().contains("865")
                           || android.os.Build.HARDWARE.toLowerCase().contains("855")
                           || android.os.Build.HARDWARE.toLowerCase().contains("845")
                           || android.os.Build.HARDWARE.toLowerCase().contains("835")
                     )
               )) {
               SharedPreferences prefs = (SharedPreferences)this.payload;
               // commit writes synchronously, so the preference is stored before the in-memory
               // setting changes; this branch only ever turns the option on and never clears it.
               prefs.edit().putBoolean("use_beta_filters", true).commit();
               ((EditorActivity)this.target).filterSettings.useBetaFilters = true;
            }
            break;
         }
         case 5:
            // The check runs under the activity's lock so that a task replaced in the meantime
            // cannot show the progress bar for work that is no longer current.
            synchronized (((EditorActivity)this.target).lock) {
               EditorActivity selector = (EditorActivity)this.target;
               // Identity comparison: only the exact task instance still stored as the running
               // task shows the bar.
               if (selector.runningTask == (ImageTask)this.payload) {
                  selector.progressBar.setVisibility(View.VISIBLE);
               }
            }
            break;
         case 6:
            ((EditorActivity)this.target).loadImageFromUri((Uri)this.payload);
            break;
         case 7:
            ((TipDisplayTask)this.payload).manager.container.removeView((ViewGroup)this.target);
            break;
         case 8: {
            ((ComponentOwner)this.target).prepare();
            if (ThreadChecks.isMainThread()) {
               ((ComponentOwner)this.target).getScheduler().post(this);
            } else {
               // The timestamp is read and cleared before firing, so a task whose scheduledAt is
               // already zero is skipped and a task fires at most once per scheduling.
               boolean pending = ((DelayedTask)this.payload).scheduledAt != 0L;
               ((DelayedTask)this.payload).scheduledAt = 0L;
               if (pending) {
                  ((DelayedTask)this.payload).fire();
               }
            }
            break;
         }
         // Queries the install referrer service for this package through the connected client;
         // both the query and the later check must run on the scheduler's worker thread.
         case 9: {
            ReferrerConnection connection = (ReferrerConnection)this.payload;
            C_2 referrerClient = (C_2)this.target;
            MeasurementHost referrerHost = connection.owner.host;
            Scheduler scheduler = referrerHost.scheduler;
            MeasurementHost.checkComponent(scheduler);
            scheduler.checkOnWorker();
            Bundle request = new Bundle();
            // The request bundle carries only the package name of the connection.
            request.putString("package_name", connection.packageName);

            try {
               x_2 service = (A_2)referrerClient;
               Parcel data = service.b();
               z_2.c(data, request);
               Parcel reply = service.c(data, 1);
               Bundle response = (Bundle)z_2.a(reply, Bundle.CREATOR);
               // The reply parcel is recycled right after the Bundle is read from it.
               reply.recycle();
               // A null Bundle in the reply is logged as an error rather than thrown.
               if (response == null) {
                  MeasurementLog log = referrerHost.log;
                  MeasurementHost.checkComponent(log);
                  log.error.log("Install Referrer Service returned a null response");
               }
            } catch (Exception e) {
               MeasurementLog log = referrerHost.log;
               MeasurementHost.checkComponent(log);
               String message = e.getMessage();
               log.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
            }

            Scheduler laterScheduler = referrerHost.scheduler;
            MeasurementHost.checkComponent(laterScheduler);
            laterScheduler.checkOnWorker();
            // Whatever the outcome above, this branch ends by throwing IllegalStateException after
            // re-checking the worker thread, so run() does not return normally for kind 9.
            throw new IllegalStateException("Unexpected call on client side");
         }
         case 10: {
            // Full startup of the measurement host; it must run on the scheduler's worker thread
            // and each component below refuses a second initialization.
            MeasurementHost host = (MeasurementHost)this.payload;
            Scheduler scheduler = host.scheduler;
            MeasurementHost.checkComponent(scheduler);
            scheduler.checkOnWorker();
            MeasurementConfig config = host.config;
            // Platform, identity, storage and service client are each created, initialized and
            // stored on the host in this order before the shared utilities and preferences are set
            // up.
            PlatformComponent platform = new PlatformComponent(host);
            platform.initialize();
            host.platform = platform;
            MeasurementParams params = (MeasurementParams)this.target;
            // The identity is built with the client version taken from the init parameters in
            // target.
            AppIdentity identity = new AppIdentity(host, params.clientVersion);
            identity.initialize();
            host.identity = identity;
            StorageComponent storage = new StorageComponent(host);
            storage.initialize();
            host.storage = storage;
            ServiceClient serviceClient = new ServiceClient(host);
            serviceClient.initialize();
            host.serviceClient = serviceClient;
            MeasurementUtils utils = host.utils;
            // Initializing the utilities twice throws, so this branch must run once per host.
            if (utils.initialized) {
               throw new IllegalStateException("Can't initialize twice");
            }

            utils.checkOnWorker();
            Random random = new SecureRandom();
            long seed = random.nextLong();
            // A zero seed is treated as unusable and one more value is drawn; if that is also zero
            // a warning is logged and zero is still stored.
            if (seed == 0L) {
               seed = random.nextLong();
               if (seed == 0L) {
                  MeasurementLog utilsLog = ((MeasurementHost)utils.host).log;
                  MeasurementHost.checkComponent(utilsLog);
                  utilsLog.warning.log("Utils falling back to Random for random id");
               }
            }

            utils.randomSeed.set(seed);
            MeasurementHost utilsHost = (MeasurementHost)utils.host;
            // Each component reports to the host after it initializes; near the end the host's
            // componentCount is compared against initializedCount.
            utilsHost.onComponentInitialized();
            utils.initialized = true;
            MeasurementPrefs prefs = host.prefs;
            if (prefs.initialized) {
               throw new IllegalStateException("Can't initialize twice");
            }

            // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to the app.
            prefs.preferences = ((MeasurementHost)prefs.host).context.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
            // hasBeenOpened keeps the value read before true is written, so the first launch sees
            // false and every later launch sees true.
            prefs.hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false);
            if (!prefs.hasBeenOpened) {
               SharedPreferences.Editor openedEditor = prefs.preferences.edit();
               openedEditor.putBoolean("has_been_opened", true);
               openedEditor.apply();
            }

            // Negative window sizes from the flag are clamped to 0.
            prefs.window = new TimeWindow(prefs, Math.max(0L, ((Long)Flags.windowSize.get(null)).longValue()));
            ((MeasurementHost)prefs.host).onComponentInitialized();
            prefs.initialized = true;
            AppIdentity appIdentity = host.identity;
            if (appIdentity.initialized) {
               throw new IllegalStateException("Can't initialize twice");
            }

            MeasurementHost identityHost = (MeasurementHost)appIdentity.host;
            Context context = identityHost.context;
            String resourcePackage = identityHost.resourcePackage;
            String packageName = context.getPackageName();
            Context appContext = identityHost.context;
            PackageManager packageManager = appContext.getPackageManager();
            MeasurementLog log = identityHost.log;
            // Integer.MIN_VALUE marks an unknown version code and stays unless package info is
            // read.
            int versionCode = Integer.MIN_VALUE;
            String versionName = "Unknown";
            String installer = "unknown";
            if (packageManager != null) {
               try {
                  // getInstallerPackageName throws IllegalArgumentException for a package that is
                  // not installed; the error is logged and the default installer value stays.
                  installer = packageManager.getInstallerPackageName(packageName);
               } catch (IllegalArgumentException e) {
                  MeasurementHost.checkComponent(log);
                  LoggedValue loggedId = MeasurementLog.wrapAppId(packageName);
                  log.error.logValue(loggedId, "Error retrieving app installer package name. appId");
               }

               // A null installer becomes "manual_install", one specific installer package is
               // stored as an empty string, and any other name is kept unchanged.
               if (installer == null) {
                  installer = "manual_install";
               } else if ("com.android.vending".equals(installer)) {
                  installer = "";
               }

               String appName = "Unknown";
               try {
                  PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                  if (packageInfo != null) {
                     CharSequence label = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                     // An empty or null label falls back to "Unknown".
                     appName = !TextUtils.isEmpty(label) ? label.toString() : "Unknown";
                     versionName = packageInfo.versionName;
                     versionCode = packageInfo.versionCode;
                  }
               } catch (PackageManager.NameNotFoundException e) {
                  MeasurementHost.checkComponent(log);
                  LoggedValue loggedId = MeasurementLog.wrapAppId(packageName);
                  log.error.logValues(loggedId, appName, "Error retrieving package info. appId, appName");
                  // On a missing package the version code is reset to the unknown marker;
                  // versionName keeps its default.
                  versionCode = Integer.MIN_VALUE;
               }
            } else {
               MeasurementHost.checkComponent(log);
               LoggedValue loggedId = MeasurementLog.wrapAppId(packageName);
               log.error.logValue(loggedId, "PackageManager is null, app identity information might be inaccurate. appId");
               versionCode = Integer.MIN_VALUE;
            }

            appIdentity.packageName = packageName;
            appIdentity.installerPackage = installer;
            appIdentity.versionName = versionName;
            appIdentity.versionCode = versionCode;
            appIdentity.installTimestamp = 0L;
            String presetAppId = identityHost.presetAppId;
            // A preset app id is used only when it is non-empty and the host's origin is "am".
            boolean usePresetAppId = !TextUtils.isEmpty(presetAppId) && "am".equals(identityHost.origin);
            int collectionStatus = identityHost.getCollectionStatus();
            // Status 0 means collection is enabled; 1 to 7 each log their own reason, and any
            // other value, negative or above 7, logs the denied storage consent reason.
            switch (collectionStatus) {
               case 0:
                  MeasurementHost.checkComponent(log);
                  log.verbose.log("App measurement collection enabled");
                  break;
               case 1:
                  MeasurementHost.checkComponent(log);
                  log.info.log("App measurement deactivated via the manifest");
                  break;
               case 2:
                  MeasurementHost.checkComponent(log);
                  log.verbose.log("App measurement deactivated via the init parameters");
                  break;
               case 3:
                  MeasurementHost.checkComponent(log);
                  log.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                  break;
               case 4:
                  MeasurementHost.checkComponent(log);
                  log.info.log("App measurement disabled via the manifest");
                  break;
               case 5:
                  MeasurementHost.checkComponent(log);
                  log.verbose.log("App measurement disabled via the init parameters");
                  break;
               case 6:
                  MeasurementHost.checkComponent(log);
                  log.notice.log(
                     "App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics"
                  );
                  break;
               case 7:
                  MeasurementHost.checkComponent(log);
                  log.info.log("App measurement disabled via the global data collection setting");
                  break;
               default:
                  MeasurementHost.checkComponent(log);
                  log.info.log("App measurement disabled due to denied storage consent");
                  break;
            }

            // Both ids start empty so that later empty checks work even when resolution fails.
            appIdentity.googleAppId = "";
            appIdentity.adMobAppId = "";
            if (usePresetAppId) {
               appIdentity.adMobAppId = presetAppId;
            }

            try {
               // When a Google app id resolves, the admob_app_id string resource is looked up in
               // resourcePackage, or in the default package when that is empty; the result
               // replaces any preset id, and null is stored when the resource is missing.
               String googleAppId = AppIdResolver.resolveGoogleAppId(appContext, resourcePackage);
               appIdentity.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
               if (!TextUtils.isEmpty(googleAppId)) {
                  Resources resources = appContext.getResources();
                  int identifier = resources.getIdentifier("admob_app_id", "string",
                     TextUtils.isEmpty(resourcePackage) ? AppIdResolver.getDefaultPackage(appContext) : resourcePackage);
                  String adMobAppId;
                  if (identifier != 0) {
                     try {
                        adMobAppId = resources.getString(identifier);
                     } catch (Resources.NotFoundException e) {
                        adMobAppId = null;
                     }
                  } else {
                     adMobAppId = null;
                  }

                  appIdentity.adMobAppId = adMobAppId;
               }

               // The enabled message shows the Google app id, or the AdMob id when the Google app
               // id is empty.
               if (collectionStatus == 0) {
                  MeasurementHost.checkComponent(log);
                  log.verbose.logValues(appIdentity.packageName, TextUtils.isEmpty(appIdentity.googleAppId) ? appIdentity.adMobAppId : appIdentity.googleAppId, "App measurement enabled for app package, google app id");
               }
            } catch (IllegalStateException e) {
               MeasurementHost.checkComponent(log);
               LoggedValue loggedId = MeasurementLog.wrapAppId(packageName);
               log.error.logValues(loggedId, e, "Fetching Google App Id failed with exception. appId");
            }

            appIdentity.safelistedEvents = null;
            MeasurementConfig identityConfig = identityHost.config;
            // The metadata key holds the resource id of a string array of event names, not the
            // names themselves.
            Checks.requireNotEmpty("analytics.safelisted_events");
            BaseBundle metadata = identityConfig.getMetadata();
            MeasurementHost configHost = (MeasurementHost)identityConfig.host;
            Integer resourceId;
            // A null metadata bundle is logged and treated like a missing key.
            if (metadata == null) {
               MeasurementLog configLog = configHost.log;
               MeasurementHost.checkComponent(configLog);
               configLog.error.log("Failed to load metadata: Metadata bundle is null");
               resourceId = null;
            } else if (metadata.containsKey("analytics.safelisted_events")) {
               resourceId = metadata.getInt("analytics.safelisted_events");
            } else {
               resourceId = null;
            }

            List safelisted;
            if (resourceId != null) {
               try {
                  String[] names = configHost.context.getResources().getStringArray(resourceId);
                  if (names != null) {
                     safelisted = Arrays.asList(names);
                  } else {
                     safelisted = null;
                  }
               } catch (Resources.NotFoundException e) {
                  MeasurementLog configLog = configHost.log;
                  MeasurementHost.checkComponent(configLog);
                  configLog.error.logValue(e, "Failed to load string array from metadata: resource not found");
                  safelisted = null;
               }
            } else {
               safelisted = null;
            }

            // The list is only kept when it is non-empty and every name in it is valid
            validation: {
               if (safelisted != null) {
                  if (safelisted.isEmpty()) {
                     MeasurementHost.checkComponent(log);
                     log.notice.log("Safelisted event list is empty. Ignoring");
                     // Breaking out skips the assignment below, so an empty list leaves
                     // safelistedEvents null.
                     break validation;
                  }

                  Iterator iterator = safelisted.iterator();
                  while (iterator.hasNext()) {
                     String eventName = (String)iterator.next();
                     MeasurementUtils identityUtils = identityHost.utils;
                     MeasurementHost.checkInitialized(identityUtils);
                     // The first invalid name discards the whole list; names after it are not
                     // checked.
                     if (!identityUtils.isValidName("safelisted event", eventName)) {
                        break validation;
                     }
                  }
               }

               appIdentity.safelistedEvents = safelisted;
            }

            if (packageManager != null) {
               // The ephemeral flag is stored as 1 or 0 and defaults to 0 without a package
               // manager.
               appIdentity.ephemeral = PackageChecks.isEphemeral(appContext) ? 1 : 0;
            } else {
               appIdentity.ephemeral = 0;
            }

            identityHost.onComponentInitialized();
            appIdentity.initialized = true;
            MeasurementLog hostLog = host.log;
            MeasurementHost.checkComponent(hostLog);
            config.getVersion();
            Long version = 73000L;
            LogChannel info = hostLog.info;
            info.logValue(version, "App measurement initialized, version");
            MeasurementHost.checkComponent(hostLog);
            info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
            String appPackage = identity.getAppPackage();
            // Debug hints are logged only when no preset app id exists; faster debug logging is
            // reported as on when the system property equals this app's package.
            if (TextUtils.isEmpty(host.presetAppId)) {
               if (!TextUtils.isEmpty(appPackage) && utilsHost.config.getProperty("debug.firebase.analytics.app").equals(appPackage)) {
                  MeasurementHost.checkComponent(hostLog);
                  info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
               } else {
                  MeasurementHost.checkComponent(hostLog);
                  info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(appPackage)));
               }
            }

            MeasurementHost.checkComponent(hostLog);
            hostLog.debug.log("Debug-level message logging enabled");
            int componentCount = host.componentCount;
            AtomicInteger initializedCount = host.initializedCount;
            // A count mismatch is logged but does not stop startup.
            if (componentCount != initializedCount.get()) {
               MeasurementHost.checkComponent(hostLog);
               hostLog.error.logValues(
                  Integer.valueOf(host.componentCount),
                  Integer.valueOf(initializedCount.get()),
                  "Not all components initialized"
               );
            }

            // The host is marked initialized before consent and collection are set up, so the
            // steps below run on an initialized host.
            host.initialized = true;
            S_2 initParams = (S_2)params.initParams;
            Scheduler hostScheduler = host.scheduler;
            MeasurementHost.checkComponent(hostScheduler);
            hostScheduler.checkOnWorker();
            MeasurementHost.checkInitialized(prefs);
            Consent consent = prefs.getConsent();
            prefs.checkOnWorker();
            SharedPreferences preferences = prefs.getPreferences();
            // 100 is the default when no consent source is stored.
            int consentSource = 100;
            int storedSource = preferences.getInt("consent_source", 100);
            Boolean adStorage = config.getBooleanFlag("google_analytics_default_allow_ad_storage");
            Boolean analyticsStorage = config.getBooleanFlag("google_analytics_default_allow_analytics_storage");
            long startTime = host.startTime;
            EventManager eventManager = host.events;
            Consent defaultConsent;
            // Default consent is chosen in order: manifest defaults with source -10 if allowed;
            // else, with a Google app id and a stored source of 0, 10, 30 or 40, an empty consent
            // is recorded at -10 and no default is kept; else, without a Google app id, the init
            // parameters' bundle with source 30 if allowed and not empty.
            if ((adStorage != null || analyticsStorage != null) && prefs.canSetConsent(-10)) {
               defaultConsent = new Consent(adStorage, analyticsStorage);
               consentSource = -10;
            } else if (!TextUtils.isEmpty(host.getIdentity().getGoogleAppId())
               && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
               MeasurementHost.checkActive(eventManager);
               eventManager.setConsent(Consent.EMPTY, -10, startTime);
               defaultConsent = null;
            } else if (TextUtils.isEmpty(host.getIdentity().getGoogleAppId()) && initParams != null) {
               // Example: no Google app id, init parameters present, and a bundle that parses to
               // the empty consent, so defaultConsent becomes null and the stored consent is kept.
               Bundle consentBundle = initParams.Z;
               if (consentBundle != null && prefs.canSetConsent(30)) {
                  defaultConsent = Consent.fromBundle(consentBundle);
                  if (!defaultConsent.equals(Consent.EMPTY)) {
                     consentSource = 30;
                  } else {
                     defaultConsent = null;
                  }
               } else {
                  defaultConsent = null;
               }
            } else {
               defaultConsent = null;
            }

            // A chosen default is recorded with its source and replaces the stored consent that is
            // applied next.
            if (defaultConsent != null) {
               MeasurementHost.checkActive(eventManager);
               eventManager.setConsent(defaultConsent, consentSource, startTime);
               consent = defaultConsent;
            }

            MeasurementHost.checkActive(eventManager);
            eventManager.applyConsent(consent);
            LongPreference firstOpen = prefs.firstOpen;
            // Zero means first open was never stored, so the start time is persisted only on the
            // first startup.
            if (firstOpen.get() == 0L) {
               MeasurementHost.checkComponent(hostLog);
               Long firstOpenTime = startTime;
               hostLog.verbose.logValue(firstOpenTime, "Persisting first open");
               firstOpen.set(startTime);
            }

            MeasurementHost.checkActive(eventManager);
            ConsentWatcher watcher = eventManager.consentWatcher;
            // A pending consent preference is cleared only when the watcher reports both pending
            // and ready.
            if (watcher.hasPending() && watcher.isReady()) {
               MeasurementPrefs watcherPrefs = watcher.host.prefs;
               MeasurementHost.checkInitialized(watcherPrefs);
               watcherPrefs.pendingConsent.set(null);
            }

            // When the host is not active nothing is started; if collection is enabled the missing
            // permissions and components are logged instead.
            if (!host.isActive()) {
               if (host.isCollectionEnabled()) {
                  MeasurementHost.checkInitialized(utils);
                  if (!utils.hasPermission("android.permission.INTERNET")) {
                     MeasurementHost.checkComponent(hostLog);
                     hostLog.error.log("App is missing INTERNET permission");
                  }

                  if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                     MeasurementHost.checkComponent(hostLog);
                     hostLog.error.log("App is missing ACCESS_NETWORK_STATE permission");
                  }

                  Context hostContext = host.context;
                  // System apps and configs that skip the service check bypass the receiver and
                  // service checks.
                  if (!PackageWrapper.of(hostContext).isSystemApp() && !config.isServiceCheckSkipped()) {
                     if (!MeasurementUtils.isReceiverEnabled(hostContext)) {
                        MeasurementHost.checkComponent(hostLog);
                        hostLog.error.log("AppMeasurementReceiver not registered/enabled");
                     }

                     if (!MeasurementUtils.isServiceEnabled(hostContext)) {
                        MeasurementHost.checkComponent(hostLog);
                        hostLog.error.log("AppMeasurementService not registered/enabled");
                     }
                  }

                  MeasurementHost.checkComponent(hostLog);
                  hostLog.error.log("Uploading is not possible. App measurement disabled");
               }
            } else {
               HostedComponent utilsComponent = utils;
               boolean noGoogleAppId = TextUtils.isEmpty(host.getIdentity().getGoogleAppId());
               StringPreference instanceId = prefs.instanceId;
               // The app id check runs only when a Google app id or an AdMob id exists; with
               // neither, the block is skipped.
               idCheck: {
                  if (noGoogleAppId) {
                     AppIdentity current = host.getIdentity();
                     current.ensureInitialized();
                     if (TextUtils.isEmpty(current.adMobAppId)) {
                        break idCheck;
                     }
                  }

                  MeasurementHost.checkInitialized(utilsComponent);
                  String googleAppId = host.getIdentity().getGoogleAppId();
                  prefs.checkOnWorker();
                  String storedGoogleAppId = prefs.getPreferences().getString("gmp_app_id", null);
                  AppIdentity current = host.getIdentity();
                  current.ensureInitialized();
                  String adMobAppId = current.adMobAppId;
                  prefs.checkOnWorker();
                  // When either stored id differs from the current one, all measurement
                  // preferences are wiped and storage, service connection, first open time and
                  // instance id are reset.
                  if (MeasurementUtils.appIdChanged(googleAppId, storedGoogleAppId, adMobAppId, prefs.getPreferences().getString("admob_app_id", null))) {
                     MeasurementHost.checkComponent(hostLog);
                     hostLog.info.log("Rechecking which service to use due to a GMP App Id change");
                     prefs.checkOnWorker();
                     prefs.checkOnWorker();
                     Boolean measurementEnabled;
                     // measurement_enabled is read before the wipe because clear would drop it; an
                     // absent value stays absent.
                     if (prefs.getPreferences().contains("measurement_enabled")) {
                        measurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                     } else {
                        measurementEnabled = null;
                     }

                     SharedPreferences.Editor clearEditor = prefs.getPreferences().edit();
                     clearEditor.clear();
                     clearEditor.apply();
                     if (measurementEnabled != null) {
                        prefs.checkOnWorker();
                        SharedPreferences.Editor enabledEditor = prefs.getPreferences().edit();
                        enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                        enabledEditor.apply();
                     }

                     host.getStorage().resetData();
                     host.serviceClient.disconnect();
                     host.serviceClient.reset();
                     // First open restarts at this startup's time after the reset.
                     firstOpen.set(startTime);
                     instanceId.set(null);
                  }

                  // The current ids are written back after any reset, so the next startup compares
                  // against them.
                  String newGoogleAppId = host.getIdentity().getGoogleAppId();
                  prefs.checkOnWorker();
                  SharedPreferences.Editor appIdEditor = prefs.getPreferences().edit();
                  appIdEditor.putString("gmp_app_id", newGoogleAppId);
                  appIdEditor.apply();
                  AppIdentity latest = host.getIdentity();
                  latest.ensureInitialized();
                  String newAdMobAppId = latest.adMobAppId;
                  prefs.checkOnWorker();
                  SharedPreferences.Editor adMobEditor = prefs.getPreferences().edit();
                  adMobEditor.putString("admob_app_id", newAdMobAppId);
                  adMobEditor.apply();
               }

               // Without granted analytics storage consent the stored instance id is cleared
               // before it is copied to the event manager.
               if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                  instanceId.set(null);
               }

               MeasurementHost.checkActive(eventManager);
               String storedInstanceId = instanceId.get();
               eventManager.instanceId.set(storedInstanceId);
               ((W2_2)V2_2.U.T.a()).getClass();
               // When the flag is on and the remote config class cannot be loaded, any stored
               // rollouts are logged and cleared.
               if (config.isFlagEnabled(null, Flags.checkRemoteConfig)) {
                  MeasurementHost.checkInitialized(utilsComponent);
                  try {
                     ((MeasurementHost)utilsComponent.host).context.getClassLoader()
                        .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                  } catch (ClassNotFoundException e) {
                     StringPreference rollouts = prefs.rollouts;
                     if (!TextUtils.isEmpty(rollouts.get())) {
                        MeasurementHost.checkComponent(hostLog);
                        hostLog.warning.log("Remote config removed with active feature rollouts");
                        rollouts.set(null);
                     }
                  }
               }

               // With neither id present, startup ends here: initComplete is set and run()
               // returns, skipping collection and service calls.
               if (TextUtils.isEmpty(host.getIdentity().getGoogleAppId())) {
                  AppIdentity current = host.getIdentity();
                  current.ensureInitialized();
                  if (TextUtils.isEmpty(current.adMobAppId)) {
                     prefs.initComplete.set(true);
                     return;
                  }
               }

               boolean collectionEnabled = host.isCollectionEnabled();
               SharedPreferences storedPreferences = prefs.preferences;
               // The deferred flag is written only when neither the preferences nor the config
               // already hold it, and is stored as the inverse of collection enabled; enabled
               // collection stores false.
               if ((storedPreferences == null ? true : !storedPreferences.contains("deferred_analytics_collection")) && !config.isDeferredCollectionConfigured()) {
                  prefs.setDeferredCollection(!collectionEnabled);
               }

               if (collectionEnabled) {
                  MeasurementHost.checkActive(eventManager);
                  eventManager.startCollection();
               }

               SessionTracker sessions = host.sessions;
               MeasurementHost.checkActive(sessions);
               // The session timer restarts for this startup.
               sessions.timer.reset();
               // A fresh AtomicReference is passed and its result is not read in this branch.
               host.getServiceClient().requestAppInstanceId(new AtomicReference<>());
               ServiceClient client = host.getServiceClient();
               Bundle eventParams = prefs.eventParams.toBundle();
               client.checkOnWorker();
               client.ensureInitialized();
               AppInfo appInfo = client.getAppInfo(false);
               // App info and the stored default event parameters are sent to the service through
               // a DispatchTask.
               client.runOnService(new DispatchTask(client, appInfo, eventParams, 15, false));
            }

            // Reached after both the inactive and the active path, so initComplete is set on every
            // startup that does not throw.
            prefs.initComplete.set(true);
            break;
         }
         case 11: {
            TaskAdapter adapter = (TaskAdapter)this.payload;
            // The processor must be ready before entries are looked up.
            adapter.processor.checkReady();
            ConditionalEntry entry = (ConditionalEntry)this.target;
            Object value = entry.property.getValue();
            EventProcessor processor = adapter.processor;
            // A null property value removes the entry and any other value adds it; in both cases
            // an unknown package is skipped without error.
            if (value == null) {
               String entryPackage = entry.packageName;
               // A null package name fails this check before any lookup.
               Checks.requireNonNull(entryPackage);
               AppInfo app = processor.findApp(entryPackage);
               if (app != null) {
                  processor.removeEntry(entry, app);
               }
            } else {
               String entryPackage = entry.packageName;
               Checks.requireNonNull(entryPackage);
               AppInfo app = processor.findApp(entryPackage);
               if (app != null) {
                  processor.addEntry(entry, app);
               }
            }
            break;
         }
         case 12: {
            HostedComponent component = (EventManager)this.target;
            AppIdentity identity = ((MeasurementHost)component.host).getIdentity();
            String currentId = identity.currentId;
            String newId = (String)this.payload;
            // Changed only when a previous id exists and differs. Example: "a" to "b" resets ids;
            // null to "a" does not; "a" to null does, since "a".equals(null) is false.
            boolean changed = currentId != null && !currentId.equals(newId);
            identity.currentId = newId;
            if (changed) {
               ((MeasurementHost)component.host).getIdentity().resetIds();
            }
            break;
         }
         case 13:
            ((EventManager)this.payload).setCollectionEnabled((Boolean)this.target, true);
            break;
         case 14: {
            ServiceClient client = (ServiceClient)this.payload;
            MeasurementService service = client.service;
            MeasurementHost clientHost = (MeasurementHost)client.host;
            // Without a connected service the screen is only logged as not sent.
            if (service == null) {
               MeasurementLog log = clientHost.log;
               MeasurementHost.checkComponent(log);
               log.error.log("Failed to send current screen to service");
            } else {
               try {
                  ScreenInfo screen = (ScreenInfo)this.target;
                  // A null screen is sent as id 0 with null name and class.
                  if (screen == null) {
                     service.setCurrentScreen(0L, null, null, clientHost.context.getPackageName());
                  } else {
                     service.setCurrentScreen(screen.id, screen.name, screen.className, clientHost.context.getPackageName());
                  }

                  // Recorded only after a successful call; a RemoteException skips it and is
                  // logged.
                  client.onServiceUsed();
               } catch (RemoteException e) {
                  MeasurementLog log = ((MeasurementHost)client.host).log;
                  MeasurementHost.checkComponent(log);
                  log.error.logValue(e, "Failed to send current screen to the service");
               }
            }
            break;
         }
         case 15:
            // Passes the handler's client and the disconnected component name to the static
            // handler.
            ServiceClient.onDisconnected(((ServiceConnectionHandler)this.payload).client, (ComponentName)this.target);
            break;
         case 16: {
            EventProcessor processor = (EventProcessor)this.target;
            processor.checkReady();
            processor.getScheduler().checkOnWorker();
            // The pending list is created lazily on first use, then the new task is added and the
            // queue processed.
            if (processor.pendingTasks == null) {
               processor.pendingTasks = new ArrayList<>();
            }

            processor.pendingTasks.add((Runnable)this.payload);
            processor.processPending();
            break;
         }
         case 17: {
            EventManager events = ((AppMeasurementDynamiteService)this.payload).b.events;
            MeasurementHost.checkActive(events);
            EventInterceptor interceptor = (EventInterceptor)this.target;
            events.checkOnWorker();
            events.ensureInitialized();
            EventInterceptor current = events.interceptor;
            // Setting the same interceptor again is allowed; a different one is accepted only when
            // none is set, otherwise requireState fails with the given message.
            if (interceptor != current) {
               Checks.requireState("EventInterceptor already set.", current == null);
            }

            events.interceptor = interceptor;
            break;
         }
         case 18:
            this.removeEntry();
            break;
         case 19:
            this.completeSuccess();
            break;
         case 20:
            this.completeCancelled();
            break;
         default: {
            // Default branch for any other kind: runs the Callable and stores its value or error
            // in the result.
            SettableResult result = (SettableResult)this.target;

            try {
               result.setResult(((Callable)this.payload).call());
            } catch (Exception e) {
               // Checked and runtime exceptions are stored as they are; any other Throwable, such
               // as an Error, is wrapped in a RuntimeException first.
               result.setError(e);
            } catch (Throwable t) {
               result.setError(new RuntimeException(t));
            }
            break;
         }
      }
   }

   /**
    * Under the callback's lock, removes the holder's key from the map held by the holder's
    * secondary object, so the entry cannot be removed while another completion holds the same
    * lock.
    */
   private final void removeEntry() {
      synchronized (((CompletionCallback)this.payload).lock) {
         TaggedHolder holder = (TaggedHolder)((CompletionCallback)this.payload).listener;
         ((Map)((i1_2)holder.secondary).V).remove((CallbackKey)holder.primary);
      }
   }

   /**
    * Runs under the same lock as the other completion paths, so completion and removal for one
    * callback never interleave.
    */
   private final void completeSuccess() {
      synchronized (((CompletionCallback)this.payload).lock) {
         ActionDispatcher dispatcher = (ActionDispatcher)((CompletionCallback)this.payload).listener;
         // The result is read before the latch is released; a null result, as a task with no
         // value gives, releases the waiters all the same.
         ((SettableResult)this.target).getResult();
         ((CountDownLatch)dispatcher.target).countDown();
      }
   }

   /**
    * Marks the result cancelled before the latch is released, so any thread waiting on the latch
    * sees the cancellation once it wakes.
    */
   private final void completeCancelled() {
      synchronized (((CompletionCallback)this.payload).lock) {
         ActionDispatcher dispatcher = (ActionDispatcher)((CompletionCallback)this.payload).listener;
         ((SettableResult)this.target).cancelResult();
         ((CountDownLatch)dispatcher.target).countDown();
      }
   }
}
