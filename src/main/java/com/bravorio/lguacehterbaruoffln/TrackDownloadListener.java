/*
 * Passes a finished load for one item to the activity's handleLoadResult, and keeps the message of
 * some errors on the activity.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackDownloadListener implements PlaylistFetcher.LoadCallback
{
    final Audioplayer_1598795633_26428f85da activity;
    final AudioItem item;
    
    TrackDownloadListener(Audioplayer_1598795633_26428f85da activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onLoaded(LoadResult result)
    {
        Audioplayer_1598795633_26428f85da.handleLoadResult(activity, item, result);
    }
    
    @Override
    public final void onError(String message, int code)
    {
        // Only no-network and HTTP errors store their message; any other code is ignored, and this
        // method shows nothing to the user.
        if ((code == PlaylistFetcher.ERROR_NO_NETWORK) || (code == PlaylistFetcher.ERROR_HTTP)) {
            activity.errorMessage = message;
        }
    }
}
