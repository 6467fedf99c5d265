/*
 * Makes Allocation.createFromBitmap remember its source bitmap so that a later kernel run can find
 * the pixels behind an allocation. The shadow calls through to the real static method. It then
 * writes the bitmap into the allocation's mBitmap field by reflection. bitmapOf reads that field
 * back and gives null for a null allocation.
 */
package com.bravotec.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Allocations made from bitmaps keep their bitmap, for ShadowPassThroughScript. */
@Implements(Allocation.class)
public class ShadowBitmapAllocation {

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
        reflector(AllocationReflector.class, allocation).setBitmap(b);
        return allocation;
    }

    static Bitmap bitmapOf(Allocation allocation) {
        return allocation == null ? null : reflector(AllocationReflector.class, allocation).getBitmap();
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);

        @Accessor("mBitmap")
        Bitmap getBitmap();

        @Accessor("mBitmap")
        void setBitmap(Bitmap bitmap);
    }
}
