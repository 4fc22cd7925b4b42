/*
 * Ties a playlist load to one item. A successful result goes with that item to the activity's
 * static handleLoadResult, and a failure may record its message on the activity.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784188_0405f9f1a1_LoadCallback implements PlaylistFetcher.LoadCallback {

    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1598784188_0405f9f1a1.handleLoadResult(this$0, item, result);
    }

    @Override
    public final void onError(String errorMsg, int errorType) {
        // Only error types -3 and -1 record the message. Other error types leave errorMessage
        // unchanged.
        if (errorType == PlaylistFetcher.ERROR_NO_NETWORK || errorType == PlaylistFetcher.ERROR_HTTP)
            this$0.errorMessage = errorMsg;
    }
    
    /**
     * Activity whose errorMessage field this callback writes and which is passed to
     * handleLoadResult.
     */
    final Audioplayer_1598784188_0405f9f1a1 this$0;
    
    final AudioItem item;
    
    Audioplayer_1598784188_0405f9f1a1_LoadCallback(Audioplayer_1598784188_0405f9f1a1 audioactivity, AudioItem audioitem) {
        this$0 = audioactivity;
        item = audioitem;
    }
}
