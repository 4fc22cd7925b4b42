/*
 * Fetch callback for one track's info request in this album, handing results to its own
 * handleLoadResult and keeping failure messages.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598783830_f927939f8f_LoadCallback
implements PlaylistFetcher.LoadCallback
{
    final Audioplayer_1598783830_f927939f8f audioPlayer;
    final AudioItem item;

    Audioplayer_1598783830_f927939f8f_LoadCallback(final Audioplayer_1598783830_f927939f8f player,
    final AudioItem item)
    {
        this.audioPlayer = player;
        this.item = item;
    }

    @Override
    public void onLoaded(final LoadResult result)
    {
        Audioplayer_1598783830_f927939f8f.handleLoadResult(this.audioPlayer, this.item, result);
    }

    @Override
    public void onError(final String error,
    final int errorCode)
    {
        // Only no-network and HTTP errors store their message in errorMessage; any other code is
        // dropped and nothing else happens here.
        switch (errorCode)
        {
        case PlaylistFetcher.ERROR_NO_NETWORK:
        case PlaylistFetcher.ERROR_HTTP:
            this.audioPlayer.errorMessage = error;
            break;
        default:
            break;
        }
    }
}
