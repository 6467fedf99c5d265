// Stand-in for com.android.volley.Response (Volley).
package com.android.volley;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;

    private Response(T result) {
        this.result = result;
    }

    /**
     * Takes only the result here, whereas Volley's success also takes the cache entry to store.
     */
    public static <T> Response<T> success(T result) {
        return new Response<>(result);
    }
}
