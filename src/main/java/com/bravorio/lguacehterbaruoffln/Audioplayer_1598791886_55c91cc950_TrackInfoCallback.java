/*
 * Completes a track-info lookup for one item by filling the player's info fields and opening
 * dialog 2. It closes dialog 3 and ends the request, then takes title and path from the item and
 * artist, album and year from the result. After that it calls updateTrackInfo, sets trackInfoReady
 * and resets the dialog, in that order.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791886_55c91cc950_TrackInfoCallback
    implements TrackInfoCallback
{

    final Audioplayer_1598791886_55c91cc950 outer;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        Audioplayer_1598791886_55c91cc950.finishTrackInfoRequest(outer);
        outer.infoTitle = item.title;
        // A null result blanks artist, album and year.
        if (trackinfo != null)
        {
            outer.infoArtist = trackinfo.artist;
            outer.infoAlbum = trackinfo.album;
            outer.trackYear = trackinfo.year;
        } else
        {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.trackYear = "";
        }
        outer.infoComment = "";
        // All fields are set before updateTrackInfo and showDialog(2) run.
        outer.trackPath = item.path;
        Audioplayer_1598791886_55c91cc950.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        Audioplayer_1598791886_55c91cc950.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    Audioplayer_1598791886_55c91cc950_TrackInfoCallback(Audioplayer_1598791886_55c91cc950 audioplayer_1598791886_55c91cc950, AudioItem audioitem)
    {
        outer = audioplayer_1598791886_55c91cc950;
        item = audioitem;
    }
}
