/*
 * Places a fixed array of items along one axis in equal slots of itemSize pixels (converted from
 * dp) and answers each query by walking the slots in order. An offset maps to the item whose slot
 * contains it, and an item maps to its slot's center. computeSnapDelta nudges a slow motion toward
 * a center. Slot ends are accumulated in an int, so an itemSize of 2.5 gives boundaries 2, 4, 6
 * rather than 2.5, 5, 7.5.
 */
package app.widget;

import android.content.Context;

import app.brush.ThumbnailRenderer;
import app.brush.TipEntry;
import app.model.BaseModel;
import app.render2.Predicate;

import java.util.ArrayList;

public final class ItemScale extends BaseModel {
    public ArrayList itemList;
    public final float secondarySize;
    public final float itemSize;
    public final Object[] items;
    public final float totalSize;
    public final ThumbnailRenderer renderer;

    public ItemScale(Context context, ThumbnailRenderer thumbnailRenderer, float f, float f2, Object[] objArr) {
        this.items = objArr;
        this.itemSize = ViewColorUtils.dpToPx(context, f);
        this.secondarySize = ViewColorUtils.dpToPx(context, f2);
        this.renderer = thumbnailRenderer;
        this.totalSize = objArr.length * this.itemSize;
    }

    @Override // BaseModel
    public final float computeSnapDelta(float position, float velocity) {
        // At speeds above 10 in either direction, no snap adjustment is made.
        if (Math.abs(velocity) > 10.0f) {
            return 0.0f;
        }
        int i = 0;
        for (Object obj : this.items) {
            float f = this.itemSize;
            i = (int) (i + f);
            if ((-position) <= i) {
                float f2 = (-position) - (i - (f / 2.0f));
                // f3 works out to f2 / 2, half the distance to the slot center. Example: itemSize
                // 100, position -140 and velocity 8 give f2 = -10 and f3 = -5, and the method
                // returns -13.
                float f3 = -((f2 / 2.0f) - f2);
                if (Math.abs(f3) < Math.abs(velocity)) {
                    return f3 - velocity;
                }
                return 0.0f;
            }
        }
        return 0.0f;
    }

    @Override // BaseModel
    public final float getEndOffset() {
        // Center of the last slot. With 5 items of 40 px, start is 20 and end is 180.
        return this.totalSize - (this.itemSize / 2.0f);
    }

    @Override // BaseModel
    public final Object getItemAt(float offset) {
        int i = 0;
        for (Object obj : this.items) {
            i = (int) (i + this.itemSize);
            // An offset past the last slot returns null. Any offset at or below the first slot's
            // end returns the first item.
            if (offset <= i) {
                return obj;
            }
        }
        return null;
    }

    @Override // BaseModel
    public final float getOffsetOf(Object key) {
        int i = 0;
        for (Object obj : this.items) {
            boolean matches = true;
            // An item matches if it equals key, or if it is a TipEntry whose key equals key. The
            // first match wins, and no match gives 0.
            if (!obj.equals(key) && !((obj instanceof TipEntry) && ((TipEntry) obj).key.equals(key))) {
                matches = false;
            }
            float f = this.itemSize;
            if (matches) {
                return (f / 2.0f) + i;
            }
            i = (int) (i + f);
        }
        return 0.0f;
    }

    @Override // BaseModel
    public final float getOffsetWhere(Predicate predicate) {
        int i = 0;
        for (Object obj : this.items) {
            boolean eval = predicate.eval(obj);
            float f = this.itemSize;
            if (eval) {
                return (f / 2.0f) + i;
            }
            i = (int) (i + f);
        }
        return 0.0f;
    }

    @Override // BaseModel
    public final float getStartOffset() {
        return this.itemSize / 2.0f;
    }
}
