/*
 * Serves each codec slot as an Image over that slot's own byte buffer, sized from the input or
 * output MediaFormat. The buffer is split as tightly packed planes: Y at full size, then two
 * chroma planes each a quarter as large, with half the row stride. For 640x480, Y starts at 0, the
 * first chroma plane at 307200 and the second at 384000, with chroma rows of 320 bytes. close does
 * nothing.
 */
package com.bravotec.shadows;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;

/** Robolectric's MediaCodec, whose video buffers can also be had as images (getInputImage): planar YUV 4:2:0, as a device may lay them out. */
@Implements(MediaCodec.class)
public class ShadowMediaCodecImage extends ShadowMediaCodec {

    @Implementation
    protected Image getImage(boolean input, int index) {
        MediaFormat format = input ? getInputFormat() : getOutputFormat();
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        ByteBuffer buffer = getBuffer(input, index);
        Image.Plane[] planes = {plane(buffer, 0, width), plane(buffer, width * height, width / 2),
                plane(buffer, width * height * 5 / 4, width / 2)};
        return new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
    }

    /**
     * Works on a duplicate so the codec buffer's own position and limit are untouched. clear
     * resets the copy's limit to capacity before it is positioned. The slice then starts at offset
     * and runs to the end of the whole buffer. A pixel stride of 1 marks the planes as planar
     * rather than interleaved.
     */
    private static Image.Plane plane(ByteBuffer buffer, int offset, int rowStride) {
        ByteBuffer bytes = buffer.duplicate();
        bytes.clear().position(offset);
        ByteBuffer slice = bytes.slice();
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return slice; }
        };
    }
}
