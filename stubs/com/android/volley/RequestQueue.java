// Stand-in for com.android.volley.RequestQueue (Volley): runs each request on a worker thread through the network, keeps
// what it fetched in the cache (answered from there when the network fails), and answers on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Cache cache;
    private final Network network;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> waiting = new ArrayList<>();
    private ExecutorService workers;

    public RequestQueue(Cache cache, Network network) {
        this.cache = cache;
        this.network = network;
    }

    public synchronized void start() {
        if (workers != null) {
            return;
        }
        workers = Executors.newFixedThreadPool(4);
        workers.execute(cache::initialize);
        for (Request<?> request : waiting) {
            workers.execute(() -> process(request));
        }
        waiting.clear();
    }

    public synchronized <T> Request<T> add(final Request<T> request) {
        if (workers == null) {
            waiting.add(request);
        } else {
            workers.execute(() -> process(request));
        }
        return request;
    }

    private <T> void process(final Request<T> request) {
        NetworkResponse response;
        try {
            response = network.performRequest(request);
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            // Every fetched response is stored here, whatever its cache headers say; Volley stores
            // only the cache entry that the parsed response carries.
            cache.put(request.getCacheKey(), entry);
        } catch (final VolleyError error) {
            Cache.Entry entry = cache.get(request.getCacheKey());
            if (entry == null) {
                main.post(() -> request.deliverError(error));
                return;
            }
            response = new NetworkResponse(200, entry.data, entry.responseHeaders);
        }
        final Response<T> parsed = request.parseNetworkResponse(response);
        main.post(() -> request.deliverResponse(parsed.result));
    }
}
