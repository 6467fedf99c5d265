/*
 * Runs fragment programs on one background thread that owns an EGL context. start launches the
 * looper thread and posts initGl to it, which builds a pbuffer context and a frame buffer pool;
 * runProgram posts a render job there and blocks until the job signals completion; render links
 * the DefaultProgram, draws it tile by tile and returns a bitmap or a kept texture. The static
 * users count, guarded by lock, lets stop defer quitting until releaseThread sees the last job
 * finish.
 */
package com.bravotec.util;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.ImageTransformGL;

import app.render2.ProgramEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide EGL state and one render worker. Every field is static, so initGl and start
 * set up a single shared context and thread.
 */
public abstract class GLFrameBufferWorker {

  /**
   * EGL handles made by initGl on the render thread and destroyed by RenderThread after its looper
   * quits.
   */
  public static EGLDisplay eglDisplay;
  public static EGLSurface eglSurface;
  public static EGLContext eglContext;

  /**
   * The frame buffer pool render draws into; assigned only after its init succeeds, and null
   * before initGl gets that far.
   */
  public static GLFrameBuffer renderer;

  /**
   * GL limits read at the end of initGl; both stay 0 until then.
   */
  public static int maxTextureSize;
  public static int maxArraySize;

  /**
   * The running worker, read and replaced only under lock; null when no worker is up, which makes
   * postToRenderThread drop jobs.
   */
  public static RenderThread instance;
  /**
   * users and quitPending are only touched under lock. A stop request made while jobs are
   * pending is deferred until releaseThread brings the count to zero.
   */
  public static int users;
  public static boolean quitPending;
  public static final Object lock = new Object();
  /**
   * Class.toString gives "class " followed by the full class name.
   */
  public static final String logTag = GLFrameBufferWorker.class.toString();

  /**
   * Unchecked, so it passes out of the posted lambdas; runProgram's job stores it in
   * result.throwable.
   */
  public static class OpenGLException extends RuntimeException {
    public OpenGLException(String message) {
      super(message);
    }
  }

  /**
   * What a run gives back: the bitmap read from the frame buffer, or with output mode 3 the id of
   * the texture it was drawn into; throwable is set when the run failed.
   */
  public static class RenderResult {
    public Bitmap bitmap;
    public int texId;
    /**
     * Stays null after a successful run; the job in runProgram sets it from whatever render
     * throws.
     */
    public Throwable throwable;
  }

  /**
   * A fragment program with the uniforms and textures it is to be drawn with. The source is made
   * by programGenerator only when no program is linked under uid yet.
   *
   * Uniform types: 10 int, 21 float, 22 vec2, 23 vec3, 24 vec4, 33 mat3, 34 mat4, 205 int[],
   * 210 float[], 220 vec2[], 240 vec4[]; sampler types: 100 linear, 101 nearest, 102 linear
   * repeating, 103 nearest repeating (clamped at the edges otherwise), 110 a texture id.
   */
  public static class DefaultProgram {
    /**
     * Evaluated on the render thread, inside render, and only when findProgram has no entry for
     * uid.
     */
    public final Generator<String> programGenerator;
    /**
     * Key for both the compiled fragment shader and the linked program, so programs sharing a uid
     * reuse whichever was linked first.
     */
    public long uid;
    /**
     * Insertion ordered, each entry {type, value}; adding a name again replaces its value but
     * keeps its first position.
     */
    public final LinkedHashMap<String, Object[]> uniforms = new LinkedHashMap<>();
    /**
     * Each entry is {name, type, unit, bitmap or texture id}; its index matches the array
     * loadTextures returns.
     */
    public final ArrayList<Object[]> textures = new ArrayList<>();

    public DefaultProgram(Generator<String> programGenerator) {
      this.programGenerator = programGenerator;
    }

    public void setUid(long uid) {
      this.uid = uid;
    }

    public void add(String name, int type, Object value) {
      uniforms.put(name, new Object[]{type, value});
    }

    public void add(String name, int type, float value) {
      // The cast to Object routes the call to the Object overload; without it this method would
      // call itself.
      add(name, type, (Object)value);
    }

    public void add(String name, int type, int value) {
      add(name, type, (Object)value);
    }

    public void add(String name, int type, boolean value) {
      // A boolean is stored as int 1 or 0, matching type 10.
      add(name, type, (Object)(value ? 1 : 0));
    }

    public void add(String name, int type, float[] value) {
      add(name, type, (Object)value);
    }

    public void add(String name, int type, int[] value) {
      add(name, type, (Object)value);
    }

    /**
     * A sampler named name on texture unit unit: a bitmap (type 100 linear, 101 nearest).
     */
    public void add(String name, int type, int unit, Bitmap bitmap) {
      // A list, unlike uniforms: adding the same name twice keeps both entries, and both are
      // uploaded.
      textures.add(new Object[]{name, type, unit, bitmap});
    }

    /**
     * A sampler named name on texture unit unit, reading a texture already drawn (type 110).
     */
    public void add(String name, int type, int unit, int texId) {
      textures.add(new Object[]{name, type, unit, texId});
    }

    /**
     * u_TexN with its transform u_TexNTransform and size u_TexNDim, mirrored at the edges.
     */
    public void addTexture(int unit, Bitmap bitmap, float[] transform) {
      addTexture(unit, bitmap, transform, 100);
    }

    public void addTextureRepeat(int unit, Bitmap bitmap, float[] transform) {
      addTexture(unit, bitmap, transform, 102);
    }

    public void addTextureRepeatNN(int unit, Bitmap bitmap, float[] transform) {
      addTexture(unit, bitmap, transform, 103);
    }

    void addTexture(int unit, Bitmap bitmap, float[] transform, int type) {
      // A null bitmap adds nothing, so none of the three uniforms for that unit are set.
      if(bitmap == null) {
        return;
      }
      // For unit 2 this sets u_Tex2, u_Tex2Transform as a mat3 and u_Tex2Dim as (width, height).
      add("u_Tex" + unit, type, unit, bitmap);
      // apply passes this with count 1 to glUniformMatrix3fv, which reads the first 9 floats.
      add("u_Tex" + unit + "Transform", 33, transform);
      add("u_Tex" + unit + "Dim", 22, new float[]{bitmap.getWidth(), bitmap.getHeight()});
    }

    /**
     * Uploads the bitmaps; returns the texture names made, for deleteTextures.
     */
    int[] loadTextures() {
      // Entries of type 110 keep 0 here; apply binds their stored id instead, and render's cleanup
      // skips the 0.
      int[] made = new int[textures.size()];
      for(int i = 0; i < made.length; i++) {
        Object[] t = textures.get(i);
        int type = (Integer)t[1];
        if(type == 110) {
          continue;
        }
        Bitmap bitmap = (Bitmap)t[3];
        // Any other type, including 100, gets a linear clamped texture.
        made[i] = type == 101 ? GLUtilities.createNearestTexture(bitmap)
            : type == 102 ? GLUtilities.createLinearRepeatTexture(bitmap)
            : type == 103 ? GLUtilities.createNearestRepeatTexture(bitmap)
            : GLUtilities.createLinearTexture(bitmap);
      }
      return made;
    }

    /**
     * Binds the textures and sets the uniforms of the program in use.
     */
    void apply(int glProgram, int[] made) {
      // Loops over made, so textures added after loadTextures are neither bound nor set; each
      // sampler uniform gets its unit number, not the texture name.
      for(int i = 0; i < made.length; i++) {
        Object[] t = textures.get(i);
        int unit = (Integer)t[2];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (Integer)t[1] == 110 ? (Integer)t[3] : made[i]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(glProgram, (String)t[0]), unit);
      }
      for(Map.Entry<String, Object[]> e : uniforms.entrySet()) {
        // A name the program does not use gives location -1, which GL silently ignores in the
        // glUniform calls below.
        int location = GLES20.glGetUniformLocation(glProgram, e.getKey());
        int type = (Integer)e.getValue()[0];
        Object v = e.getValue()[1];
        // Narrowed so the Float casts below hold; a boxed 0.5 double becomes 0.5f.
        if(v instanceof Double) {
          v = ((Double)v).floatValue();
        }
        switch(type) {
          case 10:
            // A Float is truncated toward zero, so 2.7f sets 2; any other value must be an
            // Integer.
            GLES20.glUniform1i(location, v instanceof Float ? (int)(float)(Float)v : (Integer)v);
            break;
          case 21:
            // An Integer is widened, so 3 sets 3.0f.
            GLES20.glUniform1f(location, v instanceof Integer ? (float)(Integer)v : (Float)v);
            break;
          case 22:
            GLES20.glUniform2fv(location, 1, (float[])v, 0);
            break;
          case 23:
            GLES20.glUniform3fv(location, 1, (float[])v, 0);
            break;
          case 24:
            GLES20.glUniform4fv(location, 1, (float[])v, 0);
            break;
          case 33:
            GLES20.glUniformMatrix3fv(location, 1, false, (float[])v, 0);
            break;
          case 34:
            GLES20.glUniformMatrix4fv(location, 1, false, (float[])v, 0);
            break;
          case 205:
            // Array types take their element count from the array; 205 and 210 use one value per
            // element.
            GLES20.glUniform1iv(location, ((int[])v).length, (int[])v, 0);
            break;
          case 210:
            GLES20.glUniform1fv(location, ((float[])v).length, (float[])v, 0);
            break;
          case 220:
            // Two floats per element, so 6 floats set 3 vec2s.
            GLES20.glUniform2fv(location, ((float[])v).length / 2, (float[])v, 0);
            break;
          case 240:
            // Four floats per element, so 8 floats set 2 vec4s.
            GLES20.glUniform4fv(location, ((float[])v).length / 4, (float[])v, 0);
            break;
          default:
            // Raised on the render thread mid-apply; runProgram's job catches it into
            // result.throwable.
            throw new OpenGLException("Unknown uniform type " + type + " for " + e.getKey());
        }
      }
    }
  }

  /**
   * The render thread: a looper that runs the posted jobs with the EGL context current, and
   * releases the EGL resources once the looper quits.
   */
  public static class RenderThread extends Thread {
    /**
     * Both are null until run reaches its synchronized block; start waits for that before reading
     * handler.
     */
    public Looper looper;
    public Handler handler;

    @Override
    public void run() {
      // Must precede myLooper, which returns null on a thread without a prepared looper.
      Looper.prepare();
      // looper and handler are set before notify under this thread's monitor, so a thread
      // waiting on it can read them once woken.
      synchronized(this) {
        looper = Looper.myLooper();
        handler = new Handler(looper);
        notify();
      }
      // Blocks until looper.quit from stop or releaseThread; only then does the teardown below
      // run, still on this thread where the context is current.
      Looper.loop();
      // An IllegalArgumentException during EGL teardown is ignored, and the caches are still
      // cleared.
      try {
        // Releasing the thread's current context first lets the surface and context be destroyed
        // rather than only marked for deletion.
        EGL14.eglReleaseThread();
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
      } catch (IllegalArgumentException e) {
      }
      // The pool, shaders and programs hold names from the destroyed context; clearing them runs
      // even when teardown threw.
      if(renderer != null) {
        renderer.clear();
      }
      GLUtilities.shaders.clear();
      GLUtilities.programs.clear();
    }
  }

  /**
   * Without ES 2.0 this only alerts or logs, and creates neither EGL state nor the pool.
   * eglMakeCurrent binds the context to the calling thread, so later GL calls must come from that
   * same thread.
   */
  public static void initGl(Context context) {
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    // 131072 (0x20000) is OpenGL ES 2.0
    if(activityManager.getDeviceConfigurationInfo().reqGlEsVersion < 131072) {
      if(context instanceof Activity) {
        // The alert text is a string resource, shown as a toast on the UI thread.
        showMessage((Activity)context, context.getString(2131886202));
      } else {
        Log.w(logTag, "Device does not have OpenGL ES 2.0");
      }
      // Leaves the EGL fields, renderer and limits as they were.
      return;
    }

    EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    eglDisplay = display;

    int[] version = new int[2];
    // Major version goes to version[0] and minor to version[1].
    EGL14.eglInitialize(display, version, 0, version, 1);
    // RGB colour buffer, ES 2 renderable, pbuffer surface
    int[] configAttribs = new int[]{EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER, EGL14.EGL_LEVEL, 0, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
    EGLConfig[] configs = new EGLConfig[1];
    int[] configCount = new int[1];
    // Asks for at most one matching config; configCount reports how many were returned.
    EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, configs.length, configCount, 0);
    // Throws OpenGLException on failure; start's posted job catches it and alerts or logs.
    checkEglError("eglChooseConfig");
    // Only the count says whether a config matched. If none did, configs[0] stays null.
    if(configCount[0] == 0) {
      throw new RuntimeException("TROUBLE! No config found.");
    }

    EGLConfig config = configs[0];
    // 64x64 pbuffer
    int[] surfaceAttribs = new int[]{EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};
    // render draws into the pool's frame buffers it binds, so this small surface mainly lets the
    // context become current.
    eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, config, surfaceAttribs, 0);

    checkEglError("eglCreatePbufferSurface");
    // client version 2
    int[] contextAttribs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
    // EGL_NO_CONTEXT: no objects are shared with another context.
    eglContext = EGL14.eglCreateContext(eglDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
    checkEglError("eglCreateContext");
    // initGl runs in the job start posts, so the context becomes current on the render thread,
    // where every render job also runs.
    EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    checkEglError("eglMakeCurrent");

    // Assigned to renderer only after init returns, so a throwing init leaves renderer unchanged.
    GLFrameBuffer pool = new GLFrameBuffer();
    // One buffer for the output and one for a texture kept for the next run (output mode 3).
    pool.MAX_FBO_COUNT = 2;
    pool.init();
    renderer = pool;
    // One array receives both limits. Each value is copied out before the next query overwrites
    // it.
    int[] limits = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, limits, 0);
    maxTextureSize = limits[0];
    GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, limits, 0);
    // This limit counts the vec4 uniform vectors available to the vertex shader.
    maxArraySize = limits[0];
  }

  static void showMessage(Activity activity, String message) {
    // initGl and start's job run on the render thread, and a toast needs the UI thread, hence
    // runOnUiThread.
    activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
  }

  /**
   * Called when a job finishes. The count never drops below 0, and a deferred quit runs only once
   * the last pending job is released.
   */
  public static void releaseThread() {
    synchronized(lock) {
      // Clamped so the count cannot go below 0.
      users = Math.max(0, users - 1);
      if(users == 0 && quitPending) {
        quitPending = false;
        RenderThread thread = instance;
        if(thread == null) {
          return;
        }

        // Ends Looper.loop in RenderThread.run, which then tears down EGL and clears the caches.
        thread.looper.quit();
        // Cleared under lock, so later posts are dropped and the next start makes a new worker.
        instance = null;
      }
    }
  }

  /**
   * Fits each bitmap to the output aspect ratio; for example, a 1920x1080 output gives 1.777….
   * Blocks until the render thread finishes, and rethrows any failure as EvalException.
   */
  public static Bitmap runFilter(EvalContext context, Bitmap[] bitmaps, int srcwidth, int srcheight) throws EvalException {
    // The grey-difference program, read from its raw resource.
    DefaultProgram glProgram = new DefaultProgram(() -> {
      Context ctx = context.context;
      try {
        return GLUtilities.getCodeFromInputStream(ctx.getResources().openRawResource(
            ctx.getResources().getIdentifier("color_greydiff", "raw", ctx.getPackageName())), context);
      } catch (java.io.IOException e) {
        // Wrapped so it leaves the lambda unchecked; runProgram's job stores it, and runFilter
        // turns it into a plain EvalException.
        throw new RuntimeException(e);
      }
    });
    // A fixed uid, so every call after the first reuses the program linked under it.
    glProgram.uid = 2312231L;
    float aspectRatio = (float)srcwidth / (float)srcheight;
    int index = 0;

    // Bitmap i becomes sampler u_Tex i on texture unit i.
    for(int count = bitmaps.length; index < count; ++index) {
      Bitmap bitmap = bitmaps[index];
      float bitmapAspect = (float)bitmap.getWidth() / (float)bitmap.getHeight();
      glProgram.addTexture(index, bitmap, ImageTransformGL.getFitTransform(bitmapAspect, aspectRatio, 0.0F, 0.0F, 1.0F, 0.0F).getArray());
    }

    // Type 21 sets a float uniform and type 10 an int.
    glProgram.add("u_AspectRatio", 21, aspectRatio);
    glProgram.add("u_BlendType", 10, 0);
    // Blocks the caller. Called from the render thread itself, the posted job could never run and
    // the wait would never end.
    RenderResult result = runProgram(null, "", glProgram, srcwidth, srcheight, 1024, 1);
    // With no worker nothing ran: throwable and bitmap are both null, so null is returned.
    Throwable error = result.throwable;
    if(error != null) {
      if(error instanceof EvalException) {
        throw (EvalException)error;
      } else {
        // Any other failure becomes an EvalException without the original cause.
        throw new EvalException();
      }
    } else {
      return result.bitmap;
    }
  }

  public static RenderResult runProgram(Task reporter, String programname, DefaultProgram program, int width, int height) {
    // The tile side is the larger dimension, so one tile covers the output: 800x600 draws a single
    // 800-pixel tile. Output mode 1 returns a bitmap.
    return runProgram(reporter, programname, program, width, height, Math.max(width, height), 1);
  }

  /**
   * Requires start to have run. With no worker, nothing is posted and nothing ends the wait.
   * The output is drawn in tiles of at most tileWidth pixels a side; outputMode 1 reads it into
   * a bitmap, 3 keeps it as a texture for the next run.
   */
  public static RenderResult runProgram(Task reporter, String programName, DefaultProgram uniformProgram, int resWidth, int resHeight, int tileWidth, int outputMode) {
    RenderResult result = new RenderResult();
    // A per-call monitor, separate from the class lock; done is an array so the lambda can set it.
    Object lock = new Object();
    boolean[] done = new boolean[1];
    synchronized(GLFrameBufferWorker.lock) {
      // Counted before posting, so a stop arriving while the job is queued or running only sets
      // quitPending.
      users++;
    }
    boolean posted = postToRenderThread(() -> {
      try {
        render(reporter, programName, uniformProgram, resWidth, resHeight, tileWidth, outputMode, result);
      } catch (Throwable t) {
        result.throwable = t;
      }
      // done is set under the same monitor before notify, and the waiter checks it in a loop, so a
      // notify sent before wait begins is not lost.
      synchronized(lock) {
        done[0] = true;
        lock.notify();
      }
      releaseThread();
    });
    if(!posted) {
      // Undoes the increment for a job that will never run.
      releaseThread();
    }
    synchronized(lock) {
      try {
        // Skipped entirely when not posted, so runProgram returns an empty result at once.
        while(posted && !done[0]) {
          lock.wait();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Runs on the render thread: links the program (once per uid), draws it into a frame buffer
   * tile by tile and reads the result.
   */
  static void render(Task reporter, String name, DefaultProgram program, int width, int height, int tileSize, int outputMode, RenderResult result) {
    // Declares the progress item once per name, with weight 1.
    if(reporter != null && !reporter.hasTaskItem(name)) {
      reporter.declareTaskItem(name, 1f);
    }
    long vertexKey = GLFrameBuffer.getVertexShaderUid();
    // On a miss the fragment source is generated, compiled under uid and linked with the shared
    // vertex shader, binding a_Position and a_OutCoordinate.
    ProgramEntry entry = GLUtilities.findProgram(program.uid);
    int glProgram;
    if(entry != null) {
      glProgram = entry.glProgram;
    } else {
      GLUtilities.compileShader(program.uid, program.programGenerator.eval(), GLES20.GL_FRAGMENT_SHADER);
      glProgram = GLUtilities.linkProgram(program.uid, vertexKey, program.uid, "a_Position", "a_OutCoordinate");
    }
    // Uploaded before the try; the finally deletes these whether drawing succeeds or throws.
    int[] made = program.loadTextures();
    try {
      renderer.bindFbo(width, height);
      // A tileSize of 0 or less is treated as 1.
      int tile = Math.max(1, tileSize);
      // Ceiling division per axis: 2000x1000 with tile 1024 gives 2 by 1, so 2 tiles.
      int tiles = ((width + tile - 1) / tile) * ((height + tile - 1) / tile);
      int drawn = 0;
      GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
      for(int y = 0; y < height; y += tile) {
        for(int x = 0; x < width; x += tile) {
          // The last tile in a row or column can reach past the buffer; drawing is still clipped
          // to the buffer's size.
          GLES20.glScissor(x, y, tile, tile);
          // The callback binds textures and sets uniforms again for each tile.
          renderer.renderRect2(width, height, glProgram, () -> program.apply(glProgram, made));
          // Waits for the tile to finish before reporting, so each report follows finished work;
          // with 2 tiles, progress goes 0.5 then 1.0.
          GLES20.glFinish();
          if(reporter != null) {
            reporter.reportProgress(name, ++drawn / (float)tiles);
          }
        }
      }
      // Turned off so later draws on this context are not clipped to the last tile.
      GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
      GLFrameBuffer.throwIfGLES20Error("render " + name);
      // A texture drawn by an earlier run is free again once read.
      for(Object[] t : program.textures) {
        if((Integer)t[1] == 110) {
          // Matches by texture id across the pool's buffers, skipping empty slots.
          for(GLFrameBuffer.FBO fbo : renderer.fbos) {
            if(fbo != null && fbo.textureId == (Integer)t[3]) {
              fbo.readLock = false;
            }
          }
        }
      }
      if(outputMode == 3) {
        GLFrameBuffer.FBO fbo = renderer.fbos.get(renderer.currentFBO);
        // readLock keeps this buffer's texture for the next run, which samples it as type 110 and
        // clears the lock in the loop above.
        fbo.readLock = true;
        result.texId = fbo.textureId;
      } else {
        // Any other mode reads width by height pixels from the origin of the bound buffer.
        result.bitmap = GLFrameBuffer.fboToBitmap(0, 0, width, height);
      }
      renderer.unbindFbo();
    } finally {
      for(int texture : made) {
        // Zero entries are type 110 slots, whose textures the pool owns, so they are not deleted
        // here.
        if(texture != 0) {
          GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
      }
    }
  }

  /**
   * Drops the runnable and returns false when no worker is running.
   */
  public static boolean postToRenderThread(Runnable runnable) {
    synchronized(lock) {
      RenderThread thread = instance;
      if(thread != null) {
        // The lock is held so stop cannot clear instance between the check and the post; post
        // returns false if the looper is already quitting.
        return thread.handler.post(runnable);
      }
      return false;
    }
  }

  /**
   * Returns at once if a worker exists, cancelling a deferred stop. Otherwise it starts one at lowest priority, waits for
   * its looper, and sets up GL on it.
   */
  public static void start(Context context) {
    RenderThread thread;
    synchronized(lock) {
      if(instance != null) {
        quitPending = false;
        return;
      }

      thread = new RenderThread();
      thread.setPriority(Thread.MIN_PRIORITY);
      // Holding the thread's monitor before start means run's notify cannot happen until wait
      // releases it, so it is never missed.
      synchronized(thread) {
        thread.start();
        // The worker's handler is read only after this wait returns.
        while(thread.handler == null) {
          try {
            thread.wait();
          } catch (InterruptedException e) {
            // An interrupt does not end the wait; the loop waits again until handler is set.
            e.printStackTrace();
          }
        }
      }
      // Published only after handler is ready, so postToRenderThread never sees a worker without
      // one.
      instance = thread;
    }

    // Posted outside lock; the GL setup runs on the worker, making the context current there.
    thread.handler.post(() -> {
      try {
        initGl(context);
      } catch (Throwable glError) {
        // A GL init failure alerts on an activity; otherwise it is only logged.
        if(context instanceof Activity) {
          // The resource string is formatted with the error message.
          showMessage((Activity)context, String.format(context.getString(2131886258), glError.getMessage()));
        } else {
          Log.w(logTag, "GL init failed (no activity to show alert): " + glError.getMessage());
        }
      }
    });
  }

  /**
   * While jobs are pending, only quitPending is set, and releaseThread completes the quit later.
   */
  public static void stop() {
    synchronized(lock) {
      RenderThread thread = instance;
      if(thread != null) {
        if(users > 0) {
          quitPending = true;
          return;
        }

        // Quits at once when no counted job is pending.
        thread.looper.quit();
        instance = null;
      }
    }
  }

  /**
   * Throws on any code other than success. The message shows the code in hex; for example, 12289
   * prints as 0x3001.
   */
  public static void checkEglError(String operation) {
    // eglGetError returns the calling thread's last error and resets it to success.
    int error = EGL14.eglGetError();
    if(error != EGL14.EGL_SUCCESS) {
      throw new OpenGLException(operation + ": EGL error: 0x" + Integer.toHexString(error));
    }
  }

}
