/*
 * Passes a playlist load result for one AudioItem to the static handleLoadResult with the owner
 * and item. On error, only the no-network and HTTP codes overwrite the owner's errorMessage; for
 * any other code the previous message stays.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795511_d9892d9e65_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598795511_d9892d9e65 owner;
    final AudioItem item;
    
    Audioplayer_1598795511_d9892d9e65_LoadCallback(final Audioplayer_1598795511_d9892d9e65 owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void onLoaded(final LoadResult loadResult) {
        Audioplayer_1598795511_d9892d9e65.handleLoadResult(this.owner, this.item, loadResult);
    }
    
    @Override
    public final void onError(final String message, final int code) {
        if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP) {
            this.owner.errorMessage = message;
        }
    }
}
