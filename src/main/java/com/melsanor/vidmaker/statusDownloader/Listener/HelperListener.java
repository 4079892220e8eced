/*
 * Single callback that hands over a list of files on finish.
 */
package com.melsanor.vidmaker.statusDownloader.Listener;

import java.io.File;
import java.util.ArrayList;

public interface HelperListener {
    void onHelperFinished(ArrayList<File> result);
}
