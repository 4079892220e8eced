// Stand-in for the maker's ad SDK (needs the maker's keys): callback for a cached full-screen ad.
package app.listener;

/**
 * Called when a full-screen ad has been cached. The stand-in caches no ads, so it never fires.
 */
public interface OnCacheFullAdLoaded {
    void onCacheFullAd();
}
