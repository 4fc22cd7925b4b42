/*
 * Hands a finished playlist fetch back to the player: a successful load goes with the stored item
 * to the player's static handler, while errors only record their message on the player.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioplayerResultListener
    implements PlaylistFetcher.LoadCallback
{

    AudioplayerResultListener(Audioplayer_1598794779_bd466684ac audioplayer_1598794779_bd466684ac, AudioItem audioitem)
    {
        outer = audioplayer_1598794779_bd466684ac;
        item = audioitem;
    }

    @Override
    public final void onLoaded(LoadResult loadresult) {
		Audioplayer_1598794779_bd466684ac.handleLoadResult(outer, item, loadresult);
    }

    @Override
	public final void onError(String message, int code)
    {
        // Only no-network and HTTP errors leave a message on the player; any other error code is
        // dropped without trace.
        if(code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
            outer.errorMessage = message;
    }

    final Audioplayer_1598794779_bd466684ac outer;
    final AudioItem item;
}
