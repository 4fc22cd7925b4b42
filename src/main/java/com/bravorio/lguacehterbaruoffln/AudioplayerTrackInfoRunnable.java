/*
 * Shows the info dialog for an item without fetched details: it closes dialog 3, ends the pending
 * request, fills title and path from the item, blanks every other field and opens dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioplayerTrackInfoRunnable
    implements Runnable
{

    AudioplayerTrackInfoRunnable(Audioplayer_1598794779_bd466684ac audioplayer_1598794779_bd466684ac, AudioItem audioitem)
    {
        outer = audioplayer_1598794779_bd466684ac;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1598794779_bd466684ac.finishTrackInfoRequest(outer);
        // Unlike the callback, the dialog reset here runs before the fields are filled and before
        // updateTrackInfo.
        Audioplayer_1598794779_bd466684ac.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598794779_bd466684ac.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    final Audioplayer_1598794779_bd466684ac outer;
    final AudioItem item;
}
