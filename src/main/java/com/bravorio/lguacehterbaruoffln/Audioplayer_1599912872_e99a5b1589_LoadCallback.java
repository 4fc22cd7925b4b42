/*
 * Passes PlaylistFetcher results for one item to the player's handleLoadResult, and keeps some
 * error messages on the player.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599912872_e99a5b1589_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1599912872_e99a5b1589 outer;
    final AudioItem item;

    Audioplayer_1599912872_e99a5b1589_LoadCallback(Audioplayer_1599912872_e99a5b1589 outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult list) {
        Audioplayer_1599912872_e99a5b1589.handleLoadResult(outer, item, list);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // ERROR_IO messages are dropped. PlaylistFetcher.deliver calls onLoaded right after
        // onError, so errorMessage is already set when handleLoadResult runs.
        if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK || errorCode == PlaylistFetcher.ERROR_HTTP) {
            outer.errorMessage = message;
        }
    }
}
