/*
 * Load callback for one audio item: a result is handed to the activity's handleLoadResult, and an
 * error only records its message.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackLoadListener implements PlaylistFetcher.LoadCallback {

    final Audioplayer_1599912964_80ffd285d5 outer;
    final AudioItem item;

    TrackLoadListener(Audioplayer_1599912964_80ffd285d5 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1599912964_80ffd285d5.handleLoadResult(outer, item, result);
    }

    @Override
    public final void onError(String message, int type) {
        // Only these error types keep their message.
        if (type == PlaylistFetcher.ERROR_NO_NETWORK
                || type == PlaylistFetcher.ERROR_HTTP) {
            // Other error types leave the previous errorMessage in place.
            outer.errorMessage = message;
        }
    }
}
