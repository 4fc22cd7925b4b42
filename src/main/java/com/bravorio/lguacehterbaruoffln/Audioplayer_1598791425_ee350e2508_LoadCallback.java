/*
 * Routes the outcome of a playlist load for one captured item back to the player. Success is
 * handed with the item to handleLoadResult; failure only updates the player's errorMessage, and
 * only for the no-network and HTTP codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791425_ee350e2508_LoadCallback
    implements PlaylistFetcher.LoadCallback
{

    final Audioplayer_1598791425_ee350e2508 outer;
    final AudioItem item;

    @Override
    public final void onLoaded(LoadResult loadresult)
    {
        Audioplayer_1598791425_ee350e2508.handleLoadResult(outer, item, loadresult);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only error codes -3 and -1 keep their message.
        if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
        {
            // Other codes leave any earlier message in place.
            outer.errorMessage = message;
        }
    }

    Audioplayer_1598791425_ee350e2508_LoadCallback(Audioplayer_1598791425_ee350e2508 audioplayer_1598791425_ee350e, AudioItem audioitem)
    {
        outer = audioplayer_1598791425_ee350e;
        item = audioitem;
    }
}
