/*
 * Relays a playlist load for one AudioItem. onLoaded passes the result with outer and item to
 * handleLoadResult. onError keeps the message in outer's errorMessage only when errorType is
 * ERROR_NO_NETWORK or ERROR_HTTP.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795920_02f74d1dcf_LoadCallback implements PlaylistFetcher.LoadCallback {
    
    Audioplayer_1598795920_02f74d1dcf_LoadCallback(
            final Audioplayer_1598795920_02f74d1dcf in,
            final AudioItem trackToLoad) {
        outer = in;
        item = trackToLoad;
    }
    
    @Override
    public final void onLoaded(final LoadResult result) {
        Audioplayer_1598795920_02f74d1dcf.handleLoadResult(outer, item, result);
    }
    
    @Override
    public final void onError(final String message, final int errorType) {
        
        // Other error types are ignored, so an earlier message stays in place.
        if (errorType == PlaylistFetcher.ERROR_NO_NETWORK
                || errorType == PlaylistFetcher.ERROR_HTTP)
            outer.errorMessage = message;
    }
    
    final Audioplayer_1598795920_02f74d1dcf outer;
    final AudioItem item;
}
