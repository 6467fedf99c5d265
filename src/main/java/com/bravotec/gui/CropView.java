/*
 * Shows a crop rectangle over its content, darkening everything outside it and drawing a thirds
 * grid and four edge handles. The user can drag an edge, a corner or the whole rectangle.
 * onTouchEvent picks a drag mode on ACTION_DOWN. On each ACTION_MOVE it moves edges within the
 * view and maxBounds, then calls constrainCrop to restore the aspect ratio before invalidating.
 * setAspectRatio, setBounds and setFullImageCrop change the same public crop fields from outside,
 * and getCropBounds reads them. Until the first onSizeChanged or setFullImageCrop, all four edges
 * are 0.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.widget.ViewColorUtils;

public class CropView extends View {

    static {
        CropView.class.toString();
    }

    // constraints
    public RectF maxBounds = new RectF(
            Float.NEGATIVE_INFINITY,
            Float.NEGATIVE_INFINITY,
            Float.POSITIVE_INFINITY,
            Float.POSITIVE_INFINITY);

    // crop bounds
    public float cropLeft = 0;
    /**
     * Edges are in view pixels, the same space as MotionEvent coordinates and the Canvas in
     * onDraw.
     */
    public float cropRight = 0;
    public float cropTop = 0;
    public float cropBottom = 0;

    // width / height; 0 or less leaves the crop unconstrained
    public float aspectRatio = 0.0f;

    // touch
    public float lastTouchX = 0;
    public float lastTouchY = 0;
    /**
     * Set by the first onSizeChanged so that later resizes keep the user's crop instead of
     * resetting it.
     */
    public boolean initialized = false;
    /**
     * Bits combine: a corner touch sets one horizontal and one vertical bit, for example 0x1 | 0x4
     * = 5 for the top-left corner, while 0x10 is only ever set alone.
     */
    public int dragMode = 0; // 0 no drag, 1 dragLeft,
                             // 2 dragRight, 4 dragTop,
                             // 8 dragBottom, 16 move crop area
    public float touchTolerance = 100;

    public int handleRadius = 20;
    /**
     * This initializer only sees the default handleRadius of 20, giving 5, so the constructor
     * recomputes it after changing handleRadius.
     */
    public int cornerRadius = handleRadius / 4;
    public int borderWidth = 3;
    public int gridWidth = 2;

    /**
     * Both paints are reused across frames, so onDraw resets colour, alpha and style on each call
     * because its own earlier steps leave them changed.
     */
    public final Paint overlayPaint = new Paint();
    public final Paint handlePaint = new Paint();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sizes come from ViewColorUtils.cmToPx and replace the pixel defaults. Order matters:
        // cornerRadius must follow handleRadius, and the line widths must follow cornerRadius, all
        // by integer division. With handleRadius 30, cornerRadius is 7, borderWidth is max(1, 7/3)
        // = 2 and gridWidth is max(1, 7/5) = 1. The floor of 1 keeps the lines visible when the
        // handles are small.
        touchTolerance = ViewColorUtils.cmToPx(this.getContext(), 1);
        handleRadius = (int) ViewColorUtils.cmToPx(this.getContext(), 0.3f);
        cornerRadius = handleRadius / 4;
        borderWidth = Math.round(Math.max(1, cornerRadius/3));
        gridWidth = Math.round(Math.max(1, cornerRadius/5));
    }

    /**
     * Resizes the crop to aspectRatio. If either side is now larger than oldWidth or oldHeight,
     * the other side grows to match; otherwise one side shrinks. The size is then capped to
     * maxBounds. The change goes to the edge being dragged, or is split between both edges when
     * none is, and the crop is pinned against a bound when the change does not fit. Callers pass
     * the size from before their edit, so this must run after the edges change.
     */
    public final void constrainCrop(float oldWidth, float oldHeight) {

        // assume absolute coordinates

        if (aspectRatio <= 0) {
            return;
        }

        float newRight = cropRight;
        float newLeft = cropLeft;
        float newBottom = cropBottom;
        float newTop = cropTop;
        // setAspectRatio and setFullImageCrop pass the current size as the old one, so for them
        // this is always false and the crop can only shrink.
        boolean majOnX = ((newRight - newLeft) > oldWidth) || ((newBottom - newTop) > oldHeight);

        float newWidth = newRight - newLeft;
        float newHeight = newBottom - newTop;

        // enforcedWidth is the height that the current width implies, and enforcedHeight is the
        // width that the current height implies; with aspectRatio 2 and a 100 x 100 crop they are
        // 50 and 200.
        float enforcedWidth = newWidth / aspectRatio;
        float enforcedHeight = aspectRatio * newHeight;

        // grow whichever dim expanded
        newWidth = majOnX ? Math.max(newWidth, enforcedHeight) : Math.min(newWidth, enforcedHeight);
        // Continuing the example, growing takes the max and gives 200 x 100, while shrinking takes
        // the min and gives 100 x 50; both results keep width / height at 2.
        newHeight = majOnX ? Math.max(enforcedWidth, newHeight) : Math.min(enforcedWidth, newHeight);

        // if it exceeds the bounds, go the other way
        if (newWidth > maxBounds.width()) {
            // Capping one side recomputes the other from the ratio. With the default infinite
            // maxBounds, width() is infinite and neither cap applies.
            newWidth = maxBounds.width();
            newHeight = newWidth / aspectRatio;
        }

        // This cap runs after the width cap and can only shrink the width further, so the result
        // fits both bounds.
        if (newHeight > maxBounds.height()) {
            newHeight = maxBounds.height();
            newWidth = newHeight * aspectRatio;
        }

        // position - one side is fixed, or if both are moved, middle is fixed
        float dw = newWidth - (newRight-newLeft);
        float dh = newHeight - (newBottom-newTop);
        boolean grabLeft = (dragMode & 0x1) != 0;
        boolean grabRight = (dragMode & 0x2) != 0;
        boolean grabTop = (dragMode & 0x4) != 0;
        boolean grabBottom = (dragMode & 0x8) != 0;

        // These are the free spaces between each edge and maxBounds; they are infinite with the
        // default bounds, so any growth then fits.
        float leftWidthAvailable = newLeft - maxBounds.left;
        float topHeightAvailable = newTop - maxBounds.top;
        float rightWidthAvailable = maxBounds.right - newRight;
        float bottomHeightAvailable = maxBounds.bottom - newBottom;

        // A dragged left edge takes the whole change while the right edge stays put. If the growth
        // does not fit, the crop is pinned to maxBounds.left and extends rightward. Example: dw 30
        // with 20 px free gives cropLeft = maxBounds.left and cropRight = maxBounds.left +
        // newWidth.
        if (grabLeft) {
            if (dw <= leftWidthAvailable) {
                cropLeft = newLeft - dw;
            } else {
                cropLeft = maxBounds.left;
                cropRight = maxBounds.left + newWidth;
            }
        } else if (grabRight) {
            if (dw <= rightWidthAvailable) {
                cropRight = newRight + dw;
            } else {
                cropRight = maxBounds.right;
                cropLeft = maxBounds.right-newWidth;
            }
        } else {
            // With no horizontal edge grabbed, as when the whole crop is moved or after a finished
            // touch, half the change goes to each side, keeping the centre fixed when both halves
            // fit.
            dw /= 2;
            if (dw <= leftWidthAvailable && dw <= rightWidthAvailable) {
                cropLeft = newLeft - dw;
                cropRight = newRight + dw;
            } else if (dw <= leftWidthAvailable) {
                // assume corrected width leads to overlap on the right
                cropRight = maxBounds.right;
                cropLeft = maxBounds.right - newWidth;
            } else {
                // Here the left side lacks room, so the crop is pinned to maxBounds.left whatever
                // room the right has.
                cropLeft = maxBounds.left;
                cropRight = maxBounds.left + newWidth;
            }
        }

        // The vertical axis repeats the same three cases using top, bottom and dh.
        if (grabTop) {
            if (dh <= topHeightAvailable) {
                cropTop = newTop - dh;
            } else {
                cropTop = maxBounds.top;
                cropBottom = maxBounds.top + newHeight;
            }
        } else if (grabBottom) {
            if (dh <= bottomHeightAvailable) {
                cropBottom = newBottom + dh;
            } else {
                cropBottom = maxBounds.bottom;
                cropTop = maxBounds.bottom - newHeight;
            }
        } else {
            dh /= 2;
            if (dh <= topHeightAvailable && dh <= bottomHeightAvailable) {
                cropTop = newTop - dh;
                cropBottom = newBottom + dh;
            } else if (dh <= topHeightAvailable) {
                // assume corrected height leads to overlap on the bottom
                cropBottom = maxBounds.bottom;
                cropTop = maxBounds.bottom - newHeight;
            } else {
                cropTop = maxBounds.top;
                cropBottom = maxBounds.top + newHeight;
            }
        }

    }

    /**
     * Builds a new RectF on each call, so callers may change the result without touching the
     * view's fields.
     */
    public RectF getCropBounds() {
        return new RectF(cropLeft, cropTop, cropRight, cropBottom);
    }

    @Override
    public final void onDraw(final Canvas canvas) {

        Paint overlayPaint = this.overlayPaint;
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAlpha(128);
        // The side strips span only cropTop to cropBottom so no area is covered twice; overlapping
        // strips would double the half-black shade in the corners.
        overlayPaint.setStyle(Paint.Style.FILL);

        // top
        canvas.drawRect(0, 0, getWidth(), cropTop, overlayPaint);
        // bottom
        canvas.drawRect(0, cropBottom, getWidth(), getHeight(), overlayPaint);
        // left
        canvas.drawRect(0, cropTop, cropLeft, cropBottom, overlayPaint);
        // right
        canvas.drawRect(cropRight, cropTop, getWidth(), cropBottom, overlayPaint);

        // setColor(WHITE) also restores full alpha, so the border is opaque, while the grid below
        // is drawn at 192.
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setStrokeWidth(borderWidth);
        // border
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, overlayPaint);

        // The two horizontal and two vertical lines split the crop into a 3 x 3 grid; for a 300 x
        // 150 crop they sit 100 px and 50 px apart.
        float stepX = (cropRight-cropLeft)/3;
        float stepY = (cropBottom-cropTop)/3;

        // guide lines
        overlayPaint.setAlpha(192);
        overlayPaint.setStrokeWidth(gridWidth);
        canvas.drawLine(cropLeft, cropTop+stepY, cropRight, cropTop + stepY, overlayPaint);
        canvas.drawLine(cropLeft, cropTop+2*stepY, cropRight, cropTop + 2*stepY, overlayPaint);
        canvas.drawLine(cropLeft + stepX, cropTop, cropLeft + stepX, cropBottom, overlayPaint);
        canvas.drawLine(cropLeft + 2*stepX, cropTop, cropLeft + 2*stepX, cropBottom, overlayPaint);

        // This paint is now white at alpha 192 in fill style, and it draws the small centre dots
        // over the larger half-transparent handle discs.
        overlayPaint.setStyle(Paint.Style.FILL);

        // drag handles

        Paint handlePaint = this.handlePaint;
        handlePaint.setColor(Color.WHITE);
        handlePaint.setAlpha(128);
        handlePaint.setStyle(Paint.Style.FILL);

        // The left and right handles sit at the vertical middle of their edges; the top and bottom
        // handles use midX below.
        float midY = (cropTop + cropBottom)/2;

        // Each handle is two ovals: a handleRadius disc in handlePaint, then a cornerRadius dot in
        // overlayPaint, drawn second so that it lies on top.
        canvas.drawOval(new RectF(
                cropLeft - handleRadius, midY - handleRadius,
                cropLeft + handleRadius, midY + handleRadius), handlePaint);
        canvas.drawOval(new RectF(
                cropLeft - cornerRadius, midY - cornerRadius,
                cropLeft + cornerRadius, midY + cornerRadius), overlayPaint);

        canvas.drawOval(new RectF(
                cropRight - handleRadius, midY - handleRadius,
                cropRight + handleRadius, midY + handleRadius), handlePaint);
        canvas.drawOval(new RectF(
                cropRight - cornerRadius, midY - cornerRadius,
                cropRight + cornerRadius, midY + cornerRadius), overlayPaint);

        float midX = (cropLeft + cropRight)/2;

        canvas.drawOval(new RectF(
                midX - handleRadius, cropTop - handleRadius,
                midX + handleRadius, cropTop + handleRadius), handlePaint);
        canvas.drawOval(new RectF(
                midX - cornerRadius, cropTop - cornerRadius,
                midX + cornerRadius, cropTop + cornerRadius), overlayPaint);

        canvas.drawOval(new RectF(
                midX - handleRadius, cropBottom - handleRadius,
                midX + handleRadius, cropBottom + handleRadius), handlePaint);
        canvas.drawOval(new RectF(
                midX - cornerRadius, cropBottom - cornerRadius,
                midX + cornerRadius, cropBottom + cornerRadius), overlayPaint);

    }

    @Override
    public final void onSizeChanged(final int width, final int height,
        final int oldWidth, final int oldHeight) {

        // Only the first sizing sets the crop, to the whole view cut to maxBounds. getWidth
        // already returns the new size here, and the - 1 puts the right and bottom edges on the
        // last pixel.
        if (!initialized) {
            cropLeft = Math.max(0, maxBounds.left);
            cropRight = Math.min(getWidth() - 1, maxBounds.right);
            cropTop = Math.max(0, maxBounds.top);
            cropBottom = Math.min(getHeight() - 1, maxBounds.bottom);

            initialized = true;
        }
    }

    /**
     * The current size is passed as the old one, so constrainCrop only shrinks a side. Example: a
     * 400 x 300 crop with ratio 1 becomes 300 x 300, and with dragMode 0 the 100 px cut is split
     * 50 px per side. A ratio of 0 or less leaves the crop unchanged.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        constrainCrop(cropRight - cropLeft, cropBottom - cropTop);

        postInvalidate();
    }

    /**
     * Keeps the caller's RectF itself, so later changes to that object move the limits. The edges
     * are only clipped into the bounds; the aspect ratio is not reapplied and no redraw is
     * requested.
     */
    public void setBounds(RectF bounds) {

        maxBounds = bounds;

        cropLeft = Math.max(bounds.left, cropLeft);
        cropRight = Math.min(bounds.right, cropRight);
        cropTop = Math.max(bounds.top, cropTop);
        cropBottom = Math.min(bounds.bottom, cropBottom);
    }

    /**
     * The crop becomes the whole of maxBounds, narrowed to the aspect ratio when one is set.
     */
    public void setFullImageCrop() {
        cropLeft = maxBounds.left;
        cropRight = maxBounds.right;
        cropTop = maxBounds.top;
        cropBottom = maxBounds.bottom;
        // The full size is passed as the old size, so when the bounds' shape differs from the
        // ratio one side shrinks, split evenly between its edges when dragMode is 0.
        constrainCrop(cropRight - cropLeft, cropBottom - cropTop);
        postInvalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Masking drops the pointer index bits; ACTION_POINTER_DOWN and ACTION_POINTER_UP keep
        // their own codes and fall through the switch untouched.
        int action = motionEvent.getAction()&MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                lastTouchX = x;
                lastTouchY = y;

                dragMode = 0;

                // Left is tested before right, so on a crop narrower than twice touchTolerance, a
                // press between the edges can grab the left one. Example: with tolerance 100,
                // cropLeft 200, cropRight 260 and x 250, |200 - 250| = 50 grabs left even though
                // the right edge is closer.
                if (Math.abs(cropLeft - x) <= touchTolerance) {
                    dragMode |= 0x1;
                } else if (Math.abs(cropRight - x) <= touchTolerance) {
                    dragMode |= 0x2;
                }

                if (Math.abs(cropTop - y) <= touchTolerance) {
                    dragMode |= 0x4;
                } else if (Math.abs(cropBottom - y) <= touchTolerance) {
                    dragMode |= 0x8;
                }

                if (dragMode == 0) {
                    // we aren't touching near an edge. Does it still lie
                    // inside the crop area?
                    if (cropLeft < x && x < cropRight &&
                            cropTop < y && y < cropBottom) {
                        dragMode = 0x10;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clearing the mode ends the drag, so later constrainCrop calls from
                // setAspectRatio centre their changes.
                dragMode = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                // This is the size before the move, handed to constrainCrop so it can tell which
                // side grew.
                float oldWidth = cropRight-cropLeft;
                float oldHeight = cropBottom-cropTop;

                // An edge moves only if it would not pass the opposite edge, and it is clamped to
                // both the view (0 or the view size) and maxBounds. A step that would cross leaves
                // the edge where it is rather than stopping it at the other edge.
                if ((dragMode & 0x1) != 0 && cropLeft + dx < cropRight) {
                    cropLeft = Math.max(0, Math.max(maxBounds.left, cropLeft + dx));
                } else if ((dragMode & 0x2) != 0 && cropRight + dx > cropLeft) {
                    cropRight = Math.min(getWidth(), Math.min(maxBounds.right, cropRight + dx));
                }

                if ((dragMode & 0x4) != 0 && cropTop + dy < cropBottom) {
                    cropTop = Math.max(0, Math.max(maxBounds.top, cropTop + dy));
                } else if ((dragMode & 0x8) != 0 && cropBottom + dy > cropTop) {
                    cropBottom = Math.min(getHeight(), Math.min(maxBounds.bottom, cropBottom + dy));
                }

                if ((dragMode & 0x10) != 0) {
                    // crop bounds move bodily
                    float actualDx;
                    float actualDy;

                    // Clamps the shift so all four edges stay inside both the view and maxBounds.
                    // Example: with cropLeft 10, maxBounds.left 0 and dx -30, max(-30, max(-10,
                    // -10)) = -10 stops the crop at x 0.
                    actualDx = Math.max(dx, Math.max(-cropLeft, maxBounds.left-cropLeft));
                    actualDx = Math.min(actualDx, Math.min(getWidth()-cropRight, maxBounds.right-cropRight));
                    actualDy = Math.max(dy, Math.max(-cropTop, maxBounds.top-cropTop));
                    actualDy = Math.min(actualDy, Math.min(getHeight()-cropBottom, maxBounds.bottom-cropBottom));

                    cropLeft += actualDx;
                    cropRight += actualDx;
                    cropTop += actualDy;
                    cropBottom += actualDy;
                }

                // constrain to the aspect ratio. points may need to be changed
                constrainCrop(oldWidth, oldHeight);

                invalidate();

                // The last point is updated even when a move was refused, so the next step is
                // measured from the finger and not from where the edge stopped.
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
                break;
            }
        }

        // Returning true for ACTION_DOWN is what makes the system deliver the rest of the gesture
        // to this view.
        return true;
    }

}
