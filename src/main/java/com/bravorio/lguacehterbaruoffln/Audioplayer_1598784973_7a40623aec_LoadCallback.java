/*
 * Routes a playlist load for one item back to the activity. onLoaded hands the result and the item
 * to handleLoadResult, and onError stores the message for ERROR_NO_NETWORK or ERROR_HTTP.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784973_7a40623aec_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598784973_7a40623aec this$0;
    final AudioItem item;

    Audioplayer_1598784973_7a40623aec_LoadCallback(Audioplayer_1598784973_7a40623aec this$0, AudioItem val$item) {
        this.this$0 = this$0;
        this.item = val$item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1598784973_7a40623aec.handleLoadResult(this$0, this.item, result);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // Every other code is dropped without touching errorMessage.
        if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK || errorCode == PlaylistFetcher.ERROR_HTTP) {
            this$0.errorMessage = message;
        }
    }
}
