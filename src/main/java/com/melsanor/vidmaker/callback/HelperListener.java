/*
 * Receives the list of files a helper produces once it finishes.
 */
package com.melsanor.vidmaker.callback;

import java.io.File;
import java.util.ArrayList;

public interface HelperListener {
    void onHelperFinished(ArrayList<File> list);
}
