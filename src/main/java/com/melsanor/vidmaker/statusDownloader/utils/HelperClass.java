package com.melsanor.vidmaker.statusDownloader.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File work of the status saver: the saved folder, copying a status into it, sharing and deleting,
 * and the dialogs around them. One instance, so the progress dialog shown by one caller can be
 * hidden by another.
 */
public class HelperClass {

    private static HelperClass helperClass;
    private ProgressDialog progressDialog;

    public static HelperClass getInstance() {
        if (helperClass == null) {
            helperClass = new HelperClass();
        }
        return helperClass;
    }

    /**
     * AppUtils.WHATSAPP_STATUS_DIR_GALLERY, made if missing.
     */
    public String savedpath(Context context) {
        File dir = new File(AppUtils.WHATSAPP_STATUS_DIR_GALLERY);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies the file src into dstDir under its own name and scans the copy into the media store.
     * Returns false when a file of that name is already there, unless overwrite is true (every
     * caller passes false), or when the copy fails.
     */
    public boolean copyFileOrDirectory(Context context, String src, String dstDir, boolean overwrite) {
        File source = new File(src);
        File target = new File(dstDir, source.getName());
        if (target.exists() && !overwrite) {
            return false;
        }
        try {
            com.melsanor.vidmaker.utils.AppUtils.copyFile(source, target);
        } catch (IOException e) {
            Log.e("HelperClass", "copy failed: " + src, e);
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * Copies an image into the saved folder; a copy that is already there is reported by a toast.
     * Callers show createDialog afterwards.
     */
    public void saveImage(Context context, String path) {
        if (!copyFileOrDirectory(context, path, savedpath(context), false)) {
            Toast.makeText(context, "Image already exist", Toast.LENGTH_SHORT).show();
        }
    }

    public void createDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Saved")
                .setMessage("Saved to " + AppUtils.WHATSAPP_STATUS_DIR_GALLERY)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Sends the files through a chooser, as content uris of the app's FileProvider with read
     * permission, and hides the progress dialog that the caller may have shown. The paths are
     * read at once, so the caller may clear its list afterwards.
     */
    public void share(AppCompatActivity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".provider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        hideProgressDialog();
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Deletes the file and scans its path, so the media store drops it too.
     */
    public void deleteImage(Context context, String path) {
        new File(path).delete();
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
