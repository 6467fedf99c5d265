/*
 * Keeps a small pool of OpenGL ES 2.0 offscreen framebuffers, each pairing an RGBA color texture
 * with a 16-bit depth renderbuffer, and offers helpers that draw a full-viewport quad and read
 * pixels back into a Bitmap. init must run first, because it fills the fbos list with
 * MAX_FBO_COUNT empty slots that getNewFBOIndex later fills or evicts. bindFbo(w, h) reuses the
 * tightest existing buffer up to three times the requested area; otherwise it frees a slot, builds
 * a buffer with initFrameBuffer, binds it and records the slot index in currentFBO. Every method
 * issues GL calls, so it must run on a thread with a current GLES context.
 */
package com.bravotec.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;

import static android.opengl.GLES20.*;

public class GLFrameBuffer {


    /**
     * GL object names of one framebuffer: id is the framebuffer, renderBufferId its depth
     * renderbuffer, textureId its color texture, and width and height are in SIZE_UNIT units as
     * rounded by initFrameBuffer.
     */
    public static class FBO {
        public int id;
        public int renderBufferId;
        public int textureId;
        public int width;
        public int height;
        /**
         * When true, getNewFBOIndex will not evict this buffer, but getAcceptableFBO can still
         * pick it for reuse by size.
         */
        public boolean readLock = false;

        public FBO(
                int id, int renderBufferId, int textureId, int width, int height) {
            this.id = id;
            this.renderBufferId = renderBufferId;
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Sizes are divided by this and rounded up before allocation or matching; with a value of 1
     * they pass through unchanged, while a unit of 16 would turn 100 into 7.
     */
    public static final int SIZE_UNIT = 1;

    /**
     * Static and false unless set elsewhere; it gates the timing logs in initFrameBuffer,
     * fboToBitmap and copyFboIntoBitmap.
     */
    static boolean LOG;

    /**
     * Number of null slots init appends to fbos, and so the pool capacity getNewFBOIndex can fill.
     */
    public int MAX_FBO_COUNT = 1;
    /**
     * Optional per-slot cap: slot i only accepts requests whose width and height are both at most
     * MAX_SIZES[i]; slots past the array's end have no cap, so the empty default caps nothing.
     */
    public int[] MAX_SIZES = new int[]{};
    /**
     * Indexed by slot; a null entry is a free slot, and the list stays empty until init runs.
     */
    public ArrayList<FBO> fbos = new ArrayList<>();
    /**
     * Slot index (not GL name) of the bound buffer, or -1 after unbindFbo or before any bind.
     */
    public int currentFBO = -1;

    public int fboId;
    public int fboTexId;
    public int vertexShaderHandle;

    private int mMVPMatrixHandle;
    private float[] projectionMatrix = new float[16];
    private float[] viewMatrix = new float[16];
    private float[] modelMatrix = new float[16];

    /**
     * Reads a single pending error with glGetError and logs it with the op label; codes outside
     * the five listed are ignored, and any further queued errors stay for the next call.
     */
    public static void checkGLES20Error(String op) {
        int error;
        if (0 != (error = glGetError())) {
            switch (error) {
                case GL_INVALID_ENUM:
                    Log.d(TAG,"Error GL_INVALID_ENUM after " + op);
                    break;
                case GL_INVALID_VALUE:
                    Log.d(TAG,"Error GL_INVALID_VALUE after " + op);
                    break;
                case GL_INVALID_OPERATION:
                    Log.d(TAG, "Error GL_INVALID_OPERATION after " + op);
                    break;
                case GL_INVALID_FRAMEBUFFER_OPERATION:
                    Log.d(TAG, "Error GL_INVALID_FRAMEBUFFER_OPERATION after " + op);
                    break;
                case GL_OUT_OF_MEMORY:
                    Log.d(TAG, "Error GL_OUT_OF_MEMORY after " + op);
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same check as checkGLES20Error, but a known error code becomes an OpenGLException naming the
     * code and op instead of a log line.
     */
    public static void throwIfGLES20Error(String op) {
        int error;
        if (0 != (error = glGetError())) {
            switch (error) {
                case GL_INVALID_ENUM:
                    throw new GLFrameBufferWorker.OpenGLException("Error GL_INVALID_ENUM after " + op);
                case GL_INVALID_VALUE:
                    throw new GLFrameBufferWorker.OpenGLException("Error GL_INVALID_VALUE after " + op);
                case GL_INVALID_OPERATION:
                    throw new GLFrameBufferWorker.OpenGLException("Error GL_INVALID_OPERATION after " + op);
                case GL_INVALID_FRAMEBUFFER_OPERATION:
                    throw new GLFrameBufferWorker.OpenGLException("Error GL_INVALID_FRAMEBUFFER_OPERATION after " + op);
                case GL_OUT_OF_MEMORY:
                    throw new GLFrameBufferWorker.OpenGLException("Error GL_OUT_OF_MEMORY after " + op);
                default:
                    return;
            }
        }
    }

    /**
     * Looks the buffer up by its GL framebuffer name, not by slot index; an unknown name is
     * silently ignored.
     */
    public void setReadLock(int fboId, boolean readLock) {
        FBO fbo = getFBOById(fboId);
        if (fbo != null) {
            fbo.readLock = readLock;
        }
    }

    /**
     * Linear scan by GL framebuffer name, skipping free slots; returns null when no slot holds
     * that name.
     */
    public FBO getFBOById(int fboId) {
        for (FBO fbo : fbos) {
            // Slots may be empty
            if (fbo != null && fbo.id == fboId)
                return fbo;
        }
        return null;
    }

    /**
     * Maps xyz positions to 2D coordinates by scaling x by ratio, keeping y and dropping z; for
     * example, with ratio 2, {-1,-1,0, 1,-1,0, -1,1,0} becomes {-2,-1, 2,-1, -2,1}.
     */
    public static float[] positionToTextureCoordinates(float[] p, float ratio) {
        // Integer division, so trailing values that do not form a full xyz triple are ignored.
        int n = p.length / 3;
        float[] text = new float[n * 2];
        for (int i = 0; i < n; i++) {
            int i_ = i * 2;
            int i3 = i * 3;
            text[i_] = (p[i3]) * ratio;
            text[i_ + 1] = p[i3 + 1];
        }
        return text;
    }

    /**
     * Uids are generated once at class load; the getters below compile under these same uids on
     * each call.
     */
    public static long vertexShaderUid = GLUtilities.generateUid();
    public static long vertexShader2Uid = GLUtilities.generateUid();
    /**
     * Compiles the pass-through vertex shader source under vertexShaderUid and returns the uid;
     * the shader copies a_OutCoordinate and a_Color into varyings and places each vertex at
     * u_MVPMatrix times a_Position.
     */
    public static long getVertexShaderUid() {
        String vertexShader =
        // vertex shader
        "uniform mat4 u_MVPMatrix;      \n"     // A constant representing the combined model/view/projection matrix.
                + "attribute vec4 a_Position;     \n"     // Per-vertex position information we will pass in.
                + "attribute vec4 a_Color;        \n"     // Per-vertex color information we will pass in.
                + "attribute vec2 a_OutCoordinate;\n"     // Per-vertex output coordinate we will pass in.
                + "varying vec2 v_OutCoordinate;  \n"     // This will be passed into the fragment shader.
                + "varying vec4 v_Color;          \n"     // This will be passed into the fragment shader.
                + "void main()                    \n"     // The entry point for our vertex shader.
                + "{                              \n"
                // Pass through the coordinate and the color.
                + "   v_OutCoordinate = a_OutCoordinate; \n"
                + "   v_Color = a_Color;          \n"
                // multiply the model/view/projection matrix by the vertex position.
                // to obtain the final position.
                + "   gl_Position = u_MVPMatrix   \n"
                + "               * a_Position;   \n"
                + "}                              \n";
        GLUtilities.compileShader(vertexShaderUid, vertexShader, GLES20.GL_VERTEX_SHADER);
        return vertexShaderUid;
    }

    /**
     * Same source and behavior as getVertexShaderUid, but registered under vertexShader2Uid so the
     * two compiled shaders are kept separately.
     */
    public static long getVertexShader2Uid() {
        String vertexShader =
        // vertex shader
        "uniform mat4 u_MVPMatrix;      \n"     // A constant representing the combined model/view/projection matrix.
                + "attribute vec4 a_Position;     \n"     // Per-vertex position information we will pass in.
                + "attribute vec4 a_Color;        \n"     // Per-vertex color information we will pass in.
                + "attribute vec2 a_OutCoordinate;\n"     // Per-vertex output coordinate we will pass in.
                + "varying vec2 v_OutCoordinate;  \n"     // This will be passed into the fragment shader.
                + "varying vec4 v_Color;          \n"     // This will be passed into the fragment shader.
                + "void main()                    \n"     // The entry point for our vertex shader.
                + "{                              \n"
                // Pass through the coordinate and the color.
                + "   v_OutCoordinate = a_OutCoordinate; \n"
                + "   v_Color = a_Color;          \n"
                // multiply the model/view/projection matrix by the vertex position.
                // to obtain the final position.
                + "   gl_Position = u_MVPMatrix   \n"
                + "               * a_Position;   \n"
                + "}                              \n";
        GLUtilities.compileShader(vertexShader2Uid, vertexShader, GLES20.GL_VERTEX_SHADER);
        return vertexShader2Uid;
    }

    /**
     * Sets the viewport, activates the program and uploads projection × view × model into
     * u_MVPMatrix, then runs task; no triangles are drawn here, so the task does the drawing with
     * this program and matrix in place.
     */
    public void renderRect(int width, int height, int programHandle, Runnable task) {
        checkGLES20Error("start");

        // Set the OpenGL viewport to the same size as the surface.
        glViewport(0, 0, width, height);
        // Aspect ratio of the target; it widens the frustum horizontally and scales texture x,
        // e.g. 200×100 gives 2.
        float ratio = (float) width / height;

        checkGLES20Error("glViewPort");

        float[] standardProjMatrix = new float[16];
        float[] mMVPMatrix = new float[16];
        // Frustum spans x from -ratio to ratio and y from -1 to 1, with near and far planes at 1
        // and 10.
        Matrix.frustumM(standardProjMatrix, 0, -ratio, ratio, -1, 1, 1, 10);
        // This multiplies the view matrix by the model matrix, then the projection matrix by the result.
        Matrix.multiplyMM(mMVPMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        // The projection goes on the left so it applies after view × model, giving P × V × M as
        // the shader expects.
        Matrix.multiplyMM(mMVPMatrix, 0, standardProjMatrix, 0, mMVPMatrix, 0);

        // Use the given program.
        GLES20.glUseProgram(programHandle);
        checkGLES20Error("glUseProgram");

        // Set program handles for vertex buffer drawing.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        // The location is kept in mMVPMatrixHandle and is the target of the upload that follows.
        checkGLES20Error("glGetUniformLocation");

        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        checkGLES20Error("glUniformMatrix4fv");

        // The first triangle covers the lower-left half of the square from -1 to 1 at z = 0.
        float[] plane_v = new float[] {
                // One triangle of the plane.
                -1.0f,
                -1.0f,
                0.0f,
                // p2
                1.0f,
                -1.0f,
                0.0f,
                // p3
                -1.0f,
                1.0f,
                0.0f,
        };

        ByteBuffer rectVb1 = ByteBuffer.allocateDirect(36)
                .order(ByteOrder.nativeOrder());
        FloatBuffer xVertexBuffer = rectVb1.asFloatBuffer();
        xVertexBuffer.put(plane_v).position(0);

        float plane_v2[] = new float[] {
                1.0f,
                -1.0f,
                0.0f,
                1.0f,
                1.0f,
                -1.0f,
                1.0f,
                0.0f,
        };

        ByteBuffer rectVb2 = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        FloatBuffer xVertexBuffer2 = rectVb2.asFloatBuffer();
        xVertexBuffer2.put(plane_v2).position(0);

        float[] p = plane_v;
        // Texture x is scaled by the aspect ratio while y is kept, as in
        // positionToTextureCoordinates.
        float[] text = positionToTextureCoordinates(p, ratio);
        ByteBuffer bb = ByteBuffer.allocateDirect(text.length * 4); // 4 bytes per float
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer xInCoordinateBuffer = bb.asFloatBuffer();
        xInCoordinateBuffer.put(text);
        xInCoordinateBuffer.position(0);

        p = plane_v2;
        text = positionToTextureCoordinates(p, ratio);
        bb = ByteBuffer.allocateDirect(text.length * 4); // 4 bytes per float
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer xInCoordinateBuffer2 = bb.asFloatBuffer();
        xInCoordinateBuffer2.put(text);
        xInCoordinateBuffer2.position(0);

        GLES20.glGetAttribLocation(programHandle, "a_Position");
        GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
        checkGLES20Error("glGetAttribLocation");

        // Runs last, after program and matrix are set, so anything the task draws uses them.
        task.run();

    }

    /**
     * Draws the full square as two triangles in the given program, passing positions straight to
     * clip space through an identity matrix, after clearing the bound target to opaque red and
     * running task.
     */
    public void renderRect2(int width, int height, int programHandle, Runnable task) {
        float ratio = (float) width / height;

        // Column-major identity, so a_Position values from -1 to 1 reach clip space unchanged and
        // the quad fills the viewport.
        float[] t = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        float[] mMVPMatrix = t;

        // Use the given program.
        GLES20.glUseProgram(programHandle);

        // Clears before task and drawing, so any area the triangles leave uncovered shows red.
        GLES20.glClearColor(1, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        int mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMVPMatrix, 0);

        // First triangle (-1,-1), (1,-1), (-1,1); together with plane_v2 below it tiles the whole
        // square along the diagonal from (1,-1) to (-1,1).
        float plane_v[] = new float[] {
                // First triangle of the plane.
                -1.0f,
                -1.0f,
                0.0f,
                // p2
                1.0f,
                -1.0f,
                0.0f,
                // p3
                -1.0f,
                1.0f,
                0.0f,
        };
        ByteBuffer rectVb1 = ByteBuffer.allocateDirect(36)
                .order(ByteOrder.nativeOrder());
        FloatBuffer xVertexBuffer = rectVb1.asFloatBuffer();
        xVertexBuffer.put(plane_v).position(0);

        float[] p = plane_v;
        float[] text = positionToTextureCoordinates(p, ratio);
        ByteBuffer bb = ByteBuffer.allocateDirect(text.length * 4); // 4 bytes per float
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer xInCoordinateBuffer = bb.asFloatBuffer();
        xInCoordinateBuffer.put(text);
        xInCoordinateBuffer.position(0);

        // Second triangle (1,-1), (1,1), (-1,1), sharing the diagonal edge with the first.
        float plane_v2[] = new float[] {
                // Second triangle of the plane.
                1.0f,
                -1.0f,
                0.0f,
                // p2
                1.0f,
                1.0f,
                0.0f,
                // p3
                -1.0f,
                1.0f,
                0.0f,
        };

        ByteBuffer rectVb2 = ByteBuffer.allocateDirect(36)
                .order(ByteOrder.nativeOrder());
        FloatBuffer xVertexBuffer2 = rectVb2.asFloatBuffer();
        xVertexBuffer2.put(plane_v2).position(0);


        p = plane_v2;
        text = positionToTextureCoordinates(p, ratio);
        bb = ByteBuffer.allocateDirect(text.length * 4); // 4 bytes per float
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer xInCoordinateBuffer2 = bb.asFloatBuffer();
        xInCoordinateBuffer2.put(text);
        xInCoordinateBuffer2.position(0);

        // Set program handles for vertex buffer drawing.
        int mPositionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        GLES20.glGetAttribLocation(programHandle, "a_Color");
        // The coordinate attribute is looked up by the name the shader in this class uses,
        // a_OutCoordinate.
        int inCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "a_OutCoordinate");
        checkGLES20Error("glGetAttribLocation");


        ByteBuffer bb2 = ByteBuffer.allocateDirect(48) // (4 bytes per float) * (4 values per vertex) * (3 vertices)
                .order(ByteOrder.nativeOrder());
        FloatBuffer XcolorBuffer = bb2.asFloatBuffer();
        float[] xNormalList = new float[] {
                1, 0, 0, 1, //  R
                0, 0, 1, 1, //  | B
                0, 1, 0, 1, //  G
        };
        XcolorBuffer.put(xNormalList).position(0);


        // Runs after the clear and uniform upload but before the draws, so the task can bind
        // textures or set extra uniforms for them.
        task.run();

        drawTriangle(xVertexBuffer, xInCoordinateBuffer, mPositionHandle, inCoordinateHandle);
        drawTriangle(xVertexBuffer2, xInCoordinateBuffer2, mPositionHandle, inCoordinateHandle);
    }

    /**
     * Points the position and coordinate attributes at client-side buffers and draws three
     * vertices as one triangle; both attribute arrays stay enabled afterward.
     */
    public void drawTriangle(FloatBuffer xVertexBuffer, FloatBuffer xInCoordinateBuffer, int vertexPositionHandle, int textureCoordHandle) {

        // glVertexAttribPointer reads from the buffer's current position, so it is reset to the
        // start each time.
        xVertexBuffer.position(0);
        // Stride 12 bytes is three floats per vertex, matching the xyz layout.
        GLES20.glVertexAttribPointer(vertexPositionHandle, 3, GLES20.GL_FLOAT,
                false, 12, xVertexBuffer);
        GLES20.glEnableVertexAttribArray(vertexPositionHandle);

        checkGLES20Error("glEnableVertexAttribArray - positionHandle");

        xInCoordinateBuffer.position(0);
        // Stride 8 bytes is two floats per vertex, matching the layout built by
        // positionToTextureCoordinates.
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, xInCoordinateBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);

        checkGLES20Error("glEnableVertexAttribArray - textureCoordinateHandle");

        // Draw the triangle
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
        // Only draw errors are checked here, and only one pending error is reported.
        checkGLES20Error("glDrawArrays");
    }

    /**
     * Binds the given framebuffer and sizes the viewport, runs task, then binds the default
     * framebuffer 0; the viewport is left as set, and if task throws the binding is not restored.
     */
    public static void renderToFBO(int frameBufferId, int width, int height, Runnable task) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
        task.run();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Creates a framebuffer with an RGBA texture as color attachment 0 and a DEPTH_COMPONENT16
     * renderbuffer as depth attachment, both sized in SIZE_UNIT units, and returns their names in
     * an FBO.
     */
    public static FBO initFrameBuffer(int width, int height) {
        Chrono chrono = null;
        if (LOG) {
            chrono = new Chrono();
        }
        if (LOG) chrono.setPrefix("GLTIME ");
        if (LOG) chrono.start("initFrameBuffer");

        // Rounds up to whole units, so the stored FBO size is in units, the same scale
        // getAcceptableFBO compares against.
        width = (int) Math.ceil(width / (float) SIZE_UNIT);
        height = (int) Math.ceil(height / (float) SIZE_UNIT);

        int[] t = new int[1];
        // The same one-element array is reused for each generated name, so every name is copied
        // out right after it is generated.
        glGenFramebuffers(1, t, 0);
        int frameBufferId = t[0];

        // create texture to render to
        glGenTextures(1, t, 0);
        // The texture gets storage with null data, so its contents are undefined until rendered
        // into.
        int textureID = t[0];

        glGenRenderbuffers(1, t, 0);
        int renderBufferId = t[0];

        // Bind the newly created framebuffer
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);

        // Bind the newly created texture: all future texture functions will modify this texture
        glBindTexture(GLES20.GL_TEXTURE_2D, textureID);

        // Create the 2D texture
        glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, width,
                height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);

        // wrap coordinates u (x): GL_CLAMP_TO_EDGE
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

        // wrap coordinates v (y): GL_CLAMP_TO_EDGE
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Linear scaling
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Linear filtering without mipmaps, so the texture is sampleable without generating mipmap
        // levels.
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // bind the render buffer.
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBufferId);

        // create the depth render buffer storage.
        glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

        // Attach the texture as color attachment.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureID, 0);

        // Bind renderbuffer to depth attachment.
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBufferId);

        // Binds texture, renderbuffer and framebuffer back to 0, so the caller afterward sees
        // defaults rather than whatever was bound before the call.
        glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (LOG) chrono.stop();
        if (LOG) chrono.logAll(TAG);

        return new FBO(frameBufferId, renderBufferId, textureID, width, height);
    }

    /**
     * Frees a slot for a w×h buffer: the first empty slot whose cap allows the size wins;
     * otherwise a random occupied, unlocked, allowed slot is picked and its GL objects are
     * deleted. Throws if no slot qualifies, which includes a pool init never filled.
     */
    protected int getNewFBOIndex(int width, int height) {
        width = (int) Math.ceil(width / (float) SIZE_UNIT);
        height = (int) Math.ceil(height / (float) SIZE_UNIT);
        // Holds occupied, unlocked slots that fit the size cap, the pool of eviction candidates.
        ArrayList<Integer> potentialFbos = new ArrayList<>(MAX_FBO_COUNT);
        int candidate = -1;
        for (int i = 0; i < fbos.size(); i++) {
            // A slot is capped only when MAX_SIZES has an entry for its index; a cap of 512
            // rejects a 600×100 request.
            if (MAX_SIZES.length > i) {
                int maxSize = MAX_SIZES[i];
                if (maxSize < width || maxSize < height) continue;
            }
            FBO fbo = fbos.get(i);
            // Empty slots beat eviction immediately, so an existing buffer is deleted only when
            // the pool is full.
            if (fbo == null) {
                candidate = i;
                break;
            } else if (!fbo.readLock) {
                potentialFbos.add(i);
            }
        }

        if (candidate < 0) {
            if (potentialFbos.isEmpty()) {
                throw new RuntimeException("Cannot allocate new Framebuffer for size " + width + "x" + height);
            }
            // Random choice among candidates using the shared RND, so which buffer is evicted
            // varies between runs.
            int choice = potentialFbos.get(RND.nextInt(potentialFbos.size()));
            candidate = choice;
        }

        // Releases and nulls the chosen slot, so on return the index always refers to an empty
        // slot.
        FBO fbo = fbos.get(candidate);
        if (fbo != null) {
            release(fbo);
            fbos.set(candidate, null);
        }
        return candidate;
    }

    /**
     * Returns the slot whose buffer covers w×h with the smallest area ratio not above
     * maxSizeRatio, or -1; empty slots are skipped and readLock is not checked.
     */
    public int getAcceptableFBO(int w, int h, float maxSizeRatio) {
        w = (int) Math.ceil(w / (float) SIZE_UNIT);
        h = (int) Math.ceil(h / (float) SIZE_UNIT);
        // With w or h at 0 this is 0, and any buffer with nonzero area then yields an infinite
        // ratio and is skipped.
        int size = w*h;
        int candidate = -1;
        for (int i = 0; i < fbos.size(); i++) {
            FBO fbo = fbos.get(i);
            if (fbo == null) {
                continue;
            }
            if (fbo.width < w || fbo.height < h) continue;
            float ratio = (fbo.width * fbo.height) / (float) size;
            // Equal ratios pass, so with ties the later slot wins.
            if (ratio > maxSizeRatio) continue;

            candidate = i;
            // Lowers the bar to this ratio, so later slots must fit at least as tightly; for a
            // 100×100 request, 200×100 (ratio 2) gives way to 120×120 (ratio 1.44).
            maxSizeRatio = ratio;
        }
        return candidate;
    }


    /**
     * Binds an existing buffer up to three times the requested area, or creates one in a freed
     * slot; the viewport is set to the raw w×h, not the buffer's size.
     */
    public void bindFbo(int w, int h) {
        int index = getAcceptableFBO(w, h, 3.0f);
        if (index < 0) {
            // Freeing the slot before initFrameBuffer keeps the pool at its slot count;
            // getNewFBOIndex throws if no slot can be freed.
            int fboIndex = getNewFBOIndex(w, h);
            FBO fbo = initFrameBuffer(w, h);
            fbos.set(fboIndex, fbo);
            bindFbo(fboIndex, w, h);
        } else {
            bindFbo(index, w, h);
        }
    }

    /**
     * The slot must hold a buffer, since its GL name is read directly; currentFBO is updated
     * before that read.
     */
    public void bindFbo(int fboIndex, int w, int h) {
        currentFBO = fboIndex;
        FBO fbo = fbos.get(fboIndex);
        glBindFramebuffer(GL_FRAMEBUFFER, fbo.id);
        glViewport(0, 0, w, h);
    }

    /**
     * Restores the default framebuffer and marks that no pooled buffer is bound.
     */
    public void unbindFbo() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        currentFBO = -1;
    }

    /**
     * Removes all slots without deleting GL objects; the pool then has no slots, so init must run
     * again before getNewFBOIndex can succeed.
     */
    public void clear() {
        fbos.clear();
    }

    /**
     * Deletes the renderbuffer, framebuffer and texture names but leaves the FBO in its slot;
     * getNewFBOIndex nulls the slot itself after calling this.
     */
    public void release(FBO fbo) {
        if (fbo == null) {
            return;
        }
        // One reusable array carries each name in turn to the delete calls.
        int[] i = new int[1];
        i[0] = fbo.renderBufferId;
        glDeleteRenderbuffers(1, i, 0);
        i[0] = fbo.id;
        glDeleteFramebuffers(1, i, 0);
        i[0] = fbo.textureId;
        glDeleteTextures(1, i, 0);
    }

    /**
     * Appends MAX_FBO_COUNT empty slots, so a second call doubles the pool, then sets the view and
     * model matrices used by renderRect.
     */
    public void init() {
        // Slots are appended rather than reset, so existing buffers keep their indices.
        for (int i = 0; i < MAX_FBO_COUNT; i++) {
            fbos.add(null);
        }

        // Position the eye in front of the origin.
        final float eyeX = 0.0f;
        final float eyeY = 0.0f;
        final float eyeZ = 1.0f;
        // We are looking toward the distance
        final float lookX = 0.0f;
        final float lookY = 0.0f;
        final float lookZ = -5.0f;
        // Set our up vector. This is where our head would be pointing were we holding the camera.
        final float upX = 0.0f;
        final float upY = 1.0f;
        final float upZ = 0.0f;
        // Eye at (0,0,1) looking toward (0,0,-5) with y up, so the z = 0 quad lies one unit in
        // front of the eye.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ,
                upX, upY, upZ);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Boxed so callers can tell no bound buffer (null) from a real framebuffer name.
     */
    public Integer getCurrentFBOId() {
        if (currentFBO >= 0 && currentFBO < fbos.size()) {
            FBO fbo = fbos.get(currentFBO);
            return fbo != null ? fbo.id : null;
        }
        return null;
    }

    /**
     * Color texture of the bound slot, or null when nothing is bound or the slot is empty.
     */
    public Integer getCurrentFBOTexId() {
        if (currentFBO >= 0 && currentFBO < fbos.size()) {
            FBO fbo = fbos.get(currentFBO);
            return fbo != null ? fbo.textureId : null;
        }
        return null;
    }

    /**
     * Reads a width×height RGBA block from the bound framebuffer into a new ARGB_8888 Bitmap; GL
     * rows start at the bottom, so the Bitmap's first row is the lowest framebuffer row.
     */
    public static Bitmap fboToBitmap(int x, int y, int width, int height) {
        long time0 = System.currentTimeMillis();

        // Four bytes per pixel for RGBA with unsigned bytes, e.g. 64×32 needs 8192 bytes.
        ByteBuffer buff = ByteBuffer.allocateDirect(width * height * 4);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.rewind();
        long time1 = System.currentTimeMillis();
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buff);
        long time2 = System.currentTimeMillis();
        // ARGB_8888 stores bytes in RGBA order in memory, matching the read layout, so the bytes
        // are copied without conversion.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buff);
        long time3 = System.currentTimeMillis();
        if (LOG)
            Log.d(TAG, "********* READ TIME: buffer: " + (time1 - time0) + " glRead: " + (time2 - time1) + " Bitmap: " + (time3 - time2));
        return bmp;
    }

    /**
     * Same read as fboToBitmap but into a caller-supplied Bitmap, which must be ARGB_8888 and need
     * no more bytes than width×height×4.
     */
    public static void copyFboIntoBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        long time0 = System.currentTimeMillis();

        ByteBuffer buff = ByteBuffer.allocateDirect(width * height * 4);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.rewind();
        long time1 = System.currentTimeMillis();
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buff);
        long time2 = System.currentTimeMillis();
        // Copies from the buffer start, filling the bitmap row by row in GL's bottom-up order.
        bitmap.copyPixelsFromBuffer(buff);
        long time3 = System.currentTimeMillis();
        if (LOG)
            Log.d(TAG, "********* READ TIME: buffer: " + (time1 - time0) + " glRead: " + (time2 - time1) + " Bitmap: " + (time3 - time2));
    }

    /**
     * Log tag shared by the error and timing logs; toString on a Class prefixes the name with
     * "class ".
     */
    public static final String TAG = GLFrameBuffer.class.toString();

    /**
     * Shared random source used only to choose which buffer getNewFBOIndex evicts.
     */
    public static final Random RND = new Random();

    /**
     * Same pass-through vertex source the two uid getters compile, kept as a constant for direct
     * use.
     */
    public static final String vertexShader =
            // vertex shader
            "uniform mat4 u_MVPMatrix;      \n"     // A constant representing the combined model/view/projection matrix.
            + "attribute vec4 a_Position;     \n"     // Per-vertex position information we will pass in.
            + "attribute vec4 a_Color;        \n"     // Per-vertex color information we will pass in.
            + "attribute vec2 a_OutCoordinate;\n"     // Per-vertex output coordinate we will pass in.
            + "varying vec2 v_OutCoordinate;  \n"     // This will be passed into the fragment shader.
            + "varying vec4 v_Color;          \n"     // This will be passed into the fragment shader.
            + "void main()                    \n"     // The entry point for our vertex shader.
            + "{                              \n"
            // Pass through the coordinate and the color.
            + "   v_OutCoordinate = a_OutCoordinate; \n"
            + "   v_Color = a_Color;          \n"
            // multiply the model/view/projection matrix by the vertex position.
            // to obtain the final position.
            + "   gl_Position = u_MVPMatrix   \n"
            + "               * a_Position;   \n"
            + "}                              \n";
 }
