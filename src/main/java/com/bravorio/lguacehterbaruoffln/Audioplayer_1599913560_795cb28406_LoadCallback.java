/*
 * Forwards PlaylistFetcher outcomes for one item: results go to the player's handleLoadResult, and
 * some error messages go to its errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913560_795cb28406_LoadCallback
    implements PlaylistFetcher.LoadCallback
{

    @Override
    public final void onLoaded(LoadResult result)
    {
        Audioplayer_1599913560_795cb28406.handleLoadResult(outer, item, result);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only no-network and HTTP failures are recorded. deliver calls onLoaded next, so
        // handleLoadResult already sees the message.
        if(code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
            outer.errorMessage = message;
    }

    final Audioplayer_1599913560_795cb28406 outer;
    final AudioItem item;

    Audioplayer_1599913560_795cb28406_LoadCallback(Audioplayer_1599913560_795cb28406 activity, AudioItem audioItem)
    {
        outer = activity;
        item = audioItem;
    }
}
