/*
 * Routes one item's playlist load back to the player. Successes go to handleLoadResult together
 * with the item, and failures may leave a message in the player's errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791622_589c1cc409_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598791622_589c1cc409 outer;
    final AudioItem item;

    Audioplayer_1598791622_589c1cc409_LoadCallback(Audioplayer_1598791622_589c1cc409 outer, AudioItem audioItem) {

        this.outer = outer;
        this.item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult schedule) {
        Audioplayer_1598791622_589c1cc409.handleLoadResult(this.outer, this.item, schedule);
    }

    @Override
    public final void onError(String error, int code) {
        // Only codes -3 and -1 record the message in errorMessage; other codes are ignored.
        if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP) {
            // A later matching error overwrites any earlier message, and nothing here clears it.
            outer.errorMessage = error;
        }
    }
}
