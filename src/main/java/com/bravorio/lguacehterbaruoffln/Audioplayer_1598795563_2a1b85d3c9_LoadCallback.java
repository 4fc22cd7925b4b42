/*
 * Relays a playlist load for one AudioItem. Results go to handleLoadResult with the owner and
 * item. An error message is stored in errorMessage only for ERROR_NO_NETWORK or ERROR_HTTP,
 * replacing any earlier one.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795563_2a1b85d3c9_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598795563_2a1b85d3c9 owner;
    final AudioItem item;

    Audioplayer_1598795563_2a1b85d3c9_LoadCallback(Audioplayer_1598795563_2a1b85d3c9 owner, AudioItem audioItem) {
        this.owner = owner;
        this.item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1598795563_2a1b85d3c9.handleLoadResult(owner, item, result);
    }

    @Override
    public final void onError(String message, int code) {
        if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP) {
            owner.errorMessage = message;
        }
    }
}
