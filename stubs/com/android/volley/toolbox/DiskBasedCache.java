// Stand-in for com.android.volley.toolbox.DiskBasedCache (Volley): one file per key under the root directory, the
// oldest removed once the files pass the size limit.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DiskBasedCache implements Cache {
    private final File root;
    private final int maxBytes;

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        root = rootDirectory;
        maxBytes = maxCacheSizeInBytes;
    }

    private File fileFor(String key) {
        return new File(root, "volley-" + Integer.toHexString(key.hashCode()) + "-" + key.length());
    }

    @Override
    public synchronized void initialize() {
        // This only creates the directory, whereas Volley's initialize also reads the header of
        // every cached file to index it.
        root.mkdirs();
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (!in.readUTF().equals(key)) {
                return null;
            }
            Map<String, String> headers = new HashMap<>();
            for (int i = in.readInt(); i > 0; i--) {
                headers.put(in.readUTF(), in.readUTF());
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            Entry entry = new Entry();
            entry.data = data;
            entry.responseHeaders = headers;
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (entry.data.length > maxBytes) {
            return;
        }
        root.mkdirs();
        File file = fileFor(key);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeUTF(key);
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                out.writeUTF(h.getKey());
                out.writeUTF(h.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            file.delete();
            return;
        }
        prune();
    }

    private void prune() {
        File[] files = root.listFiles((dir, name) -> name.startsWith("volley-"));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Here the files written first go first, and pruning stops at maxBytes; Volley evicts the
        // least recently used entries down to 90 percent of the limit.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
