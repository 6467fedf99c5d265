/*
 * Opens a FileInputStream on the descriptor's path at each eval; a missing file is printed and
 * yields null, which DataProvider.openStream returns to its caller.
 */
package com.bravotec.paplib.engine;

import app.render2.Supplier;

import com.bravotec.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Supplier that opens input streams to local files.
 */
public final class FileStreamSupplier implements Supplier {

    public final DataProvider.DataDescriptor descriptor;

    public FileStreamSupplier(DataProvider.DataDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public final Object eval() {
        try {
            Log.d(DataProvider.TAG, ">>>>>>>>>>>>>>>>>>> generated inputstream: File " + descriptor.path);
            // The path is read at eval time, so it follows any later change to descriptor.path.
            return new FileInputStream(new File(descriptor.path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
