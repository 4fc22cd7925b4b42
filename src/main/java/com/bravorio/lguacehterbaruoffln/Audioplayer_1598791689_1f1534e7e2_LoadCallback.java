/*
 * Passes a finished playlist load for the captured item to handleLoadResult, and on failure keeps
 * the message in the player's errorMessage only for the no-network and HTTP codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791689_1f1534e7e2_LoadCallback implements PlaylistFetcher.LoadCallback {
    Audioplayer_1598791689_1f1534e7e2_LoadCallback(Audioplayer_1598791689_1f1534e7e2 outerInstance, AudioItem item) {
        this.outer = outerInstance;
        this.item = item;
    }

    @Override
    public void onLoaded(LoadResult loadResult) {
        Audioplayer_1598791689_1f1534e7e2.handleLoadResult(outer, item, loadResult);
    }

    @Override
    public void onError(String message, int code) {
        // Other codes leave errorMessage unchanged.
        if ((code == PlaylistFetcher.ERROR_NO_NETWORK) || (code == PlaylistFetcher.ERROR_HTTP)) {
            outer.errorMessage = message;
        }
    }

    final AudioItem item;
    final Audioplayer_1598791689_1f1534e7e2 outer;

}
