/*
 * Opens dialog 2 for one AudioItem without any metadata: it closes dialog 3, ends the track-info
 * request, resets the dialog, and fills the player's track fields with the item's id and path and
 * empty text before marking the info ready.
 */
package com.bravorio.lguacehterbaruoffln;

final class ShowTrackDetailsRunnable implements Runnable
{
    private final Audioplayer_1598795442_24b03f640c outer;
    private final AudioItem item;

    ShowTrackDetailsRunnable(Audioplayer_1598795442_24b03f640c audioItem, AudioItem audioItem2)
    {
        outer = audioItem;
        item = audioItem2;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1598795442_24b03f640c.finishTrackInfoRequest(outer);
        Audioplayer_1598795442_24b03f640c.resetTrackInfoDialog(outer);
        outer.trackId = item.id;
        outer.trackTitle = "";
        outer.infoArtist = "";
        outer.trackLicense = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598795442_24b03f640c.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
