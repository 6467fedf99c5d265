/*
 * Shows a selection mask over a picture as a red tint, as a moving patterned outline, or both,
 * with a mode indicator that can be tapped. The caller sets the mask with setSelectionMap, the
 * picture size with setTargetDimensions and the view transform with setMatrix, and onDraw paints
 * from these under the object lock. The outline is built off the UI thread. startContourUpdate
 * takes a snapshot from getViewState and runs updateContour, which stores contourBitmap and
 * renderedState. onDraw compares those with the current state through isContourCurrent and asks
 * for another build when they differ, while a second thread moves the pattern offset.
 */
package com.bravotec.gui;

import com.bravotec.util.Log;

import app.widget.ImageState;
import app.widget.OutlineMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashSet;

public class BitmapSelectionView extends View implements View.OnTouchListener {
	public static final String TAG = BitmapSelectionView.class.toString();

	/**
	 * Flips which side of the brightness threshold counts as selected, for both the tint and the
	 * outline.
	 */
	public boolean negative = false;
	/**
	 * Maps picture coordinates (0..viewWidth, 0..viewHeight) to view pixels; setMatrix replaces it
	 * rather than changing it.
	 */
	public Matrix matrix = new Matrix();

	public OutlineMode displayMode = OutlineMode.BOTH;

	public final synchronized void startContourUpdate(ImageState req) {
		// Only one build runs at a time and requests that arrive meanwhile are dropped; the onDraw
		// after the running build ends asks again if the result is already stale.
		if (pendingState != null) {
			return;
		}
		pendingState = req;
		final ImageState imageState = req;
		new Thread() {
			@Override
			public void run() {
				// A failure, including running out of memory for the bitmaps, is only logged, and
				// the previous contour stays in place.
				try {
					updateContour(imageState);
				} catch (Exception | OutOfMemoryError e) {
					Log.e(TAG, "contour update failed: " + e);
				}
				// pendingState is cleared under the same lock that startContourUpdate takes, so a
				// new request can start only once this one is done; the invalidate then lets
				// onDraw pick up the result.
				synchronized (BitmapSelectionView.this) {
					pendingState = null;
				}
				postInvalidate();
			}
		}.start();
	}

	/**
	 * Builds the contour of the selection as seen through imageState: an opaque pixel at each grid
	 * corner where the selected and unselected pixels around it meet.
	 */
	public final void updateContour(ImageState imageState) {
		// Nothing is built without a mask, and contourBitmap keeps its previous value.
		if (imageState.bitmap == null) {
			return;
		}
		// The visible part of the picture in view pixels, rounded to whole pixels, sets the size
		// of the bitmaps below, so the contour covers only what is on screen, at one view pixel
		// per mask sample.
		RectF visibleRect = new RectF(0.0f, 0.0f, imageState.width, imageState.height);
		imageState.matrix.mapRect(visibleRect);
		visibleRect.intersect(new RectF(0.0f, 0.0f, getWidth(), getHeight()));
		RectF pixelRect = new RectF(Math.round(visibleRect.left), Math.round(visibleRect.top), Math.round(visibleRect.right), Math.round(visibleRect.bottom));
		// Places the mask so it covers the picture: centred on the origin, scaled by the larger of
		// the two ratios, moved to the picture centre, then put through the view matrix. A 100x50
		// mask on a 400x400 picture gets max(4, 8) = 8, so it becomes 800x400 and is cropped left
		// and right.
		Matrix matrix = new Matrix();
		matrix.postTranslate(-(imageState.bitmap.getWidth() / 2), -(imageState.bitmap.getHeight() / 2));
		float max = Math.max((float) imageState.width / imageState.bitmap.getWidth(), (float) imageState.height / imageState.bitmap.getHeight());
		matrix.postScale(max, max);
		matrix.postTranslate(imageState.width / 2, imageState.height / 2);
		matrix.postConcat(imageState.matrix);
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		inverse.mapRect(new RectF(pixelRect));
		int width = (int) pixelRect.width();
		int height = (int) pixelRect.height();
		Bitmap selectionBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Shifts the placement so the top-left of the visible rect lands at (0, 0) of
		// selectionBitmap.
		matrix.postTranslate(-pixelRect.left, -pixelRect.top);
		Canvas canvas = new Canvas(selectionBitmap);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		// Draws the field selectionMap, which getViewState also put into the request at the time
		// it was made.
		canvas.drawBitmap(selectionMap, matrix, paint);
		// The contour grid has one more column and one more row than the pixel grid, one entry per
		// pixel corner.
		Bitmap contourBitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[width * height];
		selectionBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] contourPixels = new int[(width + 1) * (height + 1)];
		// A grid corner is marked when its four neighbouring pixels are not all on the same side of the threshold
		int y = 0;
		while (y <= height) {
			int x = 0;
			// prevTop and prevBottom hold the column left of the corner, and top and bottom the
			// column right of it; cells outside the bitmap count as false whatever negative is.
			boolean prevTop = false;
			boolean prevBottom = false;
			while (x <= width) {
				boolean top = false;
				boolean bottom = false;
				if (x != width) {
					if (y != 0) {
						int color = pixels[((y - 1) * width) + x];
						// A pixel is on when its R+G+B is at least 384 out of 765, XORed with
						// negative.
						top = negative ^ (((Color.red(color) + Color.green(color)) + Color.blue(color)) >= 384);
					}
					if (y != height) {
						int color = pixels[(y * width) + x];
						bottom = negative ^ (((Color.red(color) + Color.green(color)) + Color.blue(color)) >= 384);
					}
				}
				boolean uniform = (prevTop && prevBottom && top && bottom) || (!prevTop && !prevBottom && !top && !bottom);
				// Marked corners are opaque white (-1 is 0xFFFFFFFF) and the others are
				// transparent. A lone on pixel at (2, 2) marks the four corners (2, 2), (3, 2),
				// (2, 3) and (3, 3).
				contourPixels[(y * (width + 1)) + x] = uniform ? 0 : -1;
				x++;
				prevBottom = bottom;
				prevTop = top;
			}
			y++;
		}
		contourBitmap.setPixels(contourPixels, 0, width + 1, 0, 0, width + 1, height + 1);
		// renderedState is set before contourBitmap because isContourCurrent and onDraw read
		// renderedState only once contourBitmap is non-null.
		renderedState = imageState;
		this.contourBitmap = contourBitmap;
	}

	// Drawing variables
	public Bitmap selectionMap;
	/**
	 * Latest built contour, or null when it must be built again; setNegative, setSelectionMap and
	 * setDisplayMode clear it.
	 */
	public Bitmap contourBitmap;
	/**
	 * Non-null while a build thread runs.
	 */
	public ImageState pendingState;
	/**
	 * The snapshot that contourBitmap was built from.
	 */
	public ImageState renderedState;

	/**
	 * Picture size from setTargetDimensions; onDraw draws nothing while either is 0.
	 */
	public int viewWidth;
	public int viewHeight;

	/**
	 * Horizontal shift of the outline pattern in pixels, kept below the pattern width.
	 */
	public int offset = 0;
	/**
	 * Copy of contourBitmap that onDraw paints the pattern into, so contourBitmap keeps its plain
	 * mask.
	 */
	public Bitmap contourCache;
	/**
	 * The contourBitmap last copied into contourCache.
	 */
	private Bitmap contourCacheSource;
	public final Bitmap patternBitmap;
	public Thread animationThread = null;
	/**
	 * Number of 15 ms periods between animation steps, taken from the last onDraw's duration; at
	 * least 1.
	 */
	public int frameInterval = 1;

	public boolean pressed = false;
	public final Paint paint = new Paint();
	/**
	 * Hit area of the indicator in view pixels, filled lazily by isInsideHandle.
	 */
	public RectF handleBounds = null;
	public final HashSet<Listener> listeners;

	/**
	 * Told when the display mode indicator is long pressed.
	 */
	public interface Listener {
		void onIndicatorLongPress();
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public final void drawOverlay(Canvas canvas) {
		if (selectionMap == null) {
			return;
		}
		canvas.save();
		canvas.translate(getResources().getDimension(R.dimen.draw_overlay_offset_left),
				getResources().getDimension(R.dimen.draw_overlay_offset_top));
		// draw the background of the handle
		Drawable d = getResources().getDrawable(R.drawable.draw_select_frame_handle_bg);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The handle background is drawn at half opacity (128 of 255) under the opaque mode icon.
		d.setAlpha(128);
		d.draw(canvas);
		// overlay the icon of the current display mode
		Drawable icon = null;
		// Ordinals outside 0..3 leave icon null, and only the background is drawn.
		switch (displayMode.ordinal()) {
		case 0:
			icon = getResources().getDrawable(2131231108);
			break;
		case 1:
			icon = getResources().getDrawable(2131231104);
			break;
		case 2:
			icon = getResources().getDrawable(2131231109);
			break;
		case 3:
			icon = getResources().getDrawable(2131231106);
			break;
		}
		if (icon != null) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			icon.draw(canvas);
		}

		canvas.restore();
	}

	public final boolean isInsideHandle(float x, float y) {
		// Built once from the same offset dimensions and drawable that drawOverlay uses, so the
		// hit area matches the drawn background; it is never recomputed afterwards.
		if (handleBounds == null) {
			float left = getResources().getDimension(R.dimen.draw_overlay_offset_left);
			float top = getResources().getDimension(R.dimen.draw_overlay_offset_top);
			float width = getResources().getDrawable(R.drawable.draw_select_frame_handle_bg).getIntrinsicWidth();
			float height = getResources().getDrawable(R.drawable.draw_select_frame_handle_bg).getIntrinsicHeight();
			handleBounds = new RectF(left, top, left + width, top + height);
		}
		return handleBounds.contains(x, y);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	public synchronized void setDisplayMode(OutlineMode mode) {
		displayMode = mode;
		// Modes without the outline stop the animation and drop both contour bitmaps. Switching
		// back rebuilds them in onDraw, since isContourCurrent is false while contourBitmap is
		// null.
		if (displayMode != OutlineMode.CONTOUR && displayMode != OutlineMode.BOTH) {
			stopAnimationThread();
			contourBitmap = null;
			contourCache = null;
		}
		postInvalidate();
	}

	public synchronized void setMatrix(Matrix matrix) {
		this.matrix = matrix;
		// A build starts only when the snapshot differs; no invalidate is posted here, and the
		// build thread posts one when it ends.
		if (!isContourCurrent()) {
			ImageState req = getViewState();
			startContourUpdate(req);
		}
	}

	public synchronized void setNegative(boolean negative) {
		// isContourCurrent does not compare negative, so the contour is cleared here to make
		// onDraw build it again.
		if (this.negative != negative) {
			this.negative = negative;
			contourBitmap = null; // force
			// next onDraw will update
			contourCache = null;
			postInvalidate();
		}
	}

	public synchronized void setSelectionMap(Bitmap map) {
		// A null map stops the animation, and onDraw then returns before drawing anything.
		if (map == null) {
			stopAnimationThread();
		}
		contourBitmap = null; // force
		// next onDraw will update
		contourCache = null;
		selectionMap = map;
		postInvalidate();
	}

	public final boolean isContourCurrent() {
		if (contourBitmap != null) {
			ImageState src = renderedState;
			ImageState dest = getViewState();
			// The mask is compared by identity and the matrix by value; negative plays no part.
			if (dest != null && src.width == dest.width && src.height == dest.height
					&& src.matrix.equals(dest.matrix) && src.bitmap == dest.bitmap) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The size of the picture the selection map covers, in the units the matrix maps to the view.
	 */
	public final synchronized void setTargetDimensions(int w, int h) {
		viewWidth = w;
		viewHeight = h;
		postInvalidate();
	}

	public final synchronized void startAnimation() {
		// Only one animation thread runs, so calls made while it is set do nothing.
		if (animationThread != null) {
			return;
		}
		// Moves the contour pattern by one pixel every frameInterval frames of 15 ms, until
		// stopAnimationThread.
		animationThread = new Thread() {
			@Override
			public void run() {
				// The loop ends once animationThread no longer refers to this thread, as after
				// stopAnimationThread. The thread is not interrupted, so it finishes its sleep and
				// takes one more step first.
				while (animationThread == this) {
					try {
						Thread.sleep(15L * frameInterval);
					} catch (InterruptedException e) {
						return;
					}
					// Wrapping at the pattern width keeps the tiled pattern continuous: offset 0
					// and an offset equal to the width look the same.
					offset = (offset + 1) % patternBitmap.getWidth();
					postInvalidate();
				}
			}
		};
		animationThread.start();
	}

	public final synchronized void stopAnimationThread() {
		Log.d(TAG, "***** stopAnimationThread");
		// Only clears the reference; the thread stops after its current sleep of up to 15 *
		// frameInterval ms.
		animationThread = null;
	}

	public ImageState getViewState() {
		// A snapshot with a copied matrix, so the build thread and isContourCurrent work on values
		// fixed at this moment.
		ImageState req = new ImageState();
		req.bitmap = selectionMap;
		req.width = viewWidth;
		req.height = viewHeight;
		req.matrix = new Matrix(matrix);
		return req;
	}

	public BitmapSelectionView(Context context, AttributeSet attr) {
		super(context, attr);
		new Paint();
		listeners = new HashSet<>();

		setOnTouchListener(this);
		// Tile for the moving outline; its width is the period of offset.
		patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_select_contour);

		// The animation stops when no part of the view is on screen.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				getGlobalVisibleRect(rect);
				// An empty global visible rect means no part of the view is on screen.
				if (rect.isEmpty()) {
					stopAnimationThread();
				}
			}
		});

		// A tap on the indicator moves to the next display mode; a long press on it goes to the
		// listeners.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report taps and long
				// presses for this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				boolean insideHandle = isInsideHandle(e.getX(), e.getY());
				if (insideHandle) {
					OutlineMode[] values = OutlineMode.values();
					// Assigns the field directly rather than through setDisplayMode, so the
					// animation thread and contour bitmaps stay as they are; the last mode wraps
					// to the first.
					displayMode = values[(1 + displayMode.ordinal()) % values.length];
					postInvalidate();
				}
				return insideHandle;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (isInsideHandle(e.getX(), e.getY())) {
					for (Listener listener : listeners) {
						listener.onIndicatorLongPress();
					}
				}
			}
		});
		gestureDetector.setIsLongpressEnabled(true);
	}

	public final GestureDetector gestureDetector;

	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		// Hiding the view stops the animation, and the next onDraw that shows the outline starts
		// it again.
		if (visibility != View.VISIBLE) {
			stopAnimationThread();
		}
	}

	@Override
	public final synchronized void onDraw(Canvas canvas) {
		long timeStart = System.currentTimeMillis();
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}
		if (selectionMap == null) {
			return;
		}

		// The tint is clipped to the picture's area in view pixels, and the mask is placed the
		// same way as in updateContour.
		if (displayMode == OutlineMode.TRANSPARENT || displayMode == OutlineMode.BOTH) {
			canvas.save();
			RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
			matrix.mapRect(bounds);
			canvas.clipRect(bounds);

			Matrix matrix2 = new Matrix();
			matrix2.postTranslate(-selectionMap.getWidth() / 2, -selectionMap.getHeight() / 2);
			float scale = Math.max(viewWidth / (float) selectionMap.getWidth(), viewHeight
					/ (float) selectionMap.getHeight());
			matrix2.postScale(scale, scale);
			matrix2.postTranslate(viewWidth / 2, viewHeight / 2);
			matrix2.postConcat(matrix);
			// Output is pure red with alpha taken from the RGB channels. When negative, alpha
			// rises with brightness from 0 for black; otherwise it starts at 160 for black and
			// falls as brightness grows, clamped to 0..255.
			ColorMatrix cm = new ColorMatrix();
			if (negative == true) {
				cm.set(new float[] {
						0, 0, 0, 0, 255f, // R
						0, 0, 0, 0, 0, // G
						0, 0, 0, 0, 0, // B
						.20915033f, .20915033f, .20915033f, 0, 0, // A from luminance
				});
			} else {
				cm.set(new float[] {
						0, 0, 0, 0, 255f, // R
						0, 0, 0, 0, 0, // G
						0, 0, 0, 0, 0, // B
						-.20915033f, -.20915033f, -.20915033f, 0, 160f, // A from inverted luminance
				});
			}
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(filter);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(selectionMap, matrix2, paint);
			// The shared paint's filter is reset so the outline and the indicator are not tinted.
			paint.setColorFilter(null);
			canvas.restore();
		}

		if (displayMode == OutlineMode.CONTOUR || displayMode == OutlineMode.BOTH) {
			if (contourBitmap != null) {
				ImageState renderedState = this.renderedState;
				ImageState req = getViewState();
				// don't match matrix
				if ((req != null && renderedState.width == req.width && renderedState.height == req.height && renderedState.bitmap == req.bitmap)) {
					long timeMatrixStart = System.currentTimeMillis();
					// Maps contour corners to view pixels. The -0.5 puts corner (x, y) on the edge
					// between pixels x-1 and x. The rendered inverse followed by the current
					// matrix moves a contour built for an older matrix to where the picture is
					// now; with equal matrices the two cancel and only the translation is left.
					Matrix matrix2 = new Matrix();
					// clip to the view
					RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
					matrix.mapRect(bounds);
					bounds.intersect(new RectF(0, 0, getWidth(), getHeight()));
					RectF intbounds = new RectF(Math.round(bounds.left), Math.round(bounds.top), Math
							.round(bounds.right), Math.round(bounds.bottom));
					matrix2.postTranslate(intbounds.left - 0.5f, intbounds.top - 0.5f);
					Matrix inverse = new Matrix();
					renderedState.matrix.invert(inverse);
					matrix2.postConcat(inverse);
					matrix2.postConcat(matrix);

					long timeCachingStart = System.currentTimeMillis();
					// The cache is reloaded from contourBitmap only when sizes match and
					// contourBitmap has changed since the last copy. A missing cache or a size
					// mismatch makes a fresh copy.
					if (contourCache != null && contourCache.getWidth() == contourBitmap.getWidth()
							&& contourCache.getHeight() == contourBitmap.getHeight()) {
						if (contourCacheSource != contourBitmap) {
							contourCache.eraseColor(Color.TRANSPARENT);
							Canvas c = new Canvas(contourCache);
							c.drawBitmap(contourBitmap, 0, 0, null);
							contourCacheSource = contourBitmap;
						}
					} else {
						contourCache = Bitmap.createBitmap(contourBitmap);
						contourCacheSource = contourBitmap;
					}

					long timeCachingStop = System.currentTimeMillis();

					// SRC_IN keeps the pattern only where the cache is opaque, which is on the
					// marked corners.
					BitmapShader shader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					paint.setShader(shader);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

					// fill the contour with the pattern shifted by the animation offset
					Canvas c = new Canvas(contourCache);
					// The shader moves with the canvas translation, so the pattern shifts right by
					// offset, while the rectangle starting at -offset still covers the cache from
					// its left edge.
					c.translate(offset, 0);
					c.drawRect(-offset, 0, c.getWidth(), c.getHeight(), paint);

					paint.setXfermode(null);
					paint.setShader(null);

					long timeComposingStop = System.currentTimeMillis();

					paint.setFilterBitmap(true);
					paint.setColorFilter(null);
					canvas.drawBitmap(contourCache, matrix2, paint);

					// Starting here means the animation runs whenever an outline is drawn; the
					// call does nothing if it is already running.
					startAnimation();

					long timeStop = System.currentTimeMillis();
					long duration = timeStop - timeStart;
					// A slow draw slows the animation: a 40 ms onDraw gives 40 / 15 = 2, so the
					// next steps sleep 30 ms.
					frameInterval = Math.max(1, (int) duration / 15);
				}
			}
			// Also reached when contourBitmap is null, which is how clearing it in setNegative or
			// setSelectionMap leads to a rebuild.
			if (!isContourCurrent()) {
				ImageState req = getViewState();
				startContourUpdate(req);
			}
		}

		// The indicator is drawn last, on top of the tint and the outline.
		drawOverlay(canvas);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try {
			// Every event goes to the detector first, so taps and long presses on the indicator
			// are seen whatever is returned below.
			gestureDetector.onTouchEvent(event);
			int action = event.getAction() & MotionEvent.ACTION_MASK;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Consuming a down inside the indicator keeps the rest of the gesture coming to
				// this view, and pressed makes the matching up consumed as well.
				if (isInsideHandle(event.getX(), event.getY())) {
					pressed = true;
					return true;
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (pressed == true) {
					pressed = false;
					return true;
				}
				break;
			}
		} catch (OutOfMemoryError e) {
			// nothing
		}
		// Events outside a handled press are not consumed and pass on.
		return false;
	}
}
