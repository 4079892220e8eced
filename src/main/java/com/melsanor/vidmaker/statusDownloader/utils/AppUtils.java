package com.melsanor.vidmaker.statusDownloader.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Folders of the status saver and its analytics call. Statuses are read from WhatsApp's hidden
 * status folder; saved copies go to a folder inside the app's own video folder.
 */
public class AppUtils {

    public static final String WHATSAPP_STATUS_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/WhatsApp/Media/.Statuses";
    public static final String WHATSAPP_STATUS_DIR_GALLERY = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/VidMaker/StatusSaver";

    /**
     * Logs the given event name with an empty parameter bundle.
     */
    public static void onClickButtonFirebaseAnalytics(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, new Bundle());
    }
}
