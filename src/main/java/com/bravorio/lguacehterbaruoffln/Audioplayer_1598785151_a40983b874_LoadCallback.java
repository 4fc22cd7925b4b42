/*
 * Per-item load callback: onLoaded hands the result and stored item to the activity's static
 * handleLoadResult, and onError keeps only some messages.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598785151_a40983b874_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598785151_a40983b874 owner;
    final AudioItem item;

    Audioplayer_1598785151_a40983b874_LoadCallback(Audioplayer_1598785151_a40983b874 paramPlayerUI, AudioItem paramAudioItem) {
        this.owner = paramPlayerUI;
        this.item = paramAudioItem;
    }

    @Override
    public void onLoaded(LoadResult loadResult) {
        // handleLoadResult is static, so the activity is passed explicitly.
        Audioplayer_1598785151_a40983b874.handleLoadResult(this.owner, this.item, loadResult);
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        // Only error codes -3 and -1 store the message on the owner; every other code is ignored
        // here.
        if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK || errorCode == PlaylistFetcher.ERROR_HTTP) {
            // Each kept error overwrites the last, so only the latest message remains.
            this.owner.errorMessage = errorMessage;
        }
    }
}
