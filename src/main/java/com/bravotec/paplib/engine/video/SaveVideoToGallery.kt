/*
 * Copies a video file into the shared Movies collection through MediaStore and returns the row's
 * content URI. From Android Q on, it inserts a pending row under Movies/folder, streams the bytes
 * into it and then clears the pending flag. Before Q, it copies the file into the public
 * Movies/folder directory and inserts a row pointing at that path. Any exception is logged and
 * turns into null.
 */
package com.bravotec.paplib.engine.video

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File

/**
 * Copies a recorded video into the gallery, in the Movies/folder album, and returns its content
 * URI, or null when the copy failed.
 */
fun saveVideoToGallery(context: Context, file: File, folder: String): Uri? {
    val resolver = context.contentResolver
    val values = ContentValues()
    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + folder)
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
            // A null insert ends the call with null before anything is written.
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            // The video shows in the gallery once it is complete.
            values.clear()
            // values is cleared first so that the update changes only IS_PENDING.
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            uri
        } else {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder)
            dir.mkdirs()
            // overwrite = true replaces an earlier file of the same name in that folder.
            val target = file.copyTo(File(dir, file.name), overwrite = true)
            values.put(MediaStore.Video.Media.DATA, target.absolutePath)
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }
    } catch (e: Exception) {
        Log.e("VideoRecorder", "Could not save the video to the gallery", e)
        null
    }
}
