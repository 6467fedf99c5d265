/*
 * Shows a full-screen camera feed, runs each frame through a LivePreviewProcessor built from the
 * pending model, and lets the user either return one still frame to the caller or record the
 * filtered frames to a video saved in the gallery. CameraX delivers frames on a single-thread
 * executor to processImageProxy, which turns them into bitmaps, keeps the newest raw one in
 * latestRawBitmap, filters it, and publishes the result to processedBitmap, where Compose draws it
 * and an active VideoRecorder receives it. Compose state is written from both the analysis thread
 * and the UI thread, while latestRawBitmap is handed over under the activity's lock. The launcher
 * must set pendingModel before starting the activity, and video mode stays unavailable until the
 * first 20 filtered frames have been timed and show at least 5 frames per second.
 */
package com.bravotec.paplib.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bravotec.paplib.engine.AnimatedParameter
import com.bravotec.paplib.engine.LivePreviewProcessor
import com.bravotec.paplib.engine.video.VideoRecorder
import com.bravotec.paplib.engine.video.saveVideoToGallery
import com.bravotec.paplib.model.Model
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Finishes with RESULT_OK and an intent carrying EXTRA_IMAGE_PATH and EXTRA_FILTER_ACTIVE only
 * after a successful capture. Closing it any other way sets no result, so the caller sees the
 * platform's default cancelled result.
 */
class LivePreviewActivity : ComponentActivity() {

    companion object {
        private const val TAG = "LivePreviewActivity"
        /**
         * Result key for the absolute path of the JPEG that captureFrame writes into cacheDir.
         */
        const val EXTRA_IMAGE_PATH = "extra_image_path"
        /**
         * Result key for whether the effect switch was on at capture time. The saved image is
         * always the raw frame, so the caller needs this flag to decide whether to apply the
         * filter itself.
         */
        const val EXTRA_FILTER_ACTIVE = "extra_filter_active"
        const val REQUEST_CODE = 112

        // Static vars to pass data from launcher
        @Volatile
        @JvmStatic
        var pendingModel: Model? = null

        /**
         * onCreate reads both statics once: pendingModel builds the processor and supplies the
         * video duration limit, and pendingActivity goes to the processor and is probed for a
         * PapActivity to find the save folder. onDestroy clears both, so the activity does not
         * keep them alive.
         */
        @Volatile
        @JvmStatic
        var pendingActivity: Activity? = null
    }

    // Processor
    private var processor: LivePreviewProcessor? = null

    // State
    private var filterEnabled by mutableStateOf(true)
    /**
     * Key of the DisposableEffect in CameraPreview, so flipping it rebinds the camera to the other
     * lens and restarts FPS calibration.
     */
    private var useFrontCamera by mutableStateOf(false)
    /**
     * Set once in onCreate and never observed by Compose. Its order defines the cycle order in
     * cycleAnimationParam and the order of the dropdown entries.
     */
    private var availableParameters: List<AnimatedParameter> = emptyList()
    /**
     * Photo and video modes each keep their own selection, and null means no parameter is
     * animated. Whichever one matches captureMode is pushed to the processor when the mode or the
     * switch changes.
     */
    private var photoActiveParameter: AnimatedParameter? by mutableStateOf(null)
    /**
     * Defaults in onCreate to the first available parameter, so entering video mode animates
     * something unless the user picks "Off".
     */
    private var videoActiveParameter: AnimatedParameter? by mutableStateOf(null)
    /**
     * Opened by a long press on the animation button and closed by any menu choice or dismissal.
     */
    private var showAnimMenu by mutableStateOf(false)
    /**
     * Copied from the processor in onCreate. When false the effect switch is disabled, the screen
     * starts unfiltered, and a tap on the switch area shows a snackbar instead.
     */
    private var hasFilter = false
    /**
     * Written on the analysis thread with each non-null filter result and read by Compose and by
     * doStartRecording, which takes the video size from it. It stays null until the first frame
     * has been filtered.
     */
    private var processedBitmap by mutableStateOf<Bitmap?>(null)

    // FPS tracking
    private var fpsText by mutableStateOf("")
    /**
     * Frames counted since lastFpsTime. Both values are touched only on the analysis thread.
     */
    private var fpsFrameCount = 0
    /**
     * Start of the current FPS measuring window, reset roughly once per second by
     * processImageProxy.
     */
    private var lastFpsTime = System.currentTimeMillis()

    // Adaptive filter throttle
    private enum class FilterMode { FILTERED, ADAPTIVE, UNFILTERED }
    /**
     * Starts as ADAPTIVE, which runs the filter and watches its timing, unless the model has no
     * filter. UNFILTERED skips the processor entirely and lets the camera preview show through.
     */
    private var filterMode = FilterMode.ADAPTIVE
    /**
     * Sliding window of the most recent filter durations in milliseconds, used only in ADAPTIVE
     * mode. Re-enabling the switch clears it so that old slow timings cannot immediately trip the
     * fallback again.
     */
    private val frameTimes = ArrayDeque<Long>(10)
    /**
     * Number of samples that must be in the window before the average test applies.
     */
    private val WINDOW_SIZE = 10
    /**
     * The filter is dropped when a full window of 10 frames averages more than this. For example,
     * ten frames at 210 ms average 210 and trip it, while nine such frames do not.
     */
    private val AVG_THRESHOLD_MS = 200L
    /**
     * A single frame slower than this trips the fallback at once, even on the first frame after
     * enabling.
     */
    private val SINGLE_THRESHOLD_MS = 700L

    // Camera
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Kept from the last successful getInstance; bindCamera unbinds everything on it before each
     * new binding.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Compose state gating setContent, so the screen stays empty until the permission is granted.
     */
    private var cameraPermissionGranted by mutableStateOf(false)
    /**
     * A denied camera permission finishes the activity with no result, since nothing can be shown
     * without the camera.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            cameraPermissionGranted = true
        } else {
            Toast.makeText(this, "Camera permission required", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    // Latest raw (unfiltered) camera frame, written on the analysis thread and taken by
    // captureFrame, both under the activity's lock
    @Volatile private var latestRawBitmap: Bitmap? = null

    // -----------------------------------------------------------------------
    // Video recording state
    // -----------------------------------------------------------------------
    private enum class CaptureMode { PHOTO, VIDEO }
    /**
     * IDLE belongs to photo mode. READY means video mode is waiting for the record button,
     * RECORDING starts only when the recorder reports that it has started, and STOPPING lasts from
     * the stop request until the gallery copy or an error returns the state to READY.
     */
    private enum class RecordingState { IDLE, READY, RECORDING, STOPPING }

    /**
     * Chooses between the photo capture button and the record button, and which of the two
     * animation selections is in force.
     */
    private var captureMode by mutableStateOf(CaptureMode.PHOTO)
    private var recordingState by mutableStateOf(RecordingState.IDLE)
    /**
     * Set to true by calibration when the estimated rate is at least 5 fps. Until then the
     * photo/video toggle is not composed and onModeChanged refuses video mode.
     */
    private var isVideoCapable by mutableStateOf(false)
    /**
     * Result of calibration, clamped to 1..30, and passed to VideoRecorder as the recording frame
     * rate.
     */
    private var estimatedFps by mutableStateOf(0)
    /**
     * Non-null from doStartRecording until stopRecording or onDestroy takes it. The analysis
     * thread queues frames into it only while recordingState is RECORDING.
     */
    private var videoRecorder: VideoRecorder? = null
    /**
     * Updated from the recorder's progress callback and reset to 0 after a stop or an error.
     */
    private var recordingDurationMs by mutableStateOf(0L)
    /**
     * Replaced in onCreate by the model's videoMaxDurationInS times 1000, so 15 seconds becomes
     * 15000 ms.
     */
    private var maxRecordingDurationMs: Long = 10_000L
    /**
     * Gallery folder name passed to saveVideoToGallery and shown in the saved-video snackbar. It
     * keeps this default unless pendingActivity is a PapActivity with an app.
     */
    private var saveVideoDir: String = "lab"
    /**
     * Passed negated to VideoRecorder as its audio flag. When true, startRecording also skips the
     * microphone permission check.
     */
    private var isMuted by mutableStateOf(false)
    /**
     * Set when recording waits on the audio permission dialog, so the permission callback knows a
     * start was requested.
     */
    private var pendingRecordingStart = false
    /**
     * Filter durations of the first frames after each camera bind. Filled on the analysis thread
     * and cleared on the main thread by bindCamera.
     */
    private val calibrationFrameTimes = mutableListOf<Long>()
    /**
     * Volatile because bindCamera sets it on the main thread while processImageProxy reads and
     * clears it on the analysis thread.
     */
    @Volatile private var isCalibrating = false
    /**
     * Lens used by the last successful bindToLifecycle, or null before any binding has succeeded.
     */
    private var boundCameraFront: Boolean? = null
    /**
     * Shared by the "not associated to a lab" message and the saved-video message. Both are shown
     * through the SnackbarHost at the bottom of the screen.
     */
    internal val snackbarHostState = SnackbarHostState()
    /**
     * Set after each gallery copy. Because the LaunchedEffect is keyed on it, each new value shows
     * the saved snackbar once.
     */
    internal var savedVideoUri by mutableStateOf<Uri?>(null)

    /**
     * Starts recording only if the permission is granted and a start was pending. A denial just
     * clears the flag, leaving the state at READY so the user can tap again.
     */
    private val audioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted && pendingRecordingStart) {
            pendingRecordingStart = false
            doStartRecording()
        } else {
            pendingRecordingStart = false
        }
    }

    /**
     * The order below matters: the processor must exist before its filter and parameters are read,
     * and the executor must exist before any camera binding can start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the system bars before any content is set.
        enableFullscreen()

        // Without a model there is nothing to preview, so the activity closes at once without
        // setting a result.
        val model = pendingModel
        if (model == null) {
            finish()
            return
        }

        // Initialize processor
        processor = LivePreviewProcessor(model, pendingActivity)
        // The processor was created on the line above, so the non-null assertion cannot fail here.
        hasFilter = processor!!.hasFilter

        // Collect filter parameters
        availableParameters = processor?.availableParameters ?: emptyList()
        // Video mode starts with the first parameter animated, or with none if the list is empty.
        videoActiveParameter = availableParameters.firstOrNull()  // first anim mode in video
        photoActiveParameter = null  // default: no parameter animation in photo mode
        // The screen opens in photo mode, whose selection is null, so the processor starts with no
        // parameter animated.
        processor?.setActiveParameter(null)

        // If no filter, default to unfiltered
        if (!hasFilter) {
            filterEnabled = false
            filterMode = FilterMode.UNFILTERED
        }

        // One thread runs frame analysis, recorder stops and gallery copies, so these tasks never
        // overlap and run in the order they were queued.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Get video settings from PapActivity
        val pap = pendingActivity as? PapActivity
        // The save folder is taken from the launching activity only when it is a PapActivity;
        // otherwise the default stays.
        pap?.app?.let { app ->
            saveVideoDir = app.saveVideoDir
        }
        maxRecordingDurationMs = model.settings.videoMaxDurationInS * 1000L
        // Makes the first filtered frames count toward the FPS estimate. bindCamera sets the same
        // flag again on every rebind.
        isCalibrating = true

        // Check camera permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Already granted: the flag is set before setContent, so the screen composes on the
            // first frame.
            cameraPermissionGranted = true
        } else {
            // Otherwise the screen stays blank until the launcher callback sets the flag or
            // finishes the activity.
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }

        // LivePreviewScreen, and with it the camera binding, exists only once
        // cameraPermissionGranted is true.
        setContent {
            if (cameraPermissionGranted) {
                LivePreviewScreen()
            }
        }
    }

    /**
     * Releases recording, executor and processor in that order, so nothing can use the processor
     * after release.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A running recording is stopped right here on the main thread rather than through
        // stopRecording, and its state is not changed because the screen is going away.
        if (recordingState == RecordingState.RECORDING) {
            videoRecorder?.stop()
            videoRecorder = null
        }
        // Shutdown lets an in-flight frame or gallery copy finish, waiting up to 2 s, before the
        // processor is released below. It is queued behind a pending stop, so the gallery copy
        // that the stop queues is still taken.
        if (::cameraExecutor.isInitialized) {
            // Shutdown is itself queued as a task, so every task submitted earlier still runs
            // first.
            cameraExecutor.execute { cameraExecutor.shutdown() }
            try {
                // Blocks the main thread for at most 2 seconds; if the time runs out, the
                // processor is released anyway.
                cameraExecutor.awaitTermination(2, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {}
        }
        // Released only after the wait above, so a frame still being filtered normally finishes
        // first.
        processor?.release()
        // Clearing the statics drops the references set by the launcher, so a later launch must
        // set them again.
        pendingModel = null
        pendingActivity = null
        // Drops the last raw frame without recycling it.
        latestRawBitmap = null
    }

    // =====================================================================
    // Compose UI
    // =====================================================================

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun LivePreviewScreen() {
        // Layers, from back to front: the camera preview, the processed bitmap, the top bar, the
        // bottom controls, and the snackbar host.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // Camera preview (hidden while the processed bitmap is shown)
            val bmp = processedBitmap
            // The preview stays in composition even when hidden with alpha 0, so its PreviewView
            // and camera binding are not recreated when the effect is toggled.
            CameraPreview(
                useFront = useFrontCamera,
                modifier = if (bmp != null && filterEnabled) {
                    Modifier
                        .fillMaxSize()
                        .alpha(0f)
                } else {
                    Modifier.fillMaxSize()
                }
            )

            // Processed bitmap overlay
            if (bmp != null && filterEnabled) {
                // ContentScale.Fit keeps the processed frame's aspect ratio, so the frame may have
                // black bars on a screen of a different shape.
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }

            // Top overlay bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .background(Color(0x88000000))
                    .windowInsetsPadding(WindowInsets.displayCutout)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Closes the screen without calling setResult.
                IconButton(
                    onClick = { finish() },
                    modifier = Modifier.size(40.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close",
                        tint = Color.White
                    )
                }

                Spacer(modifier = Modifier.weight(1f))  // push remaining items to right

                // The Box lets a transparent click catcher lie exactly over the switch and its
                // label.
                Box {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Turning the switch on restarts ADAPTIVE mode with an empty timing
                        // window. Turning it off in video mode first switches back to photo mode,
                        // which stops a running recording. In both cases the processor gets the
                        // current mode's parameter, or null while the effect is off.
                        Switch(
                            checked = filterEnabled,
                            onCheckedChange = { enabled ->
                                filterEnabled = enabled
                                filterMode = if (enabled) FilterMode.ADAPTIVE else FilterMode.UNFILTERED
                                if (enabled) frameTimes.clear()
                                if (!enabled && captureMode == CaptureMode.VIDEO) {
                                    onModeChanged(false)
                                }
                                val activeParam = if (captureMode == CaptureMode.VIDEO) videoActiveParameter
                                    else photoActiveParameter
                                processor?.setActiveParameter(if (enabled) activeParam else null)
                            },
                            enabled = hasFilter && recordingState != RecordingState.RECORDING,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = Color.Gray,
                                uncheckedThumbColor = Color.LightGray,
                                uncheckedTrackColor = Color.DarkGray,
                                disabledCheckedThumbColor = Color.Gray,
                                disabledCheckedTrackColor = Color.DarkGray,
                                disabledUncheckedThumbColor = Color.DarkGray,
                                disabledUncheckedTrackColor = Color(0xFF333333)
                            )
                        )
                        // The label follows filterEnabled, which the analysis thread can also set
                        // to false when the filter is too slow.
                        Text(
                            text = if (filterEnabled) "EFFECT ON" else "EFFECT OFF",
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    }

                    // A disabled Switch ignores taps, so this overlay, present only when there is
                    // no filter, catches them and explains why.
                    if (!hasFilter) {
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .clickable {
                                    // showSnackbar suspends until the message is dismissed, so it
                                    // runs in a coroutine.
                                    lifecycleScope.launch {
                                        snackbarHostState.showSnackbar(
                                            "This effect is not associated to a lab."
                                        )
                                    }
                                }
                        )
                    }
                }

                Spacer(modifier = Modifier.width(8.dp))
                // Updated about once per second by processImageProxy. It stays empty until the
                // first full second of frames has passed.
                Text(
                    text = fpsText,
                    color = Color.LightGray,
                    fontSize = 12.sp
                )

                // The toggle appears only after calibration finds video possible. When the effect
                // is off it is drawn with alpha 0, so it still takes its place in the bar.
                if (isVideoCapable) {
                    val toggleVisible = filterEnabled
                    Spacer(modifier = Modifier.width(8.dp))
                    // Mode switches are refused during recording, so a recording can be stopped
                    // only from the record button, the time limit, or the effect switch.
                    ModeToggle(
                        isVideo = captureMode == CaptureMode.VIDEO,
                        onModeChanged = { onModeChanged(it) },
                        enabled = recordingState != RecordingState.RECORDING,
                        modifier = Modifier.alpha(if (toggleVisible) 1f else 0f)
                    )
                }
            }

            // Bottom controls: recording status and buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color(0x88000000))
                    .windowInsetsPadding(WindowInsets.displayCutout)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bottom panel shows the timer while recording and a spinner while stopping.
                // In the IDLE and READY states nothing is shown above the buttons.
                if (recordingState == RecordingState.RECORDING) {
                    Spacer(modifier = Modifier.height(8.dp))
                    RecordingIndicator(
                        durationMs = recordingDurationMs,
                        maxDurationMs = maxRecordingDurationMs
                    )
                } else if (recordingState == RecordingState.STOPPING) {
                    Spacer(modifier = Modifier.height(8.dp))
                    StoppingIndicator()
                }

                // Capture button area at bottom
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .height(72.dp)
                ) {
                    // Left-hand group: the mute toggle, in video mode only, and the animation
                    // button.
                    Row(
                        modifier = Modifier.align(Alignment.CenterStart),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Mute toggle (video mode only)
                        if (captureMode == CaptureMode.VIDEO) {
                            // Disabled during recording, so the audio choice made at the start
                            // holds for the whole clip.
                            IconButton(
                                onClick = { isMuted = !isMuted },
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(CircleShape)
                                    .background(if (!isMuted) Color(0x66FFFFFF) else Color(0x33FFFFFF)),
                                enabled = recordingState != RecordingState.RECORDING
                            ) {
                                Icon(
                                    imageVector = if (isMuted) Icons.Default.MicOff else Icons.Default.Mic,
                                    contentDescription = "Toggle mute",
                                    tint = if (!isMuted) Color.White else Color(0x99FFFFFF),
                                    modifier = Modifier.size(24.dp)
                                )
                            }
                        }

                        // Animation button (when parameters exist, in video mode or with the filter on)
                        val showAnimBtn = availableParameters.isNotEmpty() &&
                                (captureMode == CaptureMode.VIDEO || filterEnabled)
                        // The animation button is hidden in photo mode while the effect is off,
                        // since there is then no filter to animate.
                        if (showAnimBtn) {
                            // Reads the selection that belongs to the current mode, so the icon
                            // and label change when the mode changes.
                            val currentParam = if (captureMode == CaptureMode.VIDEO) videoActiveParameter
                                else photoActiveParameter
                            Box(
                                modifier = Modifier.size(48.dp)
                            ) {
                                // The inner Box anchors the DropdownMenu to the round button.
                                Box {
                                    // Tap cycles parameters, long-press opens the menu
                                    Box(
                                        modifier = Modifier
                                            .size(48.dp)
                                            .clip(CircleShape)
                                            .background(if (currentParam != null) Color(0x66FFFFFF) else Color(0x33FFFFFF))
                                            .combinedClickable(
                                                onLongClick = { showAnimMenu = true },
                                                onClick = { cycleAnimationParam() }
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A selected parameter shows its own drawable, and "off"
                                        // shows the block icon at reduced opacity.
                                        if (currentParam != null) {
                                            Icon(
                                                painter = painterResource(id = currentParam.iconResId),
                                                contentDescription = "Animation mode",
                                                modifier = Modifier.size(24.dp),
                                                tint = Color.White
                                            )
                                        } else {
                                            Icon(
                                                imageVector = Icons.Default.Block,
                                                contentDescription = "Animation off",
                                                modifier = Modifier.size(24.dp),
                                                tint = Color(0x99FFFFFF)
                                            )
                                        }
                                    }
                                    // Lists "Off" followed by every available parameter. Each
                                    // choice goes through selectAnimationParam, which stores it
                                    // for the current mode only.
                                    DropdownMenu(
                                        expanded = showAnimMenu,
                                        onDismissRequest = { showAnimMenu = false }
                                    ) {
                                        DropdownMenuItem(
                                            text = { Text("Off") },
                                            onClick = {
                                                selectAnimationParam(null)
                                                showAnimMenu = false
                                            },
                                            leadingIcon = {
                                                Icon(
                                                    imageVector = Icons.Default.Block,
                                                    contentDescription = null
                                                )
                                            }
                                        )
                                        for (param in availableParameters) {
                                            DropdownMenuItem(
                                                text = { Text(param.label) },
                                                onClick = {
                                                    selectAnimationParam(param)
                                                    showAnimMenu = false
                                                },
                                                leadingIcon = {
                                                    Icon(
                                                        painter = painterResource(id = param.iconResId),
                                                        contentDescription = null
                                                    )
                                                }
                                            )
                                        }
                                    }
                                }
                                // Padding pushes the label under the 48 dp circle, showing the
                                // parameter name or "OFF".
                                Text(
                                    text = currentParam?.label ?: "OFF",
                                    color = if (currentParam != null) Color.White else Color(0x99FFFFFF),
                                    fontSize = 9.sp,
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(top = 50.dp)
                                )
                            }
                        }
                    }

                    // Capture / record button
                    Box(modifier = Modifier.align(Alignment.Center)) {
                        // The record button is enabled only in READY and RECORDING, so taps are
                        // ignored while a stop is being finalized.
                        if (captureMode == CaptureMode.VIDEO) {
                            // Video mode: record button
                            VideoRecordButton(
                                recording = recordingState == RecordingState.RECORDING,
                                enabled = recordingState == RecordingState.READY ||
                                        recordingState == RecordingState.RECORDING,
                                onClick = {
                                    when (recordingState) {
                                        // READY starts a new clip and RECORDING stops the current
                                        // one; other states do nothing.
                                        RecordingState.READY -> startRecording()
                                        RecordingState.RECORDING -> stopRecording()
                                        else -> {}
                                    }
                                }
                            )
                        } else {
                            // Photo mode: capture button (always enabled)
                            IconButton(
                                onClick = { captureFrame() },
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .background(Color.White),
                            ) {}
                        }
                    }

                    // Camera switch button
                    IconButton(
                        onClick = { useFrontCamera = !useFrontCamera },
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                            .background(Color(0x66FFFFFF))
                            .align(Alignment.CenterEnd),
                        enabled = recordingState != RecordingState.RECORDING,
                    ) {
                        // The icon is dimmed while the switch is disabled during recording.
                        Icon(
                            imageVector = Icons.Default.Cameraswitch,
                            contentDescription = "Switch camera",
                            modifier = Modifier.size(24.dp),
                            tint = if (recordingState != RecordingState.RECORDING) Color.White else Color(0x66FFFFFF)
                        )
                    }
                }
            }

            // Snackbar host at the very bottom
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter)
            )

            // Scope tied to this composition, used for the saved-video snackbar.
            val coroutineScope = rememberCoroutineScope()

            // Show snackbar when video saved to gallery
            val savedUri = savedVideoUri
            // Keyed on the URI, so the effect runs again only when a different URI arrives. A null
            // URI shows nothing.
            LaunchedEffect(savedUri) {
                if (savedUri != null) {
                    coroutineScope.launch {
                        snackbarHostState.showSnackbar(
                            message = "Video saved to gallery folder '$saveVideoDir'"
                        )
                    }
                }
            }
        }
    }

    /**
     * Hosts one PreviewView and rebinds CameraX whenever useFront changes.
     */
    @Composable
    private fun CameraPreview(useFront: Boolean, modifier: Modifier = Modifier) {
        // Created once per composition of this function. COMPATIBLE mode makes PreviewView render
        // through a TextureView.
        val previewView = remember {
            PreviewView(this@LivePreviewActivity).apply {
                implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            }
        }

        // Runs bindCamera on first composition and again for each lens change. The dispose block
        // is empty because the next bindCamera unbinds all use cases, and the binding follows the
        // activity's lifecycle.
        DisposableEffect(useFront) {
            bindCamera(previewView, useFront)
            onDispose { }
        }

        // The factory returns the remembered view, so recomposition reuses the same PreviewView.
        AndroidView(
            factory = { previewView },
            modifier = modifier,
        )
    }

    /**
     * Two round buttons: the one matching isVideo is drawn white with a black icon. Both report
     * their choice through onModeChanged and ignore taps while enabled is false.
     */
    @Composable
    private fun ModeToggle(
        isVideo: Boolean,
        onModeChanged: (Boolean) -> Unit,
        enabled: Boolean,
        modifier: Modifier = Modifier
    ) {
        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .background(Color(0x44FFFFFF), RoundedCornerShape(20.dp))
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Photo button
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(if (!isVideo) Color.White else Color.Transparent)
                        .clickable(enabled = enabled) { onModeChanged(false) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.PhotoCamera,
                        contentDescription = "Photo mode",
                        modifier = Modifier.size(18.dp),
                        tint = if (!isVideo) Color.Black else Color.White
                    )
                }
                Spacer(modifier = Modifier.width(4.dp))
                // Video button
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(if (isVideo) Color.White else Color.Transparent)
                        .clickable(enabled = enabled) { onModeChanged(true) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Videocam,
                        contentDescription = "Video mode",
                        modifier = Modifier.size(18.dp),
                        tint = if (isVideo) Color.Black else Color.White
                    )
                }
            }
            // An empty 10 sp line under the buttons, the same font size as the label under the
            // effect switch.
            Text(
                text = "",
                color = Color.Unspecified,
                fontSize = 10.sp
            )
        }
    }

    /**
     * Formats elapsed and maximum time as mm:ss. For example, 7500 ms of a 10000 ms limit gives
     * "00:07 / 00:10" with the bar 0.75 full, and the progress is clamped to 0..1.
     */
    @Composable
    private fun RecordingIndicator(durationMs: Long, maxDurationMs: Long) {
        val seconds = (durationMs / 1000).toInt()
        val mins = seconds / 60
        val secs = seconds % 60
        val maxSec = (maxDurationMs / 1000).toInt()
        val maxMins = maxSec / 60
        val maxSecs = maxSec % 60
        val timeText = String.format("%02d:%02d", mins, secs)
        val maxText = String.format("%02d:%02d", maxMins, maxSecs)
        val progress = (durationMs.toFloat() / maxDurationMs.toFloat()).coerceIn(0f, 1f)

        // Pulsing dot animation
        val infiniteTransition = rememberInfiniteTransition(label = "recording")
        // The red dot fades from full opacity to 0.3 over 500 ms and back, repeating for as long
        // as the indicator is shown.
        val alpha by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0.3f,
            animationSpec = infiniteRepeatable(
                animation = tween(500),
                repeatMode = RepeatMode.Reverse
            ),
            label = "pulse"
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Recording timer row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .alpha(alpha)
                        .background(Color.Red, CircleShape)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "$timeText / $maxText",
                    color = Color.White,
                    fontSize = 16.sp
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            // Progress bar — half the available width
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(3.dp)
                    .clip(RoundedCornerShape(1.5.dp)),
                color = Color.Red,
                trackColor = Color(0x66FFFFFF)
            )
        }
    }

    /**
     * Shown in the STOPPING state, between the stop request and the gallery save or an error.
     */
    @Composable
    private fun StoppingIndicator() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Finalizing video...",
                color = Color.White,
                fontSize = 14.sp
            )
        }
    }

    /**
     * The same white 72 dp circle in both states: a 64 dp red circle when idle, and a 24 dp red
     * rounded square while recording.
     */
    @Composable
    private fun VideoRecordButton(
        recording: Boolean,
        enabled: Boolean,
        onClick: () -> Unit
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(Color.White)
                .border(3.dp, Color.White, CircleShape)
                .padding(4.dp),
            enabled = enabled
        ) {
            Box(
                modifier = Modifier
                    .size(if (recording) 24.dp else 64.dp)
                    .clip(if (recording) RoundedCornerShape(4.dp) else RoundedCornerShape(32.dp))
                    .background(Color.Red)
            )
        }
    }

    // =====================================================================
    // Camera logic
    // =====================================================================

    private fun bindCamera(previewView: PreviewView, useFront: Boolean) {
        // Reset calibration on camera switch
        calibrationFrameTimes.clear()
        // The new binding must recalibrate, so video capability is measured again. isVideoCapable
        // keeps its old value until 20 new samples arrive.
        isCalibrating = true

        // The provider arrives asynchronously. The listener runs on the main executor because
        // binding to the lifecycle must happen there.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so a slow
            // filter lowers the frame rate instead of building up a backlog.
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()

            // Runs on the single camera thread. The lens flag is captured at bind time, so each
            // frame is mirrored according to the lens it came from.
            imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->
                processImageProxy(imageProxy, useFront)
            }

            // The default back or front camera is chosen from the flag given to this call.
            val cameraSelector = if (useFront) CameraSelector.DEFAULT_FRONT_CAMERA
                else CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Unbinding first releases the use cases of the previous lens before the new pair
                // is bound.
                cameraProvider!!.unbindAll()
                // Bound to this activity, so CameraX stops and resumes the camera with its
                // lifecycle.
                cameraProvider!!.bindToLifecycle(
                    this, cameraSelector, preview, imageAnalysis
                )
                boundCameraFront = useFront
                Log.d(TAG, "Camera bound: front=$useFront")
            } catch (e: Exception) {
                // A failed binding is only logged, which leaves the preview black with no frames.
                Log.e(TAG, "Camera binding failed", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Per frame: convert, publish the raw frame, update the FPS, then either stop (when
     * unfiltered) or filter, feed the recorder, calibrate and check the timing. The ImageProxy is
     * closed on every path before any heavy processing.
     */
    private fun processImageProxy(imageProxy: ImageProxy, isFrontCamera: Boolean) {
        val rawBitmap = imageProxyToBitmap(imageProxy, isFrontCamera)
        // A frame that cannot be converted is closed and skipped, so CameraX can deliver the next
        // one.
        if (rawBitmap == null) {
            imageProxy.close()
            return
        }

        // Close the imageProxy — rawBitmap is an independent bitmap
        imageProxy.close()

        // The new raw frame is published and the previous one taken in one step, under the lock
        // that captureFrame on the UI thread takes a frame with. A frame that captureFrame has
        // taken is no longer latestRawBitmap, so it is never the one recycled below.
        val previousRaw = synchronized(this) { latestRawBitmap.also { latestRawBitmap = rawBitmap } }

        // FPS counter
        fpsFrameCount++
        val now = System.currentTimeMillis()
        // Example: 12 frames counted over 1500 ms give 12 × 1000 / 1500 = "8.0 FPS". The text is
        // posted to the UI thread.
        val elapsed = now - lastFpsTime
        if (elapsed >= 1000L) {
            val fps = fpsFrameCount * 1000f / elapsed
            fpsFrameCount = 0
            lastFpsTime = now
            runOnUiThread { fpsText = "%.1f FPS".format(fps) }
        }

        // Unfiltered frames never reach the processor, so neither calibration nor adaptive timing
        // runs here. Video capability therefore cannot be established while the effect is off.
        if (filterMode == FilterMode.UNFILTERED) {
            // The camera preview is shown directly; only drop the previous raw frame
            if (previousRaw != null && previousRaw != rawBitmap &&
                previousRaw !== processedBitmap && !previousRaw.isRecycled
            ) {
                // The previous raw frame is kept if it is still the bitmap on screen, because a
                // processor result may be the raw input itself.
                previousRaw.recycle()
            }
            return
        }

        // FILTERED or ADAPTIVE: process through filter
        val filterStartTime = System.currentTimeMillis()
        // Only the processor call is timed; the YUV conversion above is left out of the
        // calibration and adaptive measurements.
        val filtered = processor?.processFrame(rawBitmap)
        val filterElapsed = System.currentTimeMillis() - filterStartTime

        // Recycle old RAW bitmap only — not when it was returned as the filtered result
        if (previousRaw != null && previousRaw != rawBitmap &&
            previousRaw !== processedBitmap && !previousRaw.isRecycled
        ) {
            previousRaw.recycle()
        }

        // A null result leaves the last processed frame on screen and sends nothing to the
        // recorder.
        if (filtered != null) {
            processedBitmap = filtered

            // Feed frame to video recorder if recording
            if (recordingState == RecordingState.RECORDING) {
                // Frames go to the recorder only in the RECORDING state. That state is set by the
                // recorder's start callback and left in stopRecording before the recorder is
                // stopped.
                videoRecorder?.queueFrame(filtered)
            }
        }

        // Calibration: collect filter time to estimate FPS
        if (isCalibrating) {
            // Example: 20 samples averaging 80 ms give 1000 / 80 = 12 fps, so video is possible.
            // 250 ms gives 4 fps, so it is not. 20 ms gives 50, which is clamped to 30.
            calibrationFrameTimes.add(filterElapsed)
            if (calibrationFrameTimes.size >= 20) {
                val avgMs = calibrationFrameTimes.average()
                val fps = (1000.0 / avgMs).toInt().coerceIn(1, 30)
                estimatedFps = fps
                isVideoCapable = fps >= 5
                // Calibration ends after exactly 20 samples, and only a rebind in bindCamera
                // starts it again.
                isCalibrating = false
                Log.d(TAG, "FPS calibration complete: avgMs=%.1f, estimatedFps=$fps, videoCapable=$isVideoCapable".format(avgMs))
            }
        }

        // Adaptive detection (only applies in ADAPTIVE mode)
        if (filterMode == FilterMode.ADAPTIVE) {
            // Appends the new time and drops the oldest once more than 10 are held, so the average
            // covers at most the last 10 frames.
            frameTimes.addLast(filterElapsed)
            if (frameTimes.size > WINDOW_SIZE) {
                frameTimes.removeFirst()
            }
            val avg = frameTimes.average().toLong()

            // Example: one 750 ms frame switches at once. With 9 samples averaging 300 ms nothing
            // happens until a tenth sample fills the window.
            val shouldSwitch = filterElapsed > SINGLE_THRESHOLD_MS ||
                    (frameTimes.size >= WINDOW_SIZE && avg > AVG_THRESHOLD_MS)

            if (shouldSwitch) {
                // The switch to UNFILTERED is one-way. The filter comes back only when the user
                // turns the switch on again, which sets ADAPTIVE and clears the window. As when the
                // user turns it off, video mode drops back to photo mode, which stops and saves a
                // running recording, since unfiltered frames are not recorded.
                filterMode = FilterMode.UNFILTERED
                // Written from the analysis thread. Compose sees it and hides the processed
                // overlay, which reveals the live preview.
                filterEnabled = false
                // The toast and the mode change touch UI and recording state, so they run on the
                // main thread.
                runOnUiThread {
                    Toast.makeText(
                        this@LivePreviewActivity,
                        "Filter too slow (${avg}ms avg), switching to unfiltered",
                        Toast.LENGTH_LONG
                    ).show()
                    if (captureMode == CaptureMode.VIDEO) {
                        onModeChanged(false)
                    }
                }
            }
        }
    }

    /**
     * Copies the Y plane, then the V plane, then the U plane into one array, passes it to YuvImage
     * as NV21, compresses it to JPEG and decodes it back into a Bitmap. The result is then rotated
     * upright and, for the front lens, mirrored. It returns null on any failure.
     */
    private fun imageProxyToBitmap(imageProxy: ImageProxy, isFrontCamera: Boolean): Bitmap? {
        try {
            val planeY = imageProxy.planes[0].buffer
            val planeU = imageProxy.planes[1].buffer
            val planeV = imageProxy.planes[2].buffer
            // The plane sizes are the bytes remaining in each buffer, and the three together set
            // the array size.
            val ySize = planeY.remaining()
            val uSize = planeU.remaining()
            val vSize = planeV.remaining()

            val nv21 = ByteArray(ySize + uSize + vSize)
            planeY.get(nv21, 0, ySize)
            planeV.get(nv21, ySize, vSize)
            planeU.get(nv21, ySize + vSize, uSize)

            val yuvImage = YuvImage(
                nv21, ImageFormat.NV21,
                imageProxy.width, imageProxy.height, null
            )
            // JPEG quality 85 trades some detail for speed on every frame.
            val out = ByteArrayOutputStream()
            yuvImage.compressToJpeg(
                Rect(0, 0, imageProxy.width, imageProxy.height),
                85, out
            )
            val jpegBytes = out.toByteArray()
            // If decoding fails, null is returned and the caller drops the frame.
            val bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size)
                ?: return null

            // Rotate and mirror
            val rotation = imageProxy.imageInfo.rotationDegrees.toFloat()
            if (rotation != 0f || isFrontCamera) {
                val matrix = Matrix()
                matrix.postRotate(rotation)
                if (isFrontCamera) {
                    matrix.postScale(-1f, 1f)
                }
                // With filtering on, createBitmap produces a rotated and smoothed copy that
                // becomes the frame.
                return Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, true
                )
            }
            return bitmap
        } catch (e: Exception) {
            // The exception is only logged. The caller treats null as a skipped frame and closes
            // the proxy.
            Log.e(TAG, "imageProxyToBitmap failed", e)
            return null
        }
    }

    // =====================================================================
    // Actions
    // =====================================================================

    private fun captureFrame() {
        // Take the latest raw (unfiltered) frame, so the analysis thread cannot recycle it while it
        // is compressed
        val bmp = synchronized(this) { latestRawBitmap.also { latestRawBitmap = null } } ?: return

        // Freeze animation state at capture time
        if (filterEnabled) {
            // With the effect on, the processor's current animation values are fixed on the
            // model's result filter, so the caller can apply the filter as it looked at capture
            // time.
            pendingModel?.resultFilter?.let { filter ->
                processor?.freezeAnimationState(filter)
            }
        }

        try {
            // A timestamped name in the app cache, so repeated captures do not overwrite each
            // other.
            val file = File(cacheDir, "live_preview_capture_${System.currentTimeMillis()}.jpg")
            // The raw frame is written at JPEG quality 95 and closed by use, even if compress
            // throws.
            FileOutputStream(file).use { out ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }

            val resultIntent = Intent().apply {
                putExtra(EXTRA_IMAGE_PATH, file.absolutePath)
                putExtra(EXTRA_FILTER_ACTIVE, filterEnabled)
            }
            // The result carries the file path and the switch state, and the activity closes right
            // after.
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } catch (e: Exception) {
            // On failure the screen stays open, but the taken frame is no longer latestRawBitmap,
            // so the next tap waits for a new frame.
            Toast.makeText(this, "Failed to save capture", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stores the choice only for the current mode and applies it to the processor at once, even
     * while the effect is off.
     */
    private fun selectAnimationParam(param: AnimatedParameter?) {
        if (captureMode == CaptureMode.VIDEO) {
            videoActiveParameter = param
        } else {
            photoActiveParameter = param
        }
        processor?.setActiveParameter(param)
    }

    /**
     * Steps through "off" followed by every parameter, wrapping around. Example with parameters A
     * and B: null → A → B → null. A selection not found by identity gives index -1, and the next
     * choice is "off".
     */
    private fun cycleAnimationParam() {
        val options = listOf<AnimatedParameter?>(null) + availableParameters
        val current = if (captureMode == CaptureMode.VIDEO) videoActiveParameter else photoActiveParameter
        val idx = options.indexOfFirst { it === current }
        val next = options[(idx + 1) % options.size]
        if (captureMode == CaptureMode.VIDEO) videoActiveParameter = next
        else photoActiveParameter = next
        processor?.setActiveParameter(next)
    }

    // =====================================================================
    // Video recording
    // =====================================================================

    private fun onModeChanged(video: Boolean) {
        // Switching to video sets READY and applies the video selection. Switching to photo stops
        // any recording first, then sets IDLE and applies the photo selection.
        if (video) {
            // Requests made before calibration has shown video is possible are ignored, including
            // taps on the invisible toggle.
            if (!isVideoCapable) return
            captureMode = CaptureMode.VIDEO
            recordingState = RecordingState.READY
            processor?.setActiveParameter(videoActiveParameter)
        } else {
            // The stop is requested before the state is overwritten with IDLE, because
            // stopRecording acts only in RECORDING.
            if (recordingState == RecordingState.RECORDING) stopRecording()
            captureMode = CaptureMode.PHOTO
            recordingState = RecordingState.IDLE
            processor?.setActiveParameter(photoActiveParameter)
        }
    }

    /**
     * Guarded by READY, so repeated taps or a tap during STOPPING start nothing.
     */
    private fun startRecording() {
        if (recordingState != RecordingState.READY) return

        // Check audio permission if not muted
        if (!isMuted && !hasAudioPermission()) {
            // The start resumes in audioPermissionLauncher's callback once the user grants the
            // permission.
            pendingRecordingStart = true
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }

        doStartRecording()
    }

    /**
     * Creates the recorder, registers its callbacks and starts it. The state moves to RECORDING
     * only when the recorder calls back.
     */
    private fun doStartRecording() {
        // The clip goes to the app's own movies folder first; onRecordingStopped later copies it
        // to the gallery.
        val outputDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        val outputFile = File(outputDir, "pap_live_${System.currentTimeMillis()}.mp4")

        // Without a filtered frame there is no size to record at, so nothing starts and the state
        // stays READY.
        val processedBmp = processedBitmap ?: return

        // Round dimensions down to even values
        val width = (processedBmp.width / 2) * 2
        val height = (processedBmp.height / 2) * 2

        // The recorder is built with the calibrated frame rate, and audio is on unless muted.
        val recorder = VideoRecorder(
            outputFile,
            width,
            height,
            estimatedFps,
            !isMuted
        )

        // Every callback hops to the main thread, or first to the camera thread, before touching
        // Compose state.
        recorder.setCallback(object : VideoRecorder.RecorderCallback {
            override fun onRecordingStarted() {
                runOnUiThread {
                    // Only from here on does processImageProxy queue frames, so the clip starts at
                    // the recorder's first ready frame.
                    recordingState = RecordingState.RECORDING
                }
            }

            // The gallery copy is queued on the camera thread, so it waits behind any frame being
            // processed. onDestroy's shutdown still lets it run.
            override fun onRecordingStopped(file: File) {
                // Copy to gallery on background thread
                cameraExecutor.execute {
                    val uri = saveVideoToGallery(this@LivePreviewActivity, file, saveVideoDir)
                    runOnUiThread {
                        // Returns to READY so another clip can be recorded, and the new URI
                        // triggers the saved snackbar.
                        recordingState = RecordingState.READY
                        recordingDurationMs = 0
                        savedVideoUri = uri
                    }
                }
            }

            // An error also returns to READY and resets the timer, and its message is shown in a
            // toast.
            override fun onRecordingError(error: Exception) {
                runOnUiThread {
                    recordingState = RecordingState.READY
                    recordingDurationMs = 0
                    Toast.makeText(
                        this@LivePreviewActivity,
                        "Recording failed: ${error.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Progress updates the timer. The first update at or beyond the limit requests a stop,
            // for example at 10000 ms with a 10 s limit. Later updates do nothing because
            // stopRecording checks the state.
            override fun onRecordingProgress(durationMs: Long, frameCount: Int) {
                runOnUiThread {
                    recordingDurationMs = durationMs
                    // Stop when max duration reached
                    if (durationMs >= maxRecordingDurationMs) {
                        stopRecording()
                    }
                }
            }
        })

        recorder.start()
        videoRecorder = recorder
    }

    /**
     * Moving to STOPPING first stops the analysis thread from queuing further frames. The
     * reference is cleared so onDestroy does not stop this recorder a second time.
     */
    private fun stopRecording() {
        if (recordingState != RecordingState.RECORDING) return
        recordingState = RecordingState.STOPPING
        val recorder = videoRecorder
        videoRecorder = null
        // Queued on the camera thread so it runs after any frame being queued there, and off the
        // main thread.
        cameraExecutor.execute {
            recorder?.stop()
        }
    }

    /**
     * Checked only when recording unmuted; a muted recording never needs it.
     */
    private fun hasAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    // =====================================================================
    // Fullscreen
    // =====================================================================

    private fun enableFullscreen() {
        // The window draws edge to edge, and the top and bottom bars pad only for the display
        // cutout, not for system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Status and navigation bars are hidden; a swipe shows them briefly, after which they hide
        // again.
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
