package com.bravorio.lguacehterbaruoffln;

/**
 * Forwards playlist load results for one captured AudioItem to the activity.
 */
final class Audioplayer_1598794837_b30c88f2b2_LoadCallback implements PlaylistFetcher.LoadCallback {

    final Audioplayer_1598794837_b30c88f2b2 this$0;

    final AudioItem val$item;

    @Override
    public void onLoaded(LoadResult loadResult)
    {
        Audioplayer_1598794837_b30c88f2b2.handleLoadResult(this$0, val$item, loadResult);
    }

    /**
     * Any other code leaves errorMessage unchanged, so an earlier message stays.
     */
    @Override
    public void onError(String message, int code)
    {
        // Only the error codes -3 and -1 keep the message
        if(code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
            this$0.errorMessage = message;
    }

    Audioplayer_1598794837_b30c88f2b2_LoadCallback(Audioplayer_1598794837_b30c88f2b2 activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$item = audioitem;
    }
}
