/*
 * Forwards a finished playlist load for one AudioItem to the static handleLoadResult, together
 * with the owning player and that item, so the result is handled against the item that was
 * requested.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795685_81520dd09a_LoadCallback
    implements PlaylistFetcher.LoadCallback
{

    final Audioplayer_1598795685_81520dd09a this$0;
    final AudioItem val$item;

    @Override
    public final void onLoaded(LoadResult loadresult)
    {
        Audioplayer_1598795685_81520dd09a.handleLoadResult(this$0, val$item, loadresult);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only codes -3 and -1 keep their message in errorMessage; any other error is dropped.
        if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
            this$0.errorMessage = message;
    }

    /**
     * Both references are final, stay fixed for the callback's lifetime and are passed to
     * handleLoadResult unchanged.
     */
    Audioplayer_1598795685_81520dd09a_LoadCallback(Audioplayer_1598795685_81520dd09a audioplayer_1598795685_81520dd09a, AudioItem audioitem)
    {
        this$0 = audioplayer_1598795685_81520dd09a;
        val$item = audioitem;
    }
}
