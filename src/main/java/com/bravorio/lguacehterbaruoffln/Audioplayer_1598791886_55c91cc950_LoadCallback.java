package com.bravorio.lguacehterbaruoffln;

/**
 * This passes download results on to the outer instance for this item.
 */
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
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the message. Any other code leaves errorMessage unchanged.
        if (i == -3 || i == -1)
        {
            outer.errorMessage = s;
        }
    }

    Audioplayer_1598791886_55c91cc950_LoadCallback(Audioplayer_1598791886_55c91cc950 audioplayer_1598791886_55c91cc950, AudioItem audioitem)
    {
        outer = audioplayer_1598791886_55c91cc950;
        item = audioitem;
    }
}
