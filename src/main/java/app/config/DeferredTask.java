/*
 * Runnable that carries several unrelated deferred actions, chosen by kind. Kind 0 resolves a
 * filter reference into an editor argument, and 1 pushes inset-animation progress and then starts
 * an animator. Kind 2 closes a dropdown menu and may act on a submenu item, while 3, 4, 5 and any
 * other value hand work to a measurement ServiceClient. Each constructor fixes kind and spreads
 * its arguments over owner, key, payload and extra in its own order, and run casts them back by
 * kind, so a constructor and its case must agree. Kind 4 checks service availability, then queues
 * a kind 5 task that bundles an event and hands over the resulting bytes.
 */
package app.config;

import android.animation.ValueAnimator;
import android.os.RemoteException;
import android.view.View;

import app.availability.AvailabilityChecker;
import app.component.HostedComponent;
import app.insets.InsetsAnimation;
import app.insets.InsetsAnimationDispatcher;
import app.measurement.EventParcel;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementScion;
import app.measurement.MeasurementService;
import app.measurement.MeasurementUtils;
import app.measurement.ServiceClient;
import app.menu.ColorComponent;
import app.menu.DropdownItem;
import app.menu.DropdownPopup;
import app.menu.MenuItemHolder;
import app.render.ActionDispatcher;
import app.ui.TaskRunner;

import com.google.android.gms.internal.measurement.M_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredTask implements Runnable {

    /**
     * Selects the case in run; values outside 0 to 5 take the default branch.
     */
    public final int kind;
    public final Object owner;
    public final Object key;
    public final Object payload;
    public final Object extra;

    public DeferredTask(AppMeasurementDynamiteService service, M_2 m, EventParcel destination, String str) {
        this.kind = 4;
        this.owner = service;
        this.extra = m;
        this.payload = destination;
        this.key = str;
    }

    public DeferredTask(View view, InsetsAnimation parameter, i1_2 specifier, ValueAnimator animator) {
        this.kind = 1;
        this.key = view;
        this.extra = parameter;
        this.payload = specifier;
        this.owner = animator;
    }

    public DeferredTask(ActionDispatcher dispatcher, DropdownItem item, MenuItemHolder holder, ColorComponent component) {
        this.kind = 2;
        this.owner = dispatcher;
        this.key = item;
        this.extra = holder;
        this.payload = component;
    }

    /**
     * run casts the fields by kind. With i equal to 3, owner must be a MeasurementScion and
     * payload an AtomicReference. With a value outside 0 to 5, owner must be an
     * AppMeasurementDynamiteService; otherwise a ClassCastException follows.
     */
    public DeferredTask(Object obj, Object obj2, String str, String str2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
        this.key = str;
        this.extra = str2;
    }

    public DeferredTask(FilterEffect effect, String str, EditorModel model, String str2) {
        this.kind = 0;
        this.owner = effect;
        this.key = str;
        this.payload = model;
        this.extra = str2;
    }

    public DeferredTask(ServiceClient client, EventParcel destination, String str, M_2 m) {
        this.kind = 5;
        this.owner = client;
        this.extra = destination;
        this.key = str;
        this.payload = m;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // createFilter returns the effect's cached filter. A reference name that does not
                // resolve leaves the model argument unchanged.
                Filter filter = ((FilterEffect) owner).createFilter().getRef((String) key);
                if (filter != null) {
                    ((EditorModel) payload).findArg((String) extra).setRef(filter);
                }
                return;
            }
            case 1: {
                InsetsAnimation parameter = (InsetsAnimation) extra;
                i1_2 specifier = (i1_2) payload;
                InsetsAnimationDispatcher.dispatchProgress((View) key, parameter, specifier);
                ((ValueAnimator) owner).start();
                return;
            }
            case 2: {
                DropdownItem item = (DropdownItem) key;
                if (item != null) {
                    ActionDispatcher dispatcher = (ActionDispatcher) owner;
                    ((DropdownPopup) dispatcher.target).closeImmediately = true;
                    item.menu.close(false);
                    ((DropdownPopup) dispatcher.target).closeImmediately = false;
                }
                MenuItemHolder holder = (MenuItemHolder) extra;
                // Only an enabled item that has a submenu gets performItemAction with flag 4;
                // otherwise the task ends after the close.
                if (holder.isEnabled() && holder.hasSubMenu()) {
                    ((ColorComponent) payload).performItemAction(holder, null, 4);
                    return;
                }
                return;
            }
            case 3: {
                ServiceClient client = ((MeasurementHost) ((MeasurementScion) owner).host).serviceClient();
                client.checkOnWorkerThread();
                client.checkInitialized();
                client.runOnService(new TaskRunner(client, (AtomicReference) payload, (String) key, (String) extra, client.appMetadata(false), 3));
                return;
            }
            case 4: {
                ServiceClient client = ((AppMeasurementDynamiteService) owner).b.serviceClient();
                client.checkOnWorkerThread();
                client.checkInitialized();
                MeasurementHost host = (MeasurementHost) client.host;
                HostedComponent component = host.utils;
                MeasurementHost.checkComponent(component);
                // Any non-zero status counts as unavailable: a warning is logged and an empty byte
                // array is sent instead of bundled data.
                int status = AvailabilityChecker.instance.checkAvailability(((MeasurementHost) component.host).context, 12451000);
                M_2 m = (M_2) extra;
                if (status != 0) {
                    MeasurementLogger logger = host.logger;
                    MeasurementHost.checkLogger(logger);
                    logger.warn.log("Not bundling data. Service unavailable or out of date");
                    MeasurementUtils utils = host.utils;
                    MeasurementHost.checkComponent(utils);
                    utils.sendBytes(m, new byte[0]);
                    return;
                }
                EventParcel destination = (EventParcel) payload;
                String source = (String) key;
                // When available, the bundling runs later as a kind 5 task with the same
                // destination, key and payload object.
                client.runOnService(new DeferredTask(client, destination, source, m));
                return;
            }
            case 5: {
                M_2 m = (M_2) payload;
                ServiceClient client = (ServiceClient) owner;
                MeasurementHost host = (MeasurementHost) client.host;
                // Stays null unless bundleEvent returns, so null is sent when the service is
                // missing or the remote call fails.
                byte[] bundled = null;
                try {
                    MeasurementService service = client.service;
                    if (service == null) {
                        MeasurementLogger logger = host.logger;
                        MeasurementHost.checkLogger(logger);
                        logger.error.log("Discarding data. Failed to send event to service to bundle");
                    } else {
                        bundled = service.bundleEvent((EventParcel) extra, (String) key);
                        client.onServiceUsed();
                    }
                } catch (RemoteException e) {
                    MeasurementLogger logger = host.logger;
                    MeasurementHost.checkLogger(logger);
                    logger.error.logWithCause(e, "Failed to send event to the service to bundle");
                } finally {
                    // In finally, so sendBytes runs on every path. This includes exceptions other
                    // than RemoteException, which still propagate afterwards.
                    MeasurementUtils utils = host.utils;
                    MeasurementHost.checkComponent(utils);
                    utils.sendBytes(m, bundled);
                }
                return;
            }
            // Reached by kinds outside 0 to 5. After the same worker-thread and initialization
            // checks as case 3, it queues a TaskRunner with flag 4.
            default: {
                ServiceClient client = ((AppMeasurementDynamiteService) owner).b.serviceClient();
                client.checkOnWorkerThread();
                client.checkInitialized();
                client.runOnService(new TaskRunner(client, (String) key, (String) extra, client.appMetadata(false), (M_2) payload, 4));
            }
        }
    }
}
