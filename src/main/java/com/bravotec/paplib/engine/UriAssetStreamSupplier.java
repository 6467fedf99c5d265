/*
 * Opens a new input stream for a DataProvider descriptor at each eval. Kind 0 resolves
 * descriptor.path as a Uri through the application's ContentResolver, and any other kind opens it
 * from the app's assets. DataProvider.getSource passes 0 for URI descriptors and 1 for ASSET
 * descriptors.
 */
package com.bravotec.paplib.engine;

import android.net.Uri;

import app.render2.Supplier;

import com.bravotec.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Supplier that opens input streams to content URIs (kind 0) or assets (any other kind).
 */
public final class UriAssetStreamSupplier implements Supplier {

    public final int kind;
    public final DataProvider provider;
    public final DataProvider.DataDescriptor descriptor;

    public UriAssetStreamSupplier(DataProvider provider, DataProvider.DataDescriptor descriptor, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.descriptor = descriptor;
    }

    @Override
    public final Object eval() {
        switch (kind) {
            case 0 -> {
                try {
                    Log.d(DataProvider.TAG, ">>>>>>>>>>>>>>>>>>> generated inputstream: Uri " + descriptor.path);
                    // The path is parsed at eval time, so the stream follows descriptor.path as it
                    // is then.
                    return provider.context.getApplicationContext().getContentResolver().openInputStream(Uri.parse(descriptor.path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                // This null is returned as is by DataProvider.openStream, and cacheCopy turns it
                // into an exception.
                return null;
            }
            default -> {
                try {
                    Log.d(DataProvider.TAG, ">>>>>>>>>>>>>>>>>>> generated inputstream: Asset " + descriptor.path);
                    // descriptor.path is relative to the assets folder, as stored by putData or
                    // getKey.
                    return provider.context.getAssets().open(descriptor.path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
    }

}
