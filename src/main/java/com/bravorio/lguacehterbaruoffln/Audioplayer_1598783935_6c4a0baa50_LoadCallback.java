package com.bravorio.lguacehterbaruoffln;

/**
 * Error codes -3 and -1 store the reported message on the activity; other codes are ignored.
 * Results go to handleLoadResult with this item.
 */
final class Audioplayer_1598783935_6c4a0baa50_LoadCallback implements PlaylistFetcher.LoadCallback
{
    final Audioplayer_1598783935_6c4a0baa50 activity;
    final AudioItem item;

    Audioplayer_1598783935_6c4a0baa50_LoadCallback(Audioplayer_1598783935_6c4a0baa50 activity,
                                         AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onError(String message, final int errorCode)
    {
        if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK
                || errorCode == PlaylistFetcher.ERROR_HTTP)
            activity.errorMessage = message;
    }

    @Override
    public final void onLoaded(LoadResult loadResult)
    {
        Audioplayer_1598783935_6c4a0baa50.handleLoadResult(activity, item, loadResult);
    }
}
