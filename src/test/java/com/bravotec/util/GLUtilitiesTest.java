/*
 * Covers the shader-source preprocessing in GLUtilities and one shutdown case of
 * GLFrameBufferWorker. Includes are registered under a name, either as fixed text or as a function
 * of parsed arguments. decodeLines replaces each #include line with that text. The third test
 * touches ImageTransformGL.Companion only to load that class before its tex include is expanded.
 */
package com.bravotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.ImageTransformGL;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLUtilitiesTest {

    @Test
    public void includeLinesAreReplacedByTheirText() {
        GLUtilities.addInclude("test_plain", "float x;");
        // For "test_args(u_P,4)" the lambda receives args.strings ["u_P", "4"] and yields "vec2
        // u_P[4];".
        GLUtilities.addInclude("test_args", args -> "vec2 " + args.strings[0] + "[" + args.strings[1] + "];");
        String code = GLUtilities.decodeLines("void a();\n#include test_plain\n#include test_args(u_P,4)", new EvalContext());
        // Every output line ends in a newline, including the last, though the input's last line
        // had none.
        assertEquals("void a();\nfloat x;\nvec2 u_P[4];\n", code);
    }

    @Test(expected = RuntimeException.class)
    public void anUnknownIncludeWithArgumentsThrows() {
        // No include named no_such_include is registered, so decoding this line must throw.
        GLUtilities.decodeLines("#include no_such_include(1)", new EvalContext());
    }

    @Test
    public void aShaderSourceExpandsTheIncludesOfImageTransformGL() throws Exception {
        ImageTransformGL.Companion.getClass();
        String source = "precision mediump float;\n#include tex(3)\nvoid main() {}\n";
        String code = GLUtilities.getCodeFromInputStream(
                new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), new EvalContext());
        // tex(3) must carry its argument into both names it produces: the sampler uniform u_Tex3
        // and the proj3 function.
        assertTrue(code.startsWith("precision mediump float;\nuniform sampler2D u_Tex3;\n"));
        assertTrue(code.contains("vec2 proj3(vec2 coord) {"));
        assertTrue(code.endsWith("void main() {}\n"));
    }

    @Test
    public void aRenderQueuedWhenTheWorkerStopsStillReturns() throws Exception {
        GLFrameBufferWorker.start(RuntimeEnvironment.getApplication());
        CountDownLatch busy = new CountDownLatch(1);
        GLFrameBufferWorker.postToRenderThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        GLFrameBufferWorker.DefaultProgram program = new GLFrameBufferWorker.DefaultProgram(() -> "void main() {}\n");
        // The render thread is held on the latch, so this runProgram call can only queue its work.
        // The thread is a daemon, so a call that never returns cannot keep the JVM alive.
        Thread caller = new Thread(() -> GLFrameBufferWorker.runProgram(null, "", program, 2, 1));
        caller.setDaemon(true);
        caller.start();
        // Polls until the caller blocks in WAITING, meaning its render is queued behind the busy
        // task. The loop also ends if the caller has already finished.
        while (caller.isAlive() && caller.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // the screen pauses while the render is still queued
        GLFrameBufferWorker.stop();
        // Releasing the latch only after stop keeps the render pending while the worker stops. The
        // 10 s join bound turns a hang into a test failure.
        busy.countDown();
        caller.join(10000);
        assertFalse(caller.isAlive());
    }
}
