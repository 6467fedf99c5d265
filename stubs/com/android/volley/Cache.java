// Stand-in for com.android.volley.Cache (Volley).
package com.android.volley;

import java.util.Map;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
