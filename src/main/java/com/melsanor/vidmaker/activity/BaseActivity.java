/*
 * Shared base for the app's screens: it routes view inflation through ViewPump, asks for external
 * storage read and write access whenever a subclass is created, and gives subclasses helpers that
 * open the other screens with file paths as intent extras. Several of these navigation helpers
 * show a full-screen ad right after starting the next screen. Ad, banner, exit and about calls all
 * go to the AHandler singleton. Dialog helpers build non-cancelable alerts themed with
 * R.style.AlertDialogCustom, and isStoragePermissionGranted is the check made before the edit
 * screen opens.
 */
package com.melsanor.vidmaker.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;

import app.adshandler.AHandler;
import app.server.v2.Slave;
import app.serviceprovider.Utils;
import app.utils.DebugLogger;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.custom_prompt.CompletePromptActivity;
import com.melsanor.vidmaker.custom_prompt.ProgressPromptActivity;
import com.melsanor.vidmaker.firebase.TransLaunchFullAdsActivity;
import com.melsanor.vidmaker.utils.Constants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.utils.FileUtils;

/**
 * Abstract, so it is used only through subclasses such as EditActivity, which inherit the
 * permission request in onCreate and the navigation helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_STORAGE = 100;
    public static final int REQUEST_TAKE_GALLERY_VIDEO = 1002;
    public static final int REQUEST_VIDEO_CAPTURE = 1001;
    /**
     * Set in onCreate; callOnAppLaunch and showAboutUs read this field, so they must not be called
     * before onCreate has run, while the other ad helpers fetch the singleton on each call.
     */
    private AHandler aHandler;

    /**
     * Wrapping the base context before super receives it makes every view these screens inflate
     * pass through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Runs the storage check on every creation of any subclass, so a screen that is recreated asks
     * again if access is still missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPermission();
        aHandler = AHandler.getInstance();
    }

    /**
     * Builds the request only from permissions not yet granted, write before read, so when both
     * are missing WRITE_EXTERNAL_STORAGE is index 0 of the results; when both are granted no
     * request is made and no system dialog appears.
     */
    private void getPermission() {
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionRequest = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        String[] permissionRequest = null;
        if (!listPermissionRequest.isEmpty()) {
            permissionRequest = listPermissionRequest.toArray(new String[0]);
        }

        if (permissionRequest != null && permissionRequest.length > 0) {
            ActivityCompat.requestPermissions(this, permissionRequest, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Only the first grant result is examined, so when both permissions were requested this logs
     * only when write access is granted and ignores the read result; a denial does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DebugLogger.d("BaseActivity", "Robin onRequestPermissionsResult ");
            }
        }
    }

    /**
     * Short-duration toast; showToast below does the same with the long duration.
     */
    public void toastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The video path goes out as a string extra, and a full-screen ad is requested after the
     * trimmer has been started.
     */
    public void startTrimActivity(String videoUrl) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        intent.putExtra(Constants.EXTRA_TRIM_VIDEO, videoUrl);
        startActivity(intent);
        showFullAds();
    }

    public void startPreviewActivity(String videoUrl) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra(Constants.EXTRA_PREVIEW_VIDEO, videoUrl);
        startActivity(intent);

    }

    /**
     * Opens the editor only when write access is granted; FileUtils.getPath turns the Uri into a
     * file path, which EditActivity reads back as EXTRA_EDIT_VIDEO. Without access the user sees a
     * toast and no screen starts.
     */
    public void startEditActivity(Uri uri) {
        if (isStoragePermissionGranted()) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra(Constants.EXTRA_EDIT_VIDEO, FileUtils.getPath(BaseActivity.this, uri));
            startActivity(intent);
            showFullAds();
        } else {
            toastMsg("Storage Pemission denied");
        }

    }

    public void startGalleryActivity() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
        showFullAds();
    }
    /**
     * Argument order matters: EditActivity passes the frame value third and the atempo filter
     * string fourth, and flag goes out as the int extra "type_video" (2 for slow, 3 for fast from
     * EditActivity).
     */
    public void startProgressPromptActivity(String mPath,String frameValue,String speedSeekbarValue, int flag) {
        Intent intent = new Intent(this, ProgressPromptActivity.class);
        intent.putExtra(Constants.EXTRA_PROGRESS_PROMPT, mPath);
        intent.putExtra(Constants.VIDEO_SPEED_VALUE, speedSeekbarValue);
        intent.putExtra(Constants.VIDEO_FRAME_VALUE, frameValue);
        intent.putExtra("type_video", flag);
        startActivity(intent);
    }


    /**
     * Opens the same progress screen under the same EXTRA_PROGRESS_PROMPT key as the speed flow,
     * here holding an image path; the two flows differ in their other extras and in the
     * "type_video" flag.
     */
    public void startCreateMoviePrompt(String imgPath,String audioPath, int flag) {
        Intent intent = new Intent(this, ProgressPromptActivity.class);
        intent.putExtra(Constants.EXTRA_PROGRESS_PROMPT, imgPath);
        intent.putExtra(Constants.VIDEO_AUDIO_CREATE, audioPath);
        intent.putExtra("type_video", flag);
        startActivity(intent);
    }

    public void startCompletePrompt(String mPath) {
        Intent intent = new Intent(this, CompletePromptActivity.class);
        intent.putExtra(Constants.EXTRA_COMPLETE_PROMPT, mPath);
        startActivity(intent);
    }

    public void startImagePreviewActivity() {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        startActivity(intent);

    }

    /**
     * Non-cancelable, so the Ok button is the only way out, and pressing it always hands the
     * dialog to the listener.
     */
    public void prompt(Context context, String message, final onPromptClick listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.PromptClick(dialog);
                    }
                });
        builder.create().show();
    }

    /**
     * Because the dialog cannot be cancelled, pressing Ok, which closes the current screen, is the
     * only path left to the user.
     */
    public void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                })
                .create()
                .show();
    }

    public void callOnAppLaunch() {
        aHandler.v2CallonAppLaunch(this);
    }

    /**
     * Picks the footer banner when Slave.ETC_1 equals "1" and the header banner otherwise, so a
     * caller placing a header may receive either view.
     */
    public View getBannerHeader() {
        if (Slave.ETC_1.equals("1")) {
            return AHandler.getInstance().getBannerFooter(this);
        } else {
            return AHandler.getInstance().getBannerHeader(this);
        }
    }

    public View getBannerLarge() {
        return AHandler.getInstance().getBannerLarge(this);
    }

    public View getBannerRectangle() {
        return AHandler.getInstance().getBannerRectangle(this);
    }

    public View getNativeMedium() {
        return AHandler.getInstance().getNativeMedium(this);
    }

    public View getNativeLarge() {
        return AHandler.getInstance().getNativeLarge(this);
    }
    public void showAboutUs() {
        aHandler.showAboutUs(this);
    }

    public void showFullAds() {
        AHandler.getInstance().showFullAds(this, false);
    }

    /**
     * Two calls in a fixed order: exit handling first, then the exit prompt, which is given
     * TransLaunchFullAdsActivity with the extra key "full_ads_type" and the value "Exit".
     */
    public void showExitPrompt() {
        AHandler.getInstance().v2ManageAppExit(this);
        AHandler.getInstance().v2CallOnExitPrompt(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");

    }

    public void moreApps() {
        new Utils().moreApps(this);
    }

    public void shareApps() {
        new Utils().shareUrl(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public interface onPromptClick {
        void PromptClick(DialogInterface dialog);
    }

    /**
     * Checks write access only; below API level 23 it returns true without checking, because
     * runtime permissions do not exist there and access is decided at install time.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
