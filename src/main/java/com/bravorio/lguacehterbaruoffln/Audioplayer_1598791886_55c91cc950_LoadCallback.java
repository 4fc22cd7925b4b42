/*
 * Forwards a playlist load for the captured item: success goes to handleLoadResult with the item,
 * while an error only updates the player's errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791886_55c91cc950_LoadCallback
    implements PlaylistFetcher.LoadCallback
{

    final Audioplayer_1598791886_55c91cc950 outer;
    final AudioItem item;

    @Override
    public final void onLoaded(LoadResult loadresult)
    {
        Audioplayer_1598791886_55c91cc950.handleLoadResult(outer, item, loadresult);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only the no-network and HTTP codes store the message; any other code leaves errorMessage
        // unchanged.
        if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
        {
            outer.errorMessage = message;
        }
    }

    Audioplayer_1598791886_55c91cc950_LoadCallback(Audioplayer_1598791886_55c91cc950 audioplayer_1598791886_55c91cc950, AudioItem audioitem)
    {
        outer = audioplayer_1598791886_55c91cc950;
        item = audioitem;
    }
}
