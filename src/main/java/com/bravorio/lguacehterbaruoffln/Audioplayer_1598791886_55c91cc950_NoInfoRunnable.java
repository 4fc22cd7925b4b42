package com.bravorio.lguacehterbaruoffln;

/**
 * Shows dialog 2 with only the item's title and path; every other field is blank.
 */
final class Audioplayer_1598791886_55c91cc950_NoInfoRunnable
    implements Runnable
{

    final Audioplayer_1598791886_55c91cc950 outer;
    final AudioItem item;

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1598791886_55c91cc950.finishTrackInfoRequest(outer);
        // Here resetTrackInfoDialog runs before the fields are set and before trackInfoReady becomes true.
        // In the info callback it runs after both.
        Audioplayer_1598791886_55c91cc950.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.trackYear = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598791886_55c91cc950.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    Audioplayer_1598791886_55c91cc950_NoInfoRunnable(Audioplayer_1598791886_55c91cc950 audioplayer_1598791886_55c91cc950, AudioItem audioitem)
    {
        outer = audioplayer_1598791886_55c91cc950;
        item = audioitem;
    }
}
