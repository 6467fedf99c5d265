/*
 * Records bitmaps into an MP4 file with an H.264 video track and, when withAudio is true, an AAC
 * track from the microphone. start builds the muxer and encoders and launches one thread per
 * encoder. queueFrame copies frames into a bounded queue that the video thread drains. stop clears
 * the recording flag, joins both threads and closes the muxer. Both threads share the muxer under
 * its own lock; it starts only once every expected track has its format, and earlier samples wait
 * in pending. The first exception from any thread is kept in failure and reported by stop.
 */
package com.bravotec.paplib.engine.video

import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.util.Log
import com.bravotec.util.video.VideoEncoder
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Records the frames handed to queueFrame, with the microphone unless withAudio is false, into an
 * H.264 (and AAC) MP4 file. Frames are timed by when they arrive; the encoding runs on a thread of
 * its own, so queueFrame only copies the frame into a short queue.
 */
class VideoRecorder(
    private val outputFile: File,
    private val width: Int,
    private val height: Int,
    private val fps: Int,
    private val withAudio: Boolean
) {
    /**
     * onRecordingStarted and start errors come on the thread that calls start. Progress comes on
     * the thread that calls queueFrame, and the stop or final error comes on the thread that calls
     * stop.
     */
    interface RecorderCallback {
        fun onRecordingStarted()
        fun onRecordingStopped(file: File)
        fun onRecordingError(error: Exception)
        fun onRecordingProgress(durationMs: Long, frameCount: Int)
    }

    private class VideoFrame(val bitmap: Bitmap, val timeUs: Long)

    private var callback: RecorderCallback? = null
    /**
     * recording gates queueFrame and tells both encoder threads to send end of stream; fail clears
     * it as well. started only makes sure that stop acts once, after a start that succeeded.
     */
    private val recording = AtomicBoolean(false)
    private val started = AtomicBoolean(false)
    /**
     * Holds at most QUEUE_SIZE frames; queueFrame drops a frame rather than block when the queue
     * is full.
     */
    private val frameQueue = LinkedBlockingQueue<VideoFrame>(QUEUE_SIZE)
    private var startTimeNs = 0L
    private var frameCount = 0

    private lateinit var muxer: MediaMuxer
    /**
     * Muxer track index for the VIDEO and AUDIO slots, -1 until addTrack has run for that slot.
     */
    private val tracks = IntArray(2) { -1 }
    private var muxerStarted = false
    /**
     * Encoded samples kept with their track slot and timing until the muxer starts; like
     * muxerStarted, it is guarded by the muxer lock.
     */
    private val pending = ArrayList<Triple<Int, ByteBuffer, MediaCodec.BufferInfo>>()
    private var videoThread: Thread? = null
    private var audioThread: Thread? = null
    @Volatile private var failure: Exception? = null

    fun setCallback(callback: RecorderCallback) {
        this.callback = callback
    }

    /** Opens the file and the encoders; the callback hears of the start or of the failure. */
    fun start() {
        var video: MediaCodec? = null
        var audio: MediaCodec? = null
        var mic: AudioRecord? = null
        try {
            muxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            // About a quarter of a bit a pixel, frame after frame.
            format.setInteger(MediaFormat.KEY_BIT_RATE, maxOf(width * height * fps / 4, 500_000))
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            video = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            video.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            if (withAudio) {
                val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1)
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64_000)
                audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                audio!!.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                // The buffer is twice the larger of the platform minimum and 4096 bytes.
                mic = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, maxOf(bufferSize, 4096) * 2)
            }
            video.start()
            audio?.start()
            mic?.startRecording()
        } catch (e: Exception) {
            // Whatever was created before the failure is released. started stays false, so a later
            // stop does nothing.
            video?.release()
            audio?.release()
            mic?.release()
            if (::muxer.isInitialized) muxer.release()
            callback?.onRecordingError(e)
            return
        }
        // startTimeNs is set before recording turns true, and queueFrame checks recording first,
        // so no frame is timed against an old start.
        startTimeNs = System.nanoTime()
        recording.set(true)
        started.set(true)
        val videoCodec: MediaCodec = video
        val audioCodec = audio
        val microphone = mic
        videoThread = Thread({ encodeVideo(videoCodec) }, "VideoRecorder video").apply { start() }
        if (audioCodec != null && microphone != null) {
            audioThread = Thread({ encodeAudio(audioCodec, microphone) }, "VideoRecorder audio").apply { start() }
        }
        callback?.onRecordingStarted()
    }

    /** Queues a copy of frame, timed now; a frame that finds the queue full is dropped. */
    fun queueFrame(frame: Bitmap) {
        if (!recording.get()) return
        // A frame arriving 1.5 s after start gets 1,500,000 us and is reported as 1500 ms.
        val timeUs = (System.nanoTime() - startTimeNs) / 1000
        // frameCount also counts frames that are dropped below. The frame is copied, or scaled to
        // width by height when its size differs, so the caller can reuse it once this returns.
        frameCount++
        val copy = if (frame.width == width && frame.height == height) frame.copy(Bitmap.Config.ARGB_8888, false)
            else Bitmap.createScaledBitmap(frame, width, height, true)
        if (!frameQueue.offer(VideoFrame(copy, timeUs))) {
            Log.w(TAG, "Frame queue full, dropping frame at " + (timeUs / 1000) + "ms")
            // A dropped copy is recycled here, since no encoder will take it.
            copy.recycle()
        }
        callback?.onRecordingProgress(timeUs / 1000, frameCount)
    }

    /** Ends the recording, waits for the encoders to finish the file, then tells the callback. */
    fun stop() {
        // getAndSet makes a second stop, or a stop after a failed start, return at once.
        if (!started.getAndSet(false)) return
        recording.set(false)
        try {
            // join blocks until each thread has seen recording false, sent end of stream and
            // drained its encoder, so this call can take a while.
            videoThread?.join()
            audioThread?.join()
            synchronized(muxer) {
                if (muxerStarted) muxer.stop()
                muxer.release()
            }
        } catch (e: Exception) {
            if (failure == null) failure = e
        }
        // A muxer that never started means not every expected track got its format, and this is
        // reported as an error even if nothing threw.
        val error = failure ?: if (muxerStarted) null else IllegalStateException("No frame was recorded")
        if (error != null) callback?.onRecordingError(error) else callback?.onRecordingStopped(outputFile)
    }

    private fun encodeVideo(codec: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        var lastTimeUs = -1L
        try {
            var inputDone = false
            var outputDone = false
            while (!outputDone) {
                if (!inputDone) {
                    // poll waits up to TIMEOUT_MS. After stop the loop still takes queued frames
                    // first, and it sends end of stream only once the queue is empty.
                    val frame = frameQueue.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    if (frame != null) {
                        val index = inputIndex(codec, info)
                        VideoEncoder.writeYuv(codec.getInputImage(index)!!, frame.bitmap)
                        frame.bitmap.recycle()
                        // Presentation times must grow, so a frame timed like the one before moves on by 1 us.
                        lastTimeUs = maxOf(frame.timeUs, lastTimeUs + 1)
                        // YUV 4:2:0 takes 1.5 bytes a pixel, so 1280x720 gives 1,382,400 bytes.
                        codec.queueInputBuffer(index, 0, width * height * 3 / 2, lastTimeUs, 0)
                    } else if (!recording.get()) {
                        codec.queueInputBuffer(inputIndex(codec, info), 0, 0, lastTimeUs + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    }
                }
                // While input is being fed, output is polled without waiting. After end of stream,
                // each dequeue waits TIMEOUT_MS, in microseconds, for the rest.
                outputDone = drain(codec, info, VIDEO, if (inputDone) TIMEOUT_MS * 1000 else 0)
            }
        } catch (e: Exception) {
            fail(e)
        } finally {
            release(codec)
            // Any frames still queued, as after a failure, are recycled here.
            frameQueue.forEach { it.bitmap.recycle() }
            frameQueue.clear()
        }
    }

    /** A free input buffer of the video encoder, handing on its output while it waits. */
    private fun inputIndex(codec: MediaCodec, info: MediaCodec.BufferInfo): Int {
        while (true) {
            // Each wait is TIMEOUT_MS. Between waits the output is drained, so a full output side
            // cannot keep input buffers from freeing.
            val index = codec.dequeueInputBuffer(TIMEOUT_MS * 1000)
            if (index >= 0) return index
            drain(codec, info, VIDEO, 0)
        }
    }

    private fun encodeAudio(codec: MediaCodec, mic: AudioRecord) {
        val info = MediaCodec.BufferInfo()
        try {
            var inputDone = false
            var outputDone = false
            while (!outputDone) {
                if (!inputDone) {
                    val index = codec.dequeueInputBuffer(TIMEOUT_MS * 1000)
                    if (index >= 0) {
                        val buffer = codec.getInputBuffer(index)!!
                        // The read waits until the mic fills the buffer; a negative error code is
                        // queued as 0 bytes.
                        val read = mic.read(buffer, buffer.remaining())
                        // The time is taken after the read returns, in microseconds from
                        // startTimeNs, like the video frames.
                        val timeUs = (System.nanoTime() - startTimeNs) / 1000
                        // The buffer read after recording turns false is the last one and carries
                        // the end-of-stream flag.
                        inputDone = !recording.get()
                        codec.queueInputBuffer(index, 0, maxOf(read, 0), timeUs,
                            if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    }
                }
                outputDone = drain(codec, info, AUDIO, 0)
            }
        } catch (e: Exception) {
            fail(e)
        } finally {
            mic.stop()
            mic.release()
            release(codec)
        }
    }

    /** Hands on what codec has encoded; true once the end of its stream is out. */
    private fun drain(codec: MediaCodec, info: MediaCodec.BufferInfo, track: Int, timeoutUs: Long): Boolean {
        while (true) {
            // Loops until the codec has nothing more within timeoutUs. Other negative indices just
            // loop again.
            val index = codec.dequeueOutputBuffer(info, timeoutUs)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return false
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(track, codec.outputFormat)
            } else if (index >= 0) {
                // Codec config buffers are left out, since the muxer takes that data from the
                // format given to addTrack.
                if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    writeSample(track, codec.getOutputBuffer(index)!!, info)
                }
                codec.releaseOutputBuffer(index, false)
                if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return true
            }
        }
    }

    /** The file starts once every encoder has said what it writes. */
    private fun addTrack(track: Int, format: MediaFormat) = synchronized(muxer) {
        tracks[track] = muxer.addTrack(format)
        // With audio both slots must be set; without it the video slot alone starts the muxer.
        // Held samples are then written in the order they arrived.
        if (tracks[VIDEO] >= 0 && (!withAudio || tracks[AUDIO] >= 0)) {
            muxer.start()
            muxerStarted = true
            for ((t, data, info) in pending) muxer.writeSampleData(tracks[t], data, info)
            pending.clear()
        }
    }

    /** Samples that come before the file has started wait for it. */
    private fun writeSample(track: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) = synchronized(muxer) {
        if (muxerStarted) {
            muxer.writeSampleData(tracks[track], data, info)
        } else {
            // The codec's buffer is released right after this returns, so the bytes are copied,
            // and the copy's info is rebased to offset 0.
            val copy = ByteBuffer.allocate(info.size)
            data.position(info.offset)
            data.limit(info.offset + info.size)
            copy.put(data)
            copy.flip()
            val copyInfo = MediaCodec.BufferInfo()
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags)
            pending.add(Triple(track, copy, copyInfo))
        }
    }

    private fun fail(e: Exception) {
        Log.e(TAG, "Recording failed", e)
        // Only the first error is kept. Clearing recording makes both threads finish their streams
        // and makes queueFrame ignore further frames.
        if (failure == null) failure = e
        recording.set(false)
    }

    private fun release(codec: MediaCodec) {
        try {
            // A stop that throws is ignored so that release still runs.
            codec.stop()
        } catch (e: Exception) {
        }
        codec.release()
    }

    companion object {
        private const val TAG = "VideoRecorder"
        private const val QUEUE_SIZE = 8
        /**
         * Used as milliseconds for the frame queue and, times 1000, as microseconds for codec
         * dequeues.
         */
        private const val TIMEOUT_MS = 10L
        private const val SAMPLE_RATE = 44100
        private const val VIDEO = 0
        private const val AUDIO = 1
    }
}
