package app.render2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Looper;

import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.structural.DelaunayTriangulate;

import app.color.ColorModel;
import app.logging.Logger2;
import app.render.ActionDispatcher;
import app.ui.DeferredTask;
import app.ui.PapActivity;
import app.widget.FilterWorker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Process-wide EGL state and one render worker. Every field is static, so initGl and startThread
 * set up a single shared context and thread.
 */
public abstract class GlRenderer {

  public static EGLDisplay eglDisplay;
  public static EGLSurface eglSurface;
  public static EGLContext eglContext;

  public static FrameBufferPool renderer;

  public static int maxTextureSize;
  public static int maxUniformVectors;

  public static FilterWorker renderThread;
  /**
   * pendingCount and quitPending are only touched under lock. A stop request made while jobs are
   * pending is deferred until releaseThread brings the count to zero.
   */
  public static int pendingCount;
  public static boolean quitPending;
  public static final Object lock = new Object();
  public static final String logTag = GlRenderer.class.toString();

  public static void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int width, int height, float scale) {
    float[] vertices = new float[]{x1, y1, 0.0F, x2, y2, 0.0F, x3, y3, 0.0F};
    // GL reads vertex data from native memory, so the buffer is direct and in native order. Three
    // xyz vertices are 9 floats × 4 bytes = 36 bytes.
    FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    vertexBuffer.put(vertices).position(0);
    float[] texCoords = FrameBufferPool.scaleTexCoords(vertices, scale);
    FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    texCoordBuffer.put(texCoords).position(0);
    FrameBufferPool pool = renderer;
    // Throws NullPointerException if initGl has not created the pool yet, before the static
    // drawQuad runs.
    pool.getClass();
    FrameBufferPool.drawQuad(vertexBuffer, texCoordBuffer, width, height);
  }

  public static void logEndRun() {
    String message = "end runProgram3";
    checkEglError(message);
  }

  /**
   * Without ES 2.0 this only alerts or logs, and creates neither EGL state nor the pool.
   * eglMakeCurrent binds the context to the calling thread, so later GL calls must come from that
   * same thread.
   */
  public static void initGl(Context context) {
    PapActivity activity;
    if(context instanceof PapActivity) {
      activity = (PapActivity)context;
    } else {
      activity = null;
    }

    ArrayList<ShaderEntry> shaderList = GlResources.shaders;
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    boolean hasGles2;
    // 131072 (0x20000) is OpenGL ES 2.0
    if(activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 131072) {
      hasGles2 = true;
    } else {
      hasGles2 = false;
    }

    if(!hasGles2) {
      if(activity != null) {
        activity.trackEvent();
        activity.showAlert(activity.getString(2131886202));
      } else {
        Logger2.logWarning(logTag, "Device does not have OpenGL ES 2.0");
      }

    } else {
      activityManager = (ActivityManager)context.getSystemService("activity");
      if(activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 131072) {
        hasGles2 = true;
      } else {
        hasGles2 = false;
      }

      if(hasGles2) {
        EGLDisplay display = EGL14.eglGetDisplay(0);
        eglDisplay = display;

        int[] version = new int[2];
        // Major version goes to version[0] and minor to version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);
        // RGB colour buffer, ES 2 renderable, pbuffer surface
        int[] configAttribs = new int[]{12351, 12430, 12329, 0, 12352, 4, 12339, 1, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, configs.length, configCount, 0);
        checkEglError("eglChooseConfig");
        // Only the count says whether a config matched. If none did, configs[0] stays null.
        if(configCount[0] == 0) {
          throw new RuntimeException("TROUBLE! No config found.");
        }

        EGLConfig config = configs[0];
        // 64x64 pbuffer
        int[] surfaceAttribs = new int[]{12375, 64, 12374, 64, 12344};
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, config, surfaceAttribs, 0);

        checkEglError("eglCreatePbufferSurface");
        // client version 2
        int[] contextAttribs = new int[]{12440, 2, 12344};
        EGLContext createdContext = EGL14.eglCreateContext(eglDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        eglContext = createdContext;
        checkEglError("eglCreateContext");
        EGLDisplay currentDisplay = eglDisplay;
        EGLSurface currentSurface = eglSurface;
        EGL14.eglMakeCurrent(currentDisplay, currentSurface, currentSurface, eglContext);
        checkEglError("eglMakeCurrent");
      }

      FrameBufferPool pool = new FrameBufferPool();
      renderer = pool;
      // Fills slot 0 with null, so real buffers start at index 1.
      pool.slots.add((Object)null);
      Matrix.setLookAtM(renderer.projection, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, -5.0F, 0.0F, 1.0F, 0.0F);
      Matrix.setIdentityM(renderer.view, 0);
      // One array receives both limits. Each value is copied out before the next query overwrites
      // it.
      int[] limits = new int[1];
      // GL_MAX_TEXTURE_SIZE
      GLES20.glGetIntegerv(3379, limits, 0);
      maxTextureSize = limits[0];
      // GL_MAX_VERTEX_UNIFORM_VECTORS
      GLES20.glGetIntegerv(36347, limits, 0);
      maxUniformVectors = limits[0];
      if(activity != null) {
        Integer.toString(maxTextureSize);
        activity.trackEvent();
        Integer.toString(maxUniformVectors);
        activity.trackEvent();
      }

    }
  }

  /**
   * Called when a job finishes. The count never drops below 0, and a deferred quit runs only once
   * the last pending job is released.
   */
  public static void releaseThread() {
    synchronized(lock) {
      pendingCount = Math.max(0, pendingCount - 1);
      if(pendingCount == 0 && quitPending) {
        quitPending = false;
        FilterWorker thread = renderThread;
        if(thread == null) {
          return;
        }

        Looper looper = (Looper)thread.owner;
        looper.quit();
        renderThread = null;
      }
    }
  }

  /**
   * Fits each bitmap to the output aspect ratio; for example, a 1920x1080 output gives 1.777….
   * Blocks until the render thread finishes, and rethrows any failure as EvalException.
   */
  public static Bitmap runFilter(EvalContext context, Bitmap[] bitmaps, ColorModel round, int srcwidth, int srcheight) throws EvalException {
    ActionDispatcher dispatcher = new ActionDispatcher(6, context);
    UniformProgram glProgram = new UniformProgram(dispatcher);
    glProgram.programId = 2312231L;
    float aspectRatio = (float)srcwidth / (float)srcheight;
    int numeric = 0;

    for(int count = bitmaps.length; numeric < count; ++numeric) {
      Bitmap bitmap = bitmaps[numeric];
      float bitmapAspect = (float)bitmap.getWidth() / (float)bitmap.getHeight();
      glProgram.setBitmapTexture(numeric, bitmap, ImageTransformGL.getFitTransform(bitmapAspect, aspectRatio, 0.0F, 0.0F, 1.0F, 0.0F).getArray());
    }

    glProgram.addUniformValue("u_AspectRatio", 21, aspectRatio);
    glProgram.addUniformValue("u_BlendType", 10, 0);
    DelaunayTriangulate.AlgoGaussianDiff.noOpCallback(glProgram);
    // Blocks the caller. Called from the render thread itself, the posted job could never run and
    // the wait would never end.
    RenderResult result = runJobSync((ProgressReporter)null, "", glProgram, srcwidth, srcheight, 1024, 1);
    Throwable error = result.error;
    if(error != null) {
      if(error instanceof EvalException) {
        throw (EvalException)error;
      } else {
        throw new EvalException();
      }
    } else {
      return result.bitmap;
    }
  }

  /**
   * Requires startThread to have run. With no worker, nothing is posted and nothing ends the wait.
   */
  public static RenderResult runFilterSync(ProgressReporter reporter, String programname, UniformProgram program, int width, int height) {
    RenderResult waitfor = new RenderResult();
    Object waiton = new Object();
    postToRenderThread(new ZoomMode(program, width, height, reporter, programname, waitfor, waiton));

    synchronized(waiton) {
      try {
        // An interrupt ends the wait early, and the result may then be unfilled.
        waiton.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      return waitfor;
    }
  }

  public static RenderResult runJobSync(ProgressReporter reporter, String programName, UniformProgram uniformProgram, int resWidth, int resHeight, int tileWidth, int memoryLock) {
    RenderResult result = new RenderResult();
    Object lock = new Object();
    // The hash is evaluated on the caller's thread, before the job is posted.
    String programHash = (String)uniformProgram.context.eval();
    postToRenderThread(new ColorComponent(uniformProgram, programHash, reporter, resWidth, resHeight, programName, tileWidth, result, memoryLock, lock));
    synchronized(lock) {
      try {
        lock.wait();
      } catch (InterruptedException errorMessage) {
        errorMessage.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Drops the runnable without notice when no worker is running.
   */
  public static void postToRenderThread(Runnable runnable) {
    synchronized(lock) {
      FilterWorker thread = renderThread;
      if(thread != null) {
        com.google.android.gms.internal.measurement.F_2 handler = (com.google.android.gms.internal.measurement.F_2)thread.payload;
        handler.post(runnable);
      }
    }
  }

  /**
   * Returns at once if a worker exists. Otherwise it starts one at lowest priority and waits for
   * it to signal before using its payload.
   */
  public static void startThread(Context context) {
    synchronized(lock) {
      if(renderThread != null) {
        return;
      }

      renderThread = new FilterWorker();
      renderThread.setPriority(Thread.MIN_PRIORITY);
      renderThread.start();
    }

    // block until the worker thread notifies
    synchronized(renderThread) {
      try {
        // The worker's payload is read only after this wait returns.
        renderThread.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    com.google.android.gms.internal.measurement.F_2 handler = (com.google.android.gms.internal.measurement.F_2)renderThread.payload;
    handler.post(new DeferredTask(6, context));
  }

  /**
   * While jobs are pending, only quitPending is set, and releaseThread completes the quit later.
   */
  public static void stopThread() {
    synchronized(lock) {
      FilterWorker thread = renderThread;
      if(thread != null) {
        if(pendingCount > 0) {
          quitPending = true;
          return;
        }

        Looper looper = (Looper)thread.owner;
        looper.quit();
        renderThread = null;
        return;
      }
    }
  }

  /**
   * Throws on any code other than success. The message shows the code in hex; for example, 12289
   * prints as 0x3001.
   */
  public static void checkEglError(String operation) {
    int error = EGL14.eglGetError();
    // 12288 is EGL_SUCCESS
    if(error != 12288) {
      throw new GlException(operation + ": EGL error: 0x" + Integer.toHexString(error));
    }
  }

}
