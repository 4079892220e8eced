/*
 * Callbacks a host implements to get a selection count, download-button visibility, a finished
 * file list and a delete flag.
 */
package com.melsanor.vidmaker.statusDownloader.Listener;

import java.io.File;
import java.util.ArrayList;

public interface CallBackListener {
    void TotalItem(int size);
    void DownloadButtonVisibility(Boolean downloadvisibility);
    void onHelperFinished(ArrayList<File> result);
    void eventDeleted(boolean deleteEvent);
}
