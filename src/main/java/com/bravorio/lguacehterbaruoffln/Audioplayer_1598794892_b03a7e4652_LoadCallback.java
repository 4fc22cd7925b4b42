/*
 * Forwards a playlist load result for one AudioItem to the activity's static handleLoadResult. On
 * failure it keeps the message only for the no-network and HTTP codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794892_b03a7e4652_LoadCallback implements PlaylistFetcher.LoadCallback
{
    Audioplayer_1598794892_b03a7e4652_LoadCallback(Audioplayer_1598794892_b03a7e4652 this$0,
                                         AudioItem item) {
        outer = this$0;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result)
    {
        Audioplayer_1598794892_b03a7e4652.handleLoadResult(outer, item, result);
    }

    @Override
    public final void onError(String message, int rc)
    {
        // Other codes are ignored, leaving errorMessage unchanged.
        if ((rc == PlaylistFetcher.ERROR_NO_NETWORK) || (rc == PlaylistFetcher.ERROR_HTTP))
        {
            outer.errorMessage = message;
        }
    }

    final Audioplayer_1598794892_b03a7e4652 outer;
    final AudioItem item;
}
