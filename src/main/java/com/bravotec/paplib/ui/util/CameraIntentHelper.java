/*
 * Starts the system camera so it writes a photo into a new file in the public Pictures directory,
 * after checking that the device has a camera and that the needed permissions are held. When a
 * permission is missing, it asks for permissions with request code 1 and returns without taking
 * the picture. The capture itself is started with request code 111. The file URI of the last
 * created photo is kept in currentPhotoURI, to be read later through getCurrentPhotoURI.
 */
package com.bravotec.paplib.ui.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bravotec.paplib.R;
import com.bravotec.paplib.ui.PapActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraIntentHelper {

    protected Uri currentPhotoURI;

    /**
     * createTempFile adds a unique part between prefix and suffix, so two shots in the same second
     * still get distinct names. It throws IOException if the directory cannot be written.
     */
    private File createPhotoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";
        File file = File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Stored as a file: URI, separate from the content URI that takePicture hands to the
        // camera.
        currentPhotoURI = Uri.fromFile(file);
        return file;
    }

    public void checkPermissionsAndTakePicture(PapActivity activity) {
        PackageManager pm = activity.getPackageManager();

        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            activity.toastShort(activity.getString(R.string.error_no_camera));
            return;
        }

        // Check if CAMERA permission is declared in the manifest
        boolean cameraRequired = false;
        try {
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) {
                for (String perm : pi.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(perm)) {
                        cameraRequired = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // From API 33 only CAMERA is checked. Below that, WRITE_EXTERNAL_STORAGE is checked as
        // well, and only the missing permissions are requested, in one call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (cameraRequired && (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                takePicture(activity);
            }
        } else {
            // Prepare list of permissions to request
            int permissionWriteExternal = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCamera = cameraRequired ? ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) : PackageManager.PERMISSION_GRANTED;

            if (permissionWriteExternal == PackageManager.PERMISSION_GRANTED && permissionCamera == PackageManager.PERMISSION_GRANTED) {
                takePicture(activity);
            } else {
                List<String> permissionsToRequest = new ArrayList<>();
                if (permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                }
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[0]), 1);
            }
        }

    }

    public Uri getCurrentPhotoURI() {
        return currentPhotoURI;
    }

    public void takePicture(PapActivity activity) {
        activity.sendGoogleAnalyticsEvent("Source", "Camera", "");

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Set the output file URI
        File photoFile = null;
        try {
            // On failure photoFile stays null, the error is shown in a toast and no intent is
            // sent.
            photoFile = createPhotoFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            activity.toast(activity.getString(R.string.error_camera) + " (" + ex.getMessage() + ")");
        }

        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared by the app, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(activity, activity
                    .getApplicationContext().getPackageName() + ".provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            activity.startActivityForResult(takePictureIntent, 111);
        }
    }

}
