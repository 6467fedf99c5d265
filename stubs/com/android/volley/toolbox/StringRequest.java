// Stand-in for com.android.volley.toolbox.StringRequest (Volley): the body as a string in the charset its Content-Type names.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import java.nio.charset.Charset;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "ISO-8859-1";
        // The header name must match in case here, since HurlStack fills a plain HashMap; Volley's
        // header map ignores case.
        String contentType = response.headers == null ? null : response.headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1].trim();
                }
            }
        }
        try {
            return Response.success(new String(response.data, Charset.forName(charset)));
        } catch (IllegalArgumentException e) {
            return Response.success(new String(response.data));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
