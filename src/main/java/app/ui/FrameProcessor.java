/*
 * Runs one of three jobs selected by mode, using seven untyped slots filled by the two
 * constructors. Modes 0 and 1 add a toggle or an icon item to a toolbar. The frame path turns a
 * camera image into a bitmap, rotates or mirrors it, and updates the activity's FPS count. Unless
 * filtering is off, it feeds the frame into the processor's filter tree and evaluates it. The
 * result is published as the preview, queued for a running recording, and timed for calibration
 * and adaptive fallback. The resolver is then completed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.bravotec.paplib.engine.ComputeTask;
import com.bravotec.paplib.engine.LivePreviewProcessor;
import com.bravotec.paplib.engine.TimeListener;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.ui.LivePreviewActivity;

import editor.EffectState;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import video.VideoFrame;
import app.recorder.VideoRecorder;
import app.ui.ToolbarView;

public final class FrameProcessor implements Runnable {
	public final int mode;
	/**
	 * What each slot holds depends on the constructor that filled it; run casts the slots back by
	 * mode, so a slot must only be read by the branch matching that constructor.
	 */
	public final Object first, second, matrix, activity, rect, state, callback;


	/**
	 * The frame constructor always sets mode 2, which run handles in its default branch.
	 */
	public FrameProcessor(C.I_2 image2, C.U imageProxy, Matrix matrix, C.U zoomSource, Rect cropRect, C.B_2 rotation, H1.i_2 threadSafe) {
		this.mode = 2;
		this.first = image2;
		this.second = imageProxy;
		this.matrix = matrix;
		this.activity = zoomSource;
		this.rect = cropRect;
		this.state = rotation;
		this.callback = threadSafe;
	}

	/**
	 * Only modes 0 and 1 match the values stored here; any other mode sends them to the frame
	 * branch, whose casts expect other types.
	 */
	public FrameProcessor(String effectName, GlitchFragment widgets, ToolbarView toolbar, EffectState state, String from, FilterRef targetRef, String to, int mode) {
		this.mode = mode;
		this.first = effectName;
		this.activity = widgets;
		this.rect = toolbar;
		this.state = state;
		this.second = from;
		this.callback = targetRef;
		this.matrix = to;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				String effectName = (String) this.first;
				GlitchFragment widget = (GlitchFragment) this.activity;
				final ToolbarView toolbar = (ToolbarView) this.rect;
				A5.k_2.e(toolbar, "$toolbar");
				ToolbarItems.addToggle(effectName, widget,toolbar, (EffectState) this.state, (String) this.second, (FilterRef) this.callback, (String) this.matrix, true, true);
				break;

			case 1:
				String effect1 = (String) this.first;
				GlitchFragment widget1 = (GlitchFragment) this.activity;
				final ToolbarView toolbar1 = (ToolbarView) this.rect;
				A5.k_2.e(toolbar1, "$toolbar");
				// Same inputs as mode 0, but adds an icon item with a fixed resource id and a
				// single trailing flag.
				ToolbarItems.addIconItem(effect1, widget1,toolbar1, (EffectState) this.state, (String) this.second, (FilterRef) this.callback, (String) this.matrix, 2131231011, true);
				break;

			default:
				C.I_2 image2 = (C.I_2) this.first;
				C.U imageProxy2 = (C.U) this.second;
				Matrix matrix2 = (Matrix) this.matrix;
				C.U zoomSource2 = (C.U) this.activity;
				Rect cropRect2 = (Rect) this.rect;
				C.B_2 mirroring2 = (C.B_2) this.state;
				H1.i_2 resolver = (H1.i_2) this.callback;
				// When image2.l0 is false, no frame is processed and resolver.b receives an E2.c_2
				// carrying the detached message instead.
				if (image2.l0) {
					E.C0_2 cropRect = imageProxy2.k().a();
					long timestamp = imageProxy2.k().b();
					int rotation = image2.X ? 0 : image2.U;
					C.h_2 image3 = new C.h_2(cropRect, timestamp, rotation, matrix2);
					C.i0_2 output = new C.i0_2(zoomSource2, null, image3);
					// The copy is clipped to (0, 0, output.Y, output.Z) and emptied if nothing
					// overlaps. Example: with output.Y 100 and output.Z 80, a crop of
					// (-10,-10,50,50) becomes (0,0,50,50).
					if (!cropRect2.isEmpty()) {
						Rect imageOutputCropRect = new Rect(cropRect2);
						boolean intersects = imageOutputCropRect.intersect(0, 0, output.Y, output.Z);

						if (!intersects) {
							imageOutputCropRect.setEmpty();
						}
						synchronized (output.W) {
						}
					}
					CameraConfig outerThis = (CameraConfig) mirroring2.U;
					final LivePreviewActivity this$0 = outerThis.activity;
					boolean isFrontCamera = outerThis.frontCamera;
					final GeneratorFilterModel ml = LivePreviewActivity.sharedModel;

					A5.k_2.e(this$0, "this$0");

					Bitmap videoBitmap;
					try {
						// From Android P on, conversion goes through r0.s, and older versions use
						// imageProxyToBitmap; any exception in conversion or transformation is
						// logged and treated as no frame.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							videoBitmap = com.google.android.gms.internal.play_billing.r0.s(output);
						} else {
							videoBitmap = LivePreviewActivity.imageProxyToBitmap(output);
						}
						if (videoBitmap != null) {
							videoBitmap.setHasAlpha(false);

							float rotationDegrees = output.X.c();
							// A new bitmap is made only when a rotation or a mirror is needed;
							// because postScale follows postRotate, the horizontal flip applies
							// after the rotation.
							if (rotationDegrees != 0 || isFrontCamera) {
								Matrix videoMatrix = new Matrix();
								videoMatrix.postRotate(rotationDegrees);

								if (isFrontCamera) {
									videoMatrix.postScale(-1, 1);
								}
								videoBitmap = Bitmap.createBitmap(videoBitmap, 0, 0, videoBitmap.getWidth(), videoBitmap.getHeight(),
										videoMatrix, false);
							}
						} else {
							videoBitmap = null;
						}
					} catch (Exception e) {
						Log.e("LivePreviewActivity", "imageProxyToBitmap failed", e);
						videoBitmap = null;
					}
					// The output is closed on both paths; without a bitmap, the only remaining
					// step is completing the resolver.
					if (videoBitmap == null) {
						output.close();
					} else {
						output.close();

						// The previous frame is kept so it can be recycled once the new one has
						// replaced it as lastFrame.
						final Bitmap epoch = this$0.lastFrame;
						this$0.lastFrame = videoBitmap;

						this$0.frameCount++;
						long now = System.currentTimeMillis();
						long elapsed = now - this$0.fpsWindowStart;
						// FPS is measured over windows of at least one second. Example: 45 frames
						// in 1500 ms gives 30 fps. The count and the window start then reset, and
						// FpsUpdater posts the value to the UI thread.
						if (elapsed >= 1000) {
							float currentFps = (this$0.frameCount * 1000f) / elapsed;
							this$0.frameCount = 0;
							this$0.fpsWindowStart = now;
							this$0.runOnUiThread(new FpsUpdater(this$0, currentFps));
						}

						Bitmap vp;

						if (this$0.filterMode == FilterMode.UNFILTERED) {
							// The old frame is recycled only if it is a different bitmap, is not
							// the bitmap currently shown as the preview, and is not already
							// recycled.
							if (epoch != null && !epoch.equals(videoBitmap) && epoch != this$0.previewBitmap.getValue() && !epoch.isRecycled()) {
								epoch.recycle();
							}
						} else {
							// This time covers input replacement and evaluation, up to the recycle
							// check further down.
							long startTime = System.currentTimeMillis();
							LivePreviewProcessor processor = this$0.processor;
							if (processor != null) {
								Filter variableFilter = processor.variableFilter;
								if (variableFilter == null) {
									Log.w("LivePreviewProcessor", "processFrame: variableFilter is null");
									vp = null;
								} else {
									// Swap the camera frame in as the filter tree's input
									Constant input = new Constant(videoBitmap);
									Constant previousInput = processor.lastInput;
									boolean replaced;
									if (previousInput == null) {
										// Before any input has been stored, replaceAll gets a
										// Q0.n_2 argument; after that, it gets a C.B_2 built from
										// the previous input constant, so each frame takes the
										// place of the one before.
										replaced = variableFilter.replaceAll(new Q0.n_2(15), input);
									} else {
										replaced = variableFilter.replaceAll(new C.B_2(18, previousInput), input);
									}
									// lastInput is updated even when nothing was replaced, so the
									// next frame targets this constant.
									processor.lastInput = input;
									Log.d("LivePreviewProcessor", "processFrame: replaced=" + replaced + ", bitmap=" + videoBitmap.getWidth()
											+ "x" + videoBitmap.getHeight());
									// The warning appears only when the first frame found nothing
									// to replace; later misses show only in the replaced flag of
									// the debug log.
									if (!replaced && previousInput == null) {
										Log.w("LivePreviewProcessor", "processFrame: no Variable found in filter tree to replace");
									}
									TimeListener timeListener = processor.timeListener;
									if (timeListener != null) {
										// The time is seconds since processor.startTime; it is
										// stored on the processor and passed to the listener
										// before evaluation.
										timeListener.onTime(processor.time = (System.currentTimeMillis() - processor.startTime) / 1000.0F);
									}
									// Each frame gets a fresh task and context, with recording of
									// computation time turned off.
									ComputeTask task = new ComputeTask(1);
									EvalContext context = new EvalContext();
									context.task = task;
									context.context = processor.context;
									context.recordComputationTime = false;
									try {
										Value value = processor.evaluator.eval(variableFilter.fastForward(), task, context);
										Object result;
										if (value != null) {
											result = value.getValue();
										} else {
											result = null;
										}
										Log.d("LivePreviewProcessor", "processFrame: eval result type="
												+ (result != null ? result.getClass().getSimpleName() : null));
										// A plain Bitmap or the bitmap inside a ScaledBitmap
										// becomes the preview; any other result, a null value or
										// an exception leaves vp null.
										if (result instanceof Bitmap) {
											vp = (Bitmap) result;
										} else if (result instanceof ScaledBitmap) {
											vp = ((ScaledBitmap) result).bitmap;
										} else {
											Log.w("LivePreviewProcessor", "processFrame: unexpected result type: "
													+ (result != null ? result.getClass() : null));
											vp = null;
										}
									} catch (Exception e) {
										Log.e("LivePreviewProcessor", "processFrame: eval exception", e);
										vp = null;
									}
								}
							} else {
								vp = null;
							}

							long processingTime = System.currentTimeMillis() - startTime;
							if (epoch != null && !epoch.equals(videoBitmap) && epoch != this$0.previewBitmap.getValue() && !epoch.isRecycled()) {
								epoch.recycle();
							}
							// With no filtered result, the preview keeps its previous bitmap and
							// nothing is recorded.
							if (vp != null) {
								this$0.previewBitmap.setValue(vp);
								if (this$0.recordingState() == RecordingState.RECORDING) {
									VideoRecorder encoder = this$0.videoRecorder;
									if (encoder != null && encoder.recording.get()) {
										// The timestamp is nanoseconds since the recorder started.
										// The queued frame is a copy of the preview bitmap; if
										// offer fails, the frame is counted as dropped and its
										// copy is recycled.
										long timestampNs = System.nanoTime() - encoder.startTimeNs;
										encoder.frameCount.incrementAndGet();
										Bitmap copy = vp.copy(Bitmap.Config.ARGB_8888, false);
										A5.k_2.b(copy);
										if (!encoder.frameQueue.offer(new VideoFrame(copy, timestampNs))) {
											encoder.droppedFrames.incrementAndGet();
											Log.w("VideoRecorder", "Frame queue full, dropping frame at " + (timestampNs / 1_000_000) + "ms");
											copy.recycle();
										}
									}
								}
							}
							// Estimate the achievable frame rate from the first processed frames
							if (this$0.calibrating) {
								this$0.calibrationTimes.add(processingTime);
								// After 20 samples, the mean time gives 1000/avg, passed with
								// bounds 1 and 30 to C.e.k. Example: an 80 ms average gives 12,
								// which is at least 5, so video is marked capable. Clearing
								// calibrating ends calibration for good.
								if (this$0.calibrationTimes.size() >= 20) {
									double avgMs = n5.k_2.e0(this$0.calibrationTimes);
									int estimatedFps = C.e.k((int) (1000.0 / avgMs), 1, 30);
									this$0.estimatedFps.setValue(estimatedFps);
									this$0.videoCapable.setValue(estimatedFps >= 5);
									this$0.calibrating = false;
									Log.d("LivePreviewActivity", String.format("FPS calibration complete: avgMs=%.1f, estimatedFps=" + estimatedFps + ", videoCapable="
											+ ((Boolean) this$0.videoCapable.getValue()).booleanValue(), avgMs));
								}
							}
							// Drop back to the unfiltered preview when frames take too long
							if (this$0.filterMode == FilterMode.ADAPTIVE) {
								// Each frame appends its time, and the oldest entry is dropped
								// whenever recentTimes.V exceeds windowSize, keeping a sliding
								// window.
								this$0.recentTimes.addLast(processingTime);
								if (this$0.recentTimes.V > this$0.windowSize) {
									this$0.recentTimes.removeFirst();
								}
								long avgMs = (long) n5.k_2.e0(this$0.recentTimes);
								// One frame over maxFrameTime is enough; the average test applies
								// only once recentTimes.V reaches windowSize. Example: with
								// maxAverageTime 50 and a full window averaging 60 ms, filtering
								// switches to UNFILTERED, filterEnabled becomes false, and
								// PreviewTask runs on the UI thread.
								if (processingTime > this$0.maxFrameTime || (this$0.recentTimes.V >= this$0.windowSize && avgMs > this$0.maxAverageTime)) {
									this$0.filterMode = FilterMode.UNFILTERED;
									this$0.filterEnabled.setValue(false);
									this$0.runOnUiThread(new PreviewTask(this$0, avgMs, 0));
								}
							}
						}
					}
					// resolver.a(null) is called after every frame taken on this path, whether or
					// not a bitmap came out.
					resolver.a(null);
				} else {
					resolver.b(new E2.c_2("ImageAnalysis is detached"));
				}
		}
	}
}
