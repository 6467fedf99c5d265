/*
 * Supplies three setup pieces for the glitch activity: a generator filter graph, the path of the
 * newest image in the device media store, and a settings object whose render limit comes from the
 * EGL driver. The methods share no state and can be called in any order. Only findLatestImagePath
 * uses the inherited activity field, which it casts to GlitchActivity to reach a content resolver.
 */
package app.glitch.tasks;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.generator.NoiseImage;
import com.bravotec.paplib.filter.generator.RandomTriangleImage;

import app.dimension.ImageDimensions;

import app.flavor.FlavorConfig;

import app.logging.Logger2;

import app.helpers.GeneratorFilterModel;
import app.helpers.ProFeatures;

import app.render2.AppUtils;

import java.util.HashSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class MediaImageSource extends FlavorConfig {
    static {
        MediaImageSource.class.toString();
    }

    public final GeneratorFilterModel buildFilterGraph() {
        GeneratorFilterModel model = new GeneratorFilterModel();
        new FilterRef();
        new FilterRef();
        // Chains the graph input into the intermediate stage; the output is wired to that stage
        // further down, so data runs input, intermediate, output.
        model.intermediateFilter.setArg("source", model.inputFilter);
        model.noiseImage = new NoiseImage();
        NoiseImage noiseImage = model.noiseImage;
        // The noise generator is square at 20 by 20 and the triangle generator below is square at
        // 1600 by 1600; both are stored on the model but are not wired into the input-to-output
        // chain here.
        Integer noiseSize = Integer.valueOf(20);
        noiseImage.setArg("width", new Constant(noiseSize));
        model.noiseImage.setArg("height", new Constant(noiseSize));
        model.randomTriangleImage = new RandomTriangleImage();
        RandomTriangleImage triangleImage = model.randomTriangleImage;
        Integer triangleSize = Integer.valueOf(1600);
        triangleImage.setArg("width", new Constant(triangleSize));
        model.randomTriangleImage.setArg("height", new Constant(triangleSize));
        model.outputFilter.setArg("source", model.intermediateFilter);
        ImageDimensions dimensions = new ImageDimensions();
        // Writes the dimensions entry while holding the model's lock object.
        synchronized (model.lock) {
            model.parameters.put("dimensions", dimensions);
            return model;
        }
    }

    public final String findLatestImagePath() {
        Context context = (GlitchActivity) this.activity;
        String tag = AppUtils.tag;
        Logger2.log(tag, "######## Querying media files");
        // Rows are sorted by bucket name, not by date, so the loop below must scan every row to
        // find the newest.
        String[] projection = new String[]{"_id", "_data", "date_modified"};
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name");
        // A null cursor means the query could not run, and the caller gets null, the same result
        // as when no image qualifies.
        if (cursor == null) {
            return null;
        }
        // Starting at 0 with a strict greater-than means a row needs a positive timestamp to be
        // picked, and on equal timestamps the first row seen wins. Example: timestamps 50, 80, 80
        // keep the first 80 row.
        long latestModified = 0L;
        String latestPath = null;
        if (cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            int modifiedColumn = cursor.getColumnIndexOrThrow("date_modified");

            do {
                String path = cursor.getString(dataColumn);
                long modified = cursor.getLong(modifiedColumn);
                // Paths containing the excluded substring anywhere are skipped even when they are
                // newest, so the result is the newest image outside them.
                if (modified > latestModified && !path.contains("Glitchlab")) {
                    latestModified = modified;
                    latestPath = path;
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        Logger2.log(tag, "found file : " + latestPath + " at " + latestModified);
        return latestPath;
    }

    public final ProFeatures createEncoderSettings() {
        // Several fields are assigned twice and the later assignments win, so the returned object
        // has edition FREE, tier 3 and watermark on.
        ProFeatures settings = new ProFeatures();
        settings.edition = "DEV";
        settings.editionTier = 1;
        settings.debugMode = false;
        settings.previewScale = 1;
        settings.renderScale = 2;
        settings.previewSize = 1600;
        settings.sizeLimit = null;
        settings.defaultSizeIndex = 0;
        settings.exportSize = 1600;
        settings.maxPixels = 3000000;
        settings.historyLimit = 100;
        String tag = AppUtils.tag;
        // Probes the default EGL display for the largest pbuffer width any config reports; the
        // display is initialised here and terminated before the method continues.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        int[] configCount = new int[1];
        // This first call, with a null array, only reports how many configs exist; that count
        // sizes the array for the second call, which fills it and rewrites the count.
        egl.eglGetConfigs(display, null, 0, configCount);
        int count = configCount[0];
        EGLConfig[] configs = new EGLConfig[count];
        egl.eglGetConfigs(display, configs, count, configCount);
        int[] attribute = new int[1];
        int largestWidth = 0;

        for (int index = 0; index < configCount[0]; ++index) {
            // 12332 is EGL_MAX_PBUFFER_WIDTH
            egl.eglGetConfigAttrib(display, configs[index], 12332, attribute);
            int width = attribute[0];
            if (largestWidth < width) {
                largestWidth = width;
            }
        }

        egl.eglTerminate(display);
        // Guarantees at least 2048: a driver reporting 4096 gives 4096, while 1024, or no configs
        // at all, gives 2048.
        settings.maxRenderSize = Math.max(largestWidth, 2048);
        settings.jpegQuality = 95;
        settings.shareQuality = 95;
        settings.saveQuality = 95;
        settings.thumbnailQuality = 90;
        settings.autoSave = false;
        settings.keepMetadata = false;
        settings.showHints = true;
        settings.animations = true;
        settings.intensity = 0.03f;
        settings.experimental = false;
        settings.gpuEnabled = true;
        settings.watermark = true;
        settings.seed = 3000L;
        settings.quality = 3;
        settings.maxWidth = 3;
        settings.maxHeight = 3;
        settings.proEnabled = false;
        settings.trialActive = false;
        settings.ownsAll = true;
        settings.features = new HashSet<>();
        settings.edition = "FREE";
        settings.editionTier = 3;
        settings.watermark = true;
        return settings;
    }

    public MediaImageSource() {
        super(0);
    }
}
