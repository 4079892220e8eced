// Stand-in for the maker's engine SDK (needs the maker's keys): answer of the in-app update check.
package app.listener;

/**
 * Answer of InAppUpdateManager.checkForAppUpdate.
 */
public interface InAppUpdateListener {
    void onUpdateAvailable();

    void onUpdateNotAvailable();
}
