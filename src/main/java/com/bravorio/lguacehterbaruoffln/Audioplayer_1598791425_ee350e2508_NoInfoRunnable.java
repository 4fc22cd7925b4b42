/*
 * Made by the activity's newNoInfoRunnable(); run() closes dialog 3, fills the info fields from
 * the item's title and path alone, marks the info ready and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791425_ee350e2508_NoInfoRunnable
    implements Runnable
{

    final Audioplayer_1598791425_ee350e2508 outer;
    /**
     * Only its title and path are read.
     */
    final AudioItem item;

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1598791425_ee350e2508.finishTrackInfoRequest(outer);
        // Unlike the track-info callback, this runs before the fields are set, and artist, album
        // and genre are always blank.
        Audioplayer_1598791425_ee350e2508.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        // Called after every field is set, so it sees this item's values.
        Audioplayer_1598791425_ee350e2508.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        // Shown last, after trackInfoReady is set.
        outer.showDialog(2);
    }

    Audioplayer_1598791425_ee350e2508_NoInfoRunnable(Audioplayer_1598791425_ee350e2508 audioplayer_1598791425_ee350e, AudioItem audioitem)
    {
        outer = audioplayer_1598791425_ee350e;
        item = audioitem;
    }
}
