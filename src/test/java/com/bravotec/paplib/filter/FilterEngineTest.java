/*
 * Tests the filter graph core: reading typed arguments and how a type error travels up through
 * nested filters, bookmarks written to and read back from shared preferences, a polynomial
 * parameter, concurrent evaluation on a worker queue, and halftone output. Small graphs are built
 * from the Sum helper, which adds two float arguments, with plain values wrapped in Constant. Most
 * evaluation goes through a single-threaded Evaluator given a Task whose run does nothing.
 */
package com.bravotec.paplib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.numbers.Polynomial;
import com.bravotec.paplib.filter.structural.Halftone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

    /**
     * A Task with an empty run, passed where evaluation expects a progress task.
     */
    private static Task reporter() {
        return new Task() {
            @Override
            public void run() {
            }
        };
    }

    private static Value evaluate(Filter f) {
        return new Evaluator().eval(f, reporter(), new EvalContext());
    }

    /**
     * Any operand that is not already a Filter is wrapped in a Constant, so tests can mix raw
     * values and subgraphs, as in sum(sum("x", 1f), 2f).
     */
    private static Sum sum(Object a, Object b) {
        Sum s = new Sum();
        s.setArg("a", a instanceof Filter ? (Filter) a : new Constant(a));
        s.setArg("b", b instanceof Filter ? (Filter) b : new Constant(b));
        return s;
    }

    @Test
    public void argumentOfTheWrongTypeRaisesIncorrectArgumentException() throws Exception {
        HashMap<String, Value> args = new HashMap<>();
        Value text = new Value("not a number");
        args.put("a", text);
        // getFloat on a string value must throw, and the exception must carry the very Value that
        // failed, checked by identity.
        try {
            Filter.getFloat("a", args);
            fail();
        } catch (IncorrectArgumentException e) {
            assertSame(text, e.value);
        }
        // the evaluator turns it into an error value
        Value v = evaluate(sum("not a number", 1f));
        // Evaluated through the graph, the string operand gives an error value whose payload
        // equals the offending value's string form.
        assertTrue(v.isError());
        assertEquals(text.toString(), v.getValue());
    }

    @Test
    public void propagateExceptionCarriesTheErrorValueUpTheGraph() {
        Value inner = evaluate(sum("x", 1f));
        // Three levels deep, sum(sum(sum("x", 1), 2), 3), the outer result carries the same error
        // payload as the one-level sum, so each parent passes the error on unchanged.
        Value outer = evaluate(sum(sum(sum("x", 1f), 2f), 3f));
        assertTrue(outer.isError());
        assertEquals(inner.getValue(), outer.getValue());
    }

    @Test
    public void bookmarkSavedIsReadBackWithItsState() {
        Context context = RuntimeEnvironment.getApplication();
        Constant source = new Constant(2f);
        Constant pre = new Constant(3f);
        Sum result = sum(source, pre);
        Bookmarks bookmarks = new Bookmarks();
        // The state is built from result, pre and source, and result adds pre to source, so a
        // correct read-back still evaluates to 2 + 3.
        Bookmarks.Bookmark bookmark = new Bookmarks.Bookmark(new FilterState(result, pre, source), bookmarks.generateName());
        bookmark.priority = 1;
        bookmark.accessCount = 4;
        bookmarks.addBookmark(bookmark);
        bookmarks.saveToSharedPreferences(context);

        // The loaded set starts empty and is filled only from the preferences saved just above.
        Bookmarks loaded = Bookmarks.notYetLoaded();
        loaded.loadFromSharedPreferences(context);
        assertEquals(1, loaded.getBookmarkCount());
        Bookmarks.Bookmark back = loaded.getBookmarkByKey(bookmark.key);
        assertEquals(bookmark.name, back.name);
        assertEquals(1, back.priority);
        assertEquals(4, back.accessCount);
        assertEquals(bookmark.saveDate, back.saveDate);
        assertEquals(result.getSHA1(), back.state.result.getSHA1());
        assertEquals(2f, ((Constant) back.state.source).getValue().getValue());
        assertEquals(3f, ((Constant) back.state.pre).getValue().getValue());
        // Evaluating the restored result gives 2 + 3 = 5, which shows the graph and both constants
        // were rebuilt and not only its signature.
        assertEquals(5f, (Float) evaluate(back.state.result).getValue(), 0f);
        assertTrue(loaded.contains(bookmark));
    }

    @Test
    public void polynomialOfARadiusIsTakenAtThatRadius() {
        // as Sharpen reads its blur radius: 0 + 0.1 * radius
        Value blurRadius = evaluate(Polynomial.create("radius", new Constant(20f), 0.0f, 0.1f));
        assertEquals(2f, (Float) blurRadius.getValue(), 1e-6f);
    }

    @Test
    public void parentOnSeveralWorkersGetsEveryArgumentOfItsChildren() throws Exception {
        MultithreadedEvaluator evaluator = new MultithreadedEvaluator();
        // The queue name given here must match the one passed to eval below.
        evaluator.createQueue("workers", 8, 0);
        try {
            // Twenty rounds repeat the concurrent case to give a race more chances to show.
            for (int round = 0; round < 20; round++) {
                // children finish on the other workers while the parent still fills in its constants
                Sum parent = sum((float) round, 1f);
                for (int i = 0; i < 400; i++)
                    parent.setArg("arg" + i, i % 2 == 0 ? new Constant(i) : sum(round * 1000f + i, 1f));
                CountDownLatch done = new CountDownLatch(1);
                Object[] result = new Object[1];
                evaluator.eval(parent, "workers", new EvalContext(), new MultithreadedEvaluator.EvalListener() {
                    @Override
                    public void onEvalResult(Filter filter, String argName, Value value) {
                        result[0] = value.getValue();
                        done.countDown();
                    }

                    @Override
                    public void onEvalError(Filter filter, String argName, String message) {
                        result[0] = message;
                        done.countDown();
                    }
                });
                // a lost argument leaves the parent unfinished, or finishing on a broken map
                assertTrue("round " + round, done.await(5, TimeUnit.SECONDS));
                // For round 3 the expected value is 3 + 1 = 4. The error path stores a message
                // string, which fails this equality.
                assertEquals(round + 1f, result[0]);
            }
        } finally {
            // Shutting down in finally stops the worker threads even when an assertion fails.
            evaluator.shutdown();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cymHalftoneOfAFlatPictureDoesNotDependOnSmoothing() {
        Bitmap flat = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A single flat colour, so smoothing has no edges to act on within the picture.
        flat.eraseColor(Color.rgb(200, 120, 40));
        Filter smoothed = Halftone.create(new Constant(flat), Halftone.CYM_GRID);
        smoothed.setArg("color1", Color.WHITE);
        smoothed.setArg("count", 8);
        smoothed.setArg("smoothing", 1f);
        // The copy differs from the original only in smoothing, and the two outputs are compared
        // pixel for pixel with sameAs.
        Filter unsmoothed = smoothed.copy();
        unsmoothed.setArg("smoothing", 0f);
        assertTrue(((Bitmap) evaluate(smoothed).getValue()).sameAs((Bitmap) evaluate(unsmoothed).getValue()));
    }
}

/** Adds its arguments a and b. Top level and public-constructed, so it reads back from JSON. */
class Sum extends Filter {

    @Override
    public Filter copy() {
        Sum copy = new Sum();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "sum";
    }

    @Override
    public Value eval(Task progress, HashMap<String, Value> args, String parentSHA, EvalContext ec) throws EvalException {
        // Adds a and b as floats, so a non-float operand makes getFloat throw, and the signature
        // is taken from the evaluated argument values.
        return Value.createWithSig(getFloat("a", args) + getFloat("b", args), getSignatureFromValues(args));
    }

    @Override
    public PreValue preEval(HashMap<String, PreValue> preArgs, EvalContext ec) {
        // Announces a Float result without computing it.
        return new PreValue(null, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);
    }
}
