/*
 * Routes PlaylistFetcher outcomes for one item to the player: results go to handleLoadResult, and
 * selected error messages go to errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913421_64250e2856_LoadCallback implements
        PlaylistFetcher.LoadCallback {
    final Audioplayer_1599913421_64250e2856 outer;
    final AudioItem item;

    Audioplayer_1599913421_64250e2856_LoadCallback(Audioplayer_1599913421_64250e2856 outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1599913421_64250e2856.handleLoadResult(this.outer, this.item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only ERROR_NO_NETWORK and ERROR_HTTP are stored, and ERROR_IO is ignored. deliver
        // invokes onLoaded next, so handleLoadResult can read the stored message.
        if ((code == PlaylistFetcher.ERROR_NO_NETWORK) || (code == PlaylistFetcher.ERROR_HTTP))
            this.outer.errorMessage = message;
    }
}
