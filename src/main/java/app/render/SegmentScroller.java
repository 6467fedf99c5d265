package app.render;

import collections.ListUtils;

import functions.Function1;

import margins.Margins;

import measure.RangeModel;

import sizing.SizeRule;

import support.ModificationError;

import units.Limits;

import java.util.List;
import java.util.Map;

// RangeModel that forwards to a delegate and can shift its segments without remeasuring.
public final class SegmentScroller implements RangeModel {

    public final RangeModel delegate;                  // RangeModel delegate.
    public final Segment head;
    /**
     * Must stay within 0 to head.size - 1; shiftSegments rejects any delta that would take it
     * outside that range.
     */
    public int offset;                                 // Offset into the head segment.
    public float lastShift;                            // Amount of shift for last update.
    public boolean scrolled;                           // Set once a positive shift has been applied.
    public final int viewTop, viewBottom;              // Viewport top/bottom.
    /**
     * Stored without copying here, and shiftSegments moves these Segment objects in place, so
     * every holder of them sees the new positions.
     */
    public final List<Segment> segments;               // List of current segments.
    public final float viewHeight;
    public final boolean frozen;                       // If frozen, segments are never shifted.
    public final Margins config;
    public final Limits sizeSpec;
    public final int maxLength;
    public final int startIndex, endIndex;
    public final long timestamp;
    public final SizeRule bounds;

    // Construct segment scroller.
    public SegmentScroller(
            Segment head, int offset, boolean scrolled, float lastShift,
            RangeModel delegate, float viewHeight, boolean frozen, Margins config, Limits sizeSpec,
            long timestamp, List segments, int viewTop, int viewBottom, int maxLength,
            SizeRule bounds, int startIndex, int endIndex
    ) {

        this.head = head;
        this.offset = offset;
        this.scrolled = scrolled;
        this.lastShift = lastShift;
        this.viewHeight = viewHeight;
        this.frozen = frozen;
        this.config = config;
        this.sizeSpec = sizeSpec;
        this.timestamp = timestamp;
        this.segments = segments;
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.maxLength = maxLength;
        this.bounds = bounds;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.delegate = delegate;
    }

    //-------------------------
    // RangeModel implementation.
    //-------------------------

    @Override
    public int getLength() {
        return delegate.getLength();
    }

    @Override
    public int getOffset() {
        return delegate.getOffset();
    }

    @Override
    public Map<Object, Object> getExtras() {
        return delegate.getExtras();
    }

    @Override
    public void invalidate() {
        delegate.invalidate();
    }

    @Override
    public Function1 getMeasure() {
        return delegate.getMeasure();
    }

    //-------------------------------
    // Segment management.
    //-------------------------------

    // Shift all segments by delta. Returns false and changes nothing when frozen, when there
    // are no segments, or when the shift would move past the first or the last segment.
    public boolean shiftSegments(int delta, boolean animate) {

        // If frozen, do nothing.
        if (frozen) {
            return false;
        }

        if (segments.isEmpty()) {
            return false;
        }

        if (head == null) {
            return false;
        }

        // Return if new offset is invalid.
        if (offset - delta < 0 || offset - delta >= head.size) {
            // The offset moves against delta: offset 3 with delta 2 gives 1. With head.size 10, a
            // delta of 4 (giving -1) or -7 (giving 10) is rejected.
            return false;
        }

        // First, identify first and last segments.
        Segment firstSegment = (Segment) ListUtils.first(segments);
        // Both calls rely on the non-empty check above.
        Segment lastSegment = (Segment) ListUtils.last(segments);

        // Distances from the segment ends to the viewport edges.
        int topOverlap = (firstSegment.start + firstSegment.size) - viewTop;
        int bottomOverlap = (lastSegment.start + lastSegment.size) - viewBottom;

        if (delta >= 0) {

            // Moving forward, start + delta of the first and last segments must stay below viewTop
            // and viewBottom. With viewTop 100 and a first start of 40, delta may be at most 59.
            if (Math.min(viewTop - firstSegment.start, viewBottom - lastSegment.start) <= delta) {
                return false;
            }
        } else {

            // Moving back, end + delta of both segments must stay above their viewport edges. With
            // a first segment ending at 150 and viewTop 100, delta may go down to -49.
            if (Math.min(topOverlap, bottomOverlap) <= -delta) {
                return false;
            }
        }

        // Adjust the offset into the head segment.
        offset -= delta;

        // Next update segments.
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            segment.start += delta;

            // Only the odd entries of the placement offsets are moved.
            int[] offsets = segment.offsets;
            for (int k = 0; k < offsets.length; k++) {
                if (k % 2 == 1) {
                    offsets[k] += delta;
                }
            }

            if (animate) {
                for (int j = 0; j < segment.items.size(); j++) {
                    ModificationError.refresh(segment.binding.entries.lookup(segment.key));
                }
            }
        }
        // Reached only after a successful shift, so a rejected call leaves lastShift and scrolled
        // unchanged.
        lastShift = delta;
        // Nothing here clears scrolled, so later negative shifts leave it set.
        if (!scrolled && delta > 0) {
            scrolled = true;
        }
        return true;
    }

}
