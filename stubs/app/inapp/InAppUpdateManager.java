// Stand-in for the maker's engine SDK (needs the store's update service): never finds an update.
package app.inapp;

import android.app.Activity;

import app.listener.InAppUpdateListener;

/**
 * In-app update check; with no store to ask, it always answers that no update exists.
 */
public class InAppUpdateManager {

    public InAppUpdateManager(Activity activity) {
    }

    public void checkForAppUpdate(InAppUpdateListener listener) {
        listener.onUpdateNotAvailable();
    }

    /** No update is ever in progress, so there is nothing to resume. */
    public void checkNewAppVersionState() {
    }

    /** No install listener is ever registered. */
    public void unregisterInstallStateUpdListener() {
    }
}
