/*
 * Relays a playlist load for the captured item to the player. A loaded result goes with the item
 * to handleLoadResult; an error is kept in errorMessage only when its status is one of the two
 * codes in the switch.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794545_2e271ae519_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598794545_2e271ae519 player;
    final AudioItem item;

    Audioplayer_1598794545_2e271ae519_LoadCallback(final Audioplayer_1598794545_2e271ae519 outerPlayer, final AudioItem audioItem) {
        player = outerPlayer;
        item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult mediaInfo) {
        Audioplayer_1598794545_2e271ae519.handleLoadResult(player, item, mediaInfo);
    }

    @Override
    public final void onError(String message, int status) {
        switch (status) {
            // Only statuses -3 and -1 record the message in errorMessage; all others are ignored.
            case PlaylistFetcher.ERROR_NO_NETWORK:
            case PlaylistFetcher.ERROR_HTTP:
                player.errorMessage = message;
                break;
        }

    }
}
