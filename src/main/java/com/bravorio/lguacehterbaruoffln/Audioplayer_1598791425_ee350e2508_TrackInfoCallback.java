/*
 * Copies one item's details into the player's shared info fields once its track-info lookup
 * answers, then opens dialog 2. Dialog 3 is closed and the pending request finished first.
 * updateTrackInfo and trackInfoReady follow the field writes, and resetTrackInfoDialog runs last
 * before the dialog is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791425_ee350e2508_TrackInfoCallback
    implements TrackInfoCallback
{

    final Audioplayer_1598791425_ee350e2508 outer;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        Audioplayer_1598791425_ee350e2508.finishTrackInfoRequest(outer);
        outer.infoTitle = item.title;
        // When no info came back, artist, album and genre are set to empty strings, so values from
        // a previous track are not left behind.
        if (trackinfo != null)
        {
            outer.infoArtist = trackinfo.artist;
            outer.infoAlbum = trackinfo.album;
            outer.infoGenre = trackinfo.genre;
        } else
        {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598791425_ee350e2508.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        Audioplayer_1598791425_ee350e2508.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    Audioplayer_1598791425_ee350e2508_TrackInfoCallback(Audioplayer_1598791425_ee350e2508 audioplayer_1598791425_ee350e, AudioItem audioitem)
    {
        outer = audioplayer_1598791425_ee350e;
        item = audioitem;
    }
}
