/*
 * Builds a GlitchModel with settings, a data provider caching under the app's files directory, the
 * default multithreaded evaluator, a ten-entry history it listens to, and usage stats. The tests
 * then load a generated PNG as the source and either evaluate the result filter or bookmark it.
 * Evaluation is asynchronous, so the evaluate helper blocks on a shared lock until the EvalWaiter
 * marks it done or a 60-second deadline passes. The helper then fails the test if evaluation did
 * not finish or reported an error.
 */
package com.bravotec.paplib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bravotec.glitch.model.GlitchModel;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.engine.EvalWaiter;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.History;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.transform.Rotate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editing jobs through the Model as the program joins it (the app's GlitchModel, wired as
 * PapActivity.initModel does): source and effect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelJobsTest {

    private Context context;
    private Model model;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        model = new GlitchModel();
        model.settings = new GlitchSettings(context);
        model.dataProvider = new DataProvider(context, new File(context.getFilesDir(), "cache"));
        model.mEvaluator = MultithreadedEvaluator.createDefault(context);
        model.filterHistory = new History(10);
        model.filterHistory.addListener(model);
        model.usageStats = new UsageStats();
    }

    /**
     * Writes a solid red PNG of the given size to a fixed file, overwritten on each call, and
     * returns its file Uri.
     */
    private Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Bitmap evaluate(Filter filter) throws Exception {
        EvalContext evalContext = new EvalContext();
        evalContext.context = context;
        // The data provider and cache are the model's own, so evaluation here sees the same data
        // as the model.
        evalContext.dataProvider = model.dataProvider;
        evalContext.cache = model.getCache();
        evalContext.preview = true;
        Bitmap[] result = new Bitmap[1];
        boolean[] done = {false};
        String[] error = new String[1];
        Object lock = new Object();
        // The waiter fills the result or error slot and sets done for the wait loop below, which
        // holds the same lock.
        model.mEvaluator.eval(filter, "main", evalContext, new EvalWaiter(result, lock, done, error));
        synchronized (lock) {
            long end = System.currentTimeMillis() + 60000;
            while (!done[0] && System.currentTimeMillis() < end) lock.wait(500);
        }
        assertTrue("evaluation finished", done[0]);
        assertNull(error[0]);
        return result[0];
    }

    private static Filter rotate(Filter source, float degrees) {
        Filter rotate = new Rotate();
        rotate.setArg("source", source);
        rotate.setArg("angle_in_degrees", degrees);
        return rotate;
    }

    @Test
    public void pictureAsSourceWithAnEffectGivesAResult() throws Exception {
        model.setSource(context, Model.LoadMode.Reset, picture(40, 20));
        // The rotation reads the model's preFilter, so the loaded picture reaches the result
        // through the pre stage.
        model.resultFilter.setArg("source", rotate(model.preFilter, 90f));

        Bitmap result = evaluate(model.resultFilter);
        assertNotNull(result);
        // Turning a 40x20 picture by 90° gives a result 20 wide and 40 high.
        assertEquals(20, result.getWidth());
        assertEquals(40, result.getHeight());
    }

    @Test
    public void bookmarkOfAGeneratedResultIsReadBackFromThePreferences() throws Exception {
        model.setSource(context, Model.LoadMode.Reset, picture(40, 20));
        // A generator's result does not read pre, so pre and source lie outside result's tree.
        model.resultFilter.setArg("source", LinearGradientGL.create(Color.BLACK, Color.WHITE, 0f));
        Bookmarks saved = new Bookmarks();
        // The current filter state captures result, pre and source together.
        saved.addBookmark(new Bookmarks.Bookmark(model.getCurrentFilterState(), "gradient"));
        saved.saveToSharedPreferences(context);

        // A fresh set reads back only what was saved to the shared preferences.
        Bookmarks loaded = new Bookmarks();
        loaded.loadFromSharedPreferences(context);
        Bookmarks.Bookmark bookmark = loaded.getBookmarkByOrder(0);
        assertNotNull(bookmark.state);
        // Filters are compared with ids ignored, so only the rebuilt structure and arguments have
        // to match.
        assertTrue(model.resultFilter.equalsIgnoringId(bookmark.state.result));
        // pre is checked as well, even though it lies outside the gradient result's tree.
        assertTrue(saved.getBookmarkByOrder(0).state.pre.equalsIgnoringId(bookmark.state.pre));
    }
}
