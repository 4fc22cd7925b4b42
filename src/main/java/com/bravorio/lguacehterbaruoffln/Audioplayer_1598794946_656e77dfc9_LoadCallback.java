/*
 * Passes a playlist load result for one AudioItem to the player's static handleLoadResult. On
 * error it records the message for the no-network and HTTP codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794946_656e77dfc9_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598794946_656e77dfc9 player;
    final AudioItem item;

    Audioplayer_1598794946_656e77dfc9_LoadCallback(final Audioplayer_1598794946_656e77dfc9 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1598794946_656e77dfc9.handleLoadResult(player, item, result);
    }

    @Override
    public final void onError(String message, int err) {
        // Only error codes -3 and -1 keep the message
        if (err == PlaylistFetcher.ERROR_NO_NETWORK || err == PlaylistFetcher.ERROR_HTTP) {
            // Other codes are dropped, so an earlier errorMessage stays in place.
            player.errorMessage = message;
        }
    }
}
