/*
 * Drives a MediaCodec AVC encoder and a MediaMuxer in one loop on the calling thread. Each pass
 * first feeds at most one frame: it asks frameAt for a bitmap, scales it, converts it with
 * writeYuv into the codec's input image and queues it with a presentation time. Once the frames
 * run out, it queues an empty end-of-stream buffer instead. The pass then drains at most one
 * output buffer, adding the muxer track when the codec reports its format and writing encoded
 * samples until the end-of-stream flag comes back. The finally block stops and releases the codec
 * and muxer even when frameAt or the codec throws.
 */
package com.bravotec.util.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.bravotec.util.TypedFunction1;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Encodes frames computed one by one into an H.264 MP4 file. */
public class VideoEncoder {
    /**
     * Each dequeue waits at most 10000 µs, so the loop alternates between input and output instead
     * of blocking on either one.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Encodes duration seconds at fps frames a second. frameAt gives the frame for a time between
     * 0 (start) and 1 (end), scaled to width x height; a null frame ends the video there.
     */
    public void encodeBitmapsToMp4(File output, TypedFunction1<Double, Bitmap> frameAt, float duration,
                                   int width, int height, int fps, int iFrameInterval, int bitRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Flexible YUV 4:2:0 lets the codec choose its plane layout. That is why input goes
        // through getInputImage and per-plane strides rather than a raw buffer.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // The key-frame interval is measured in seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The muxer cannot start until the encoder reports its output format, so starting it is
        // left to the loop.
        MediaMuxer muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        // At least one frame is always encoded: 2.5 s at 30 fps gives 75 frames, and a duration
        // near 0 still gives 1.
        int frameCount = Math.max(1, Math.round(duration * fps));
        int frame = 0;
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        // The first frame gets 0 and the last gets exactly 1: with 75 frames,
                        // frame 74 gets 74 / 74 = 1.0. Once frame reaches frameCount the bitmap is
                        // null, which ends the stream.
                        Bitmap bitmap = frame < frameCount ? frameAt.eval(frameCount == 1 ? 0.0 : (double) frame / (frameCount - 1)) : null;
                        // Computed in microseconds with long arithmetic, so frame 30 at 30 fps is
                        // 1000000 µs.
                        long presentationUs = frame * 1000000L / fps;
                        if (bitmap == null) {
                            codec.queueInputBuffer(in, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // Scaling to width x height matches the configured frame size, and
                            // writeYuv takes its loop bounds from the bitmap.
                            writeYuv(codec.getInputImage(in), Bitmap.createScaledBitmap(bitmap, width, height, true));
                            // A 4:2:0 frame holds a full luma plane plus two quarter-size chroma
                            // planes, so 1280 x 720 gives 1382400 bytes.
                            codec.queueInputBuffer(in, 0, width * height * 3 / 2, presentationUs, 0);
                            frame++;
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format arrives before any encoded data. addTrack must come before start,
                    // and start before writeSampleData.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    // Codec config buffers are skipped because the muxer already has them through
                    // the output format. Empty buffers and buffers that arrive before a track
                    // exists are skipped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0)
                        muxer.writeSampleData(track, data, info);
                    // Every dequeued buffer goes back to the codec, whether it was written or not.
                    // Otherwise the codec runs out of output buffers.
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        break;
                }
            }
        } finally {
            codec.stop();
            codec.release();
            // MediaMuxer.stop fails if start was never called, and a track exists only after
            // start.
            if (track >= 0)
                muxer.stop();
            muxer.release();
        }
    }

    /** Writes the bitmap's colours as Y, U and V planes (BT.601, video range). */
    public static void writeYuv(Image image, Bitmap bitmap) {
        // Reads every pixel into one ARGB array, then writes a Y value for each pixel. For each
        // even x and even y it also writes one U and one V, so each chroma sample comes from the
        // top-left pixel of its 2 x 2 block.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        Image.Plane[] planes = image.getPlanes();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Adding 128 rounds before the shift, and +16 lifts black to 16. White
                // (255,255,255) gives ((220 * 255 + 128) >> 8) + 16 = 219 + 16 = 235.
                put(planes[0], x, y, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    // The U and V coefficients each sum to 0, so grey (r = g = b) gives exactly
                    // 128 for both.
                    put(planes[1], x / 2, y / 2, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    put(planes[2], x / 2, y / 2, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static void put(Image.Plane plane, int x, int y, int value) {
        // Writes at an absolute index built from the plane's row and pixel strides, so planar and
        // interleaved layouts both work. The value is clamped to 0..255 before the byte cast.
        plane.getBuffer().put(y * plane.getRowStride() + x * plane.getPixelStride(), (byte) Math.max(0, Math.min(255, value)));
    }
}
