package com.bravorio.lguacehterbaruoffln;

/**
 * Forwards Downloader results for one fixed item to the player.
 */
final class Audioplayer_1598803004_44ae486006_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598803004_44ae486006 audioPlayer;
    final AudioItem item;
    Audioplayer_1598803004_44ae486006_LoadCallback(Audioplayer_1598803004_44ae486006 audioPlayer, AudioItem item) {
        this.audioPlayer = audioPlayer;
        this.item = item;
    }

    // Passes the load result for the item on to the player.
    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1598803004_44ae486006.handleLoadResult(audioPlayer, item, result);
    }

    // Keeps the message for result codes -3 and -1.
    @Override
    public final void onError(String message, int result) {
        // Any other result code leaves the player's current errorMessage unchanged.
        if (result == PlaylistFetcher.ERROR_NO_NETWORK || result == PlaylistFetcher.ERROR_HTTP)
            audioPlayer.errorMessage = message;
    }
}
