package com.bravotec.paplib.engine;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.model.Model;
import com.bravotec.util.Log;
import com.bravotec.util.TypedPredicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handles batch-processing by enqueueing ExportRequests for each selected image using the model's batch variable result filter graph.
 */
public class BatchProcessor {
    private static final String TAG = BatchProcessor.class.toString();
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyMMdd-HHmmss", Locale.US);

    /**
     * With at most 99 entries, {index} stays two digits wide.
     */
    public static final int MAX_BATCH_SIZE = 99;

    /**
     * Enqueues an export request for each URI in the batch.
     * Each request uses a copy of the model's batch variable result filter in which every Variable
     * is replaced by a LoadImage filter pointing to the corresponding source image.
     */
    public static void enqueue(Context context, List<Uri> uris, Model model,
                               String pattern, File outputDir,
                               Bitmap.CompressFormat format, int quality, int targetPixelCount) {
        Filter varResultFilter = model.getBatchVariableResultFilter();
        // Without a graph nothing is enqueued and the failure is only logged.
        if (varResultFilter == null) {
            Log.e(TAG, "No variable result filter available for batch");
            return;
        }

        DataProvider dataProvider = model.dataProvider;

        int batchTotal = uris.size();
        // Names are resolved for the whole batch before any request is queued, so clashes within
        // the batch get suffixes and all names share one timestamp.
        List<String> fileNames = resolveFileNames(context, uris, pattern, format, outputDir);

        for (int i = 0; i < batchTotal; i++) {
            Uri uri = uris.get(i);
            // LoadImage refers to the image by this key, not by the URI itself.
            String uriKey = dataProvider.putData(uri);

            //replace our variable with a LoadImage referencing our input uri
            LoadImage replacement = new LoadImage();
            replacement.setArg("meta_source_priority", new Constant(Integer.valueOf(1000000)));
            replacement.setArg("uri", new Constant(new Value(uriKey)));

            //copy the graph, and replace our variable
            Filter copy = varResultFilter.copy();
            // Every Variable in the copy is replaced by the same LoadImage instance.
            copy.replaceAll(new TypedPredicate<Filter>() {
                @Override
                public boolean eval(Filter f) {
                    return f instanceof Variable;
                }
            }, replacement);

            ExportRequest request = new ExportRequest();
            request.filterGraph = copy;
            // With recompute set and no cache, the graph is evaluated from the loaded image.
            request.recompute = true;
            request.targetPixelCount = targetPixelCount;
            request.outputDir = outputDir;
            request.fileName = fileNames.get(i);
            request.format = format;
            request.quality = quality;
            request.dataProvider = dataProvider;
            request.cache = null;
            // 1-based, matching the {index} token.
            request.batchIndex = i + 1;
            request.batchTotal = batchTotal;

            ExportService.enqueue(context, request);
        }

        Log.d(TAG, "Enqueued " + batchTotal + " batch requests");
    }

    /**
     * Expands an output pattern by replacing special tokens with actual values.
     * <p>Supported tokens:</p>
     * <ul>
     *   <li>{timestamp} - YYMMDD-HHmmss format</li>
     *   <li>{original} - source filename without extension</li>
     *   <li>{index} - zero-padded 2-digit index (01, 02, ...)</li>
     * </ul>
     *
     * @param pattern Output pattern containing tokens
     * @param originalName Source filename without extension
     * @param index 1-based file index
     * @param timestamp Timestamp string from TIMESTAMP_FORMAT
     * @return Expanded filename without extension
     */
    public static String expandPattern(String pattern, String originalName, int index, String timestamp) {
        // Replacements run in order, so a source name containing "{index}" also gets the index.
        // Index 7 gives "07" and 123 gives "123".
        return pattern
                .replace("{timestamp}", timestamp)
                .replace("{original}", originalName)
                .replace("{index}", String.format(Locale.US, "%02d", index));
    }

    /**
     * Extracts filename without extension from a URI.
     * <p>Queries ContentResolver for display name when available, falls back to last path segment.</p>
     *
     * @param context Context for ContentResolver access
     * @param uri Source URI
     * @return Filename without extension, or "image" if unable to determine
     */
    public static String getFileNameWithoutExtension(Context context, Uri uri) {
        String fileName = null;

        // Only content URIs are queried; other schemes go straight to the last path segment.
        if ("content".equals(uri.getScheme())) {
            try {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                // A null cursor is allowed here, because try-with-resources skips closing a null
                // resource.
                try (cursor) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex =
                                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            fileName = cursor.getString(nameIndex);
                        }
                    }
                }
            } catch (Exception e) {
                // Any query failure falls back to the last path segment.
                Log.d(TAG, "Failed to query display name: " + e.getMessage());
            }
        }

        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }
        if (fileName == null) {
            return "image";
        }

        int dot = fileName.lastIndexOf('.');
        // Requiring dot > 0 keeps a name like ".jpg" whole instead of emptying it. "photo.tar.gz"
        // becomes "photo.tar".
        if (dot > 0) {
            fileName = fileName.substring(0, dot);
        }

        //sanitize for filesystem
        fileName = fileName.replaceAll("[/\\\\:*?\"<>|]", "_");
        // Covers an empty display name.
        if (fileName.isEmpty()) {
            fileName = "image";
        }

        return fileName;
    }

    /**
     * Returns a preview string showing the first and last filenames for a given pattern.
     *
     * @param context Context for ContentResolver access
     * @param uris List of URIs
     * @param pattern Output pattern
     * @param format Compression format for extension
     */
    public static String getPatternPreview(Context context, List<Uri> uris, String pattern,
                                           Bitmap.CompressFormat format) {
        if (uris == null || uris.isEmpty() || pattern == null || pattern.isEmpty()) {
            return "";
        }

        // Every format other than PNG gets ".jpg".
        String extension = (format == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg";
        // This timestamp is taken separately from the one in resolveFileNames, and the preview
        // ignores collision suffixes, so exported names can differ from it.
        String timestamp = TIMESTAMP_FORMAT.format(new Date());

        String first = getFileNameWithoutExtension(context, uris.get(0));
        String firstName = expandPattern(pattern, first, 1, timestamp) + extension;

        if (uris.size() == 1) {
            return firstName;
        }

        String last = getFileNameWithoutExtension(context, uris.get(uris.size() - 1));
        String lastName = expandPattern(pattern, last, uris.size(), timestamp) + extension;

        return firstName + " \u2026 " + lastName;
    }

    static List<String> resolveFileNames(Context context, List<Uri> uris, String pattern,
                                                 Bitmap.CompressFormat format, File outputDir) {
        String extension = (format == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg";
        String timestamp = TIMESTAMP_FORMAT.format(new Date());

        // Names differing only in case count as the same name and get distinct suffixes.
        Set<String> usedFileNamesLowerCase = new HashSet<>();//compared case-insensitively
        List<String> fileNames = new ArrayList<>();

        for (int i = 0; i < uris.size(); i++) {
            String originalName = getFileNameWithoutExtension(context, uris.get(i));
            String baseName = expandPattern(pattern, originalName, i + 1, timestamp);
            String fileName = baseName + extension;

            //check if filename already exists
            String lowerName = fileName.toLowerCase(Locale.US);
            File existingFile = new File(outputDir, fileName);
            // Suffixes start at 2. If "a.jpg" exists or is already used, "a_2.jpg" is tried, then
            // "a_3.jpg", and so on.
            if (usedFileNamesLowerCase.contains(lowerName) || existingFile.exists()) {
                // Ends at the first name that is neither used in this batch nor on disk.
                for(int suffix = 2; ; suffix++) {
                    fileName = baseName + "_" + suffix + extension;
                    lowerName = fileName.toLowerCase(Locale.US);
                    existingFile = new File(outputDir, fileName);

                    if (!usedFileNamesLowerCase.contains(lowerName) && !existingFile.exists()) {
                        break;
                    }
                }
            }

            usedFileNamesLowerCase.add(fileName.toLowerCase(Locale.US));
            fileNames.add(fileName);
        }

        return fileNames;
    }
}
