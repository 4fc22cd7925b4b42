/*
 * Forwards a playlist fetch result for one AudioItem to its owning player through the static
 * handleLoadResult, and keeps the error message only for network and HTTP failures.
 */
package com.bravorio.lguacehterbaruoffln;

final class DownloadListener implements PlaylistFetcher.LoadCallback {
    private final Audioplayer_1598785040_338dfc1df7 owner;
    private final AudioItem item;

    DownloadListener(Audioplayer_1598785040_338dfc1df7 audioplayer, AudioItem item) {
        owner = audioplayer;
        this.item = item;
    }

    @Override
    public final void onLoaded(final LoadResult data) {
        Audioplayer_1598785040_338dfc1df7.handleLoadResult(owner, item, data);
    }

    @Override
    public final void onError(final String message, int errorCode) {
        // Any other error code leaves errorMessage unchanged.
        if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK || errorCode == PlaylistFetcher.ERROR_HTTP) {
            owner.errorMessage = message;
        }
    }
}
