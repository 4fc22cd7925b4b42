/*
 * Forwards a playlist fetch result for one AudioItem to the player's static handleLoadResult.
 * Errors are stored in the player's errorMessage only for the no-network and HTTP codes, and any
 * other error code is dropped.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioResultListener implements PlaylistFetcher.LoadCallback {
    AudioResultListener(Audioplayer_1598791564_7e7c904f2a outer0, AudioItem item0) {
        outer = outer0;
        item = item0;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1598791564_7e7c904f2a.handleLoadResult(outer, item, result);
    }

    @Override
    public final void onError(String message, int statusCode) {
        if (statusCode == PlaylistFetcher.ERROR_NO_NETWORK
                || statusCode == PlaylistFetcher.ERROR_HTTP) {
            outer.errorMessage = message;
        }
    }

    private final Audioplayer_1598791564_7e7c904f2a outer;
    private final AudioItem item;
}
