/*
 * Hands a load result, with the item it was created for, to the activity's static
 * handleLoadResult, and keeps a fetch error message on the activity for network and HTTP failures.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795442_24b03f640c_LoadCallback implements PlaylistFetcher.LoadCallback
{
    private final Audioplayer_1598795442_24b03f640c outer;
    private final AudioItem item;

    Audioplayer_1598795442_24b03f640c_LoadCallback(final Audioplayer_1598795442_24b03f640c audioPlayer, AudioItem item)
    {
        this.outer = audioPlayer;
        this.item = item;
    }

    @Override
    public final void onError(String message, int status)
    {
        // Only statuses -3 and -1 are kept as the activity's error message. Messages with any
        // other status are dropped.
        if (status == PlaylistFetcher.ERROR_NO_NETWORK || status == PlaylistFetcher.ERROR_HTTP)
        {
            // Overwrites any earlier message; nothing here clears it when a later load succeeds.
            outer.errorMessage = message;
        }
    }

    @Override
    public final void onLoaded(LoadResult result)
    {
        Audioplayer_1598795442_24b03f640c.handleLoadResult(outer, item, result);
    }
}
