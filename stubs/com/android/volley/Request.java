// Stand-in for com.android.volley.Request (Volley).
package com.android.volley;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        // This stub keys a GET to u as "0:u", whereas Volley keys a GET by its URL alone.
        return method + ":" + url;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
