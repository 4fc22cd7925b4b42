/*
 * Receives the fetched details for one item, closes dialog 3, fills the player's info fields from
 * the item and the details, and then opens dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioplayerTrackInfoCallback
    implements TrackInfoCallback
{

    AudioplayerTrackInfoCallback(Audioplayer_1598794779_bd466684ac audioplayer_1598794779_bd466684ac, AudioItem audioitem)
    {
        outer = audioplayer_1598794779_bd466684ac;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        Audioplayer_1598794779_bd466684ac.finishTrackInfoRequest(outer);
        outer.infoTitle = item.title;
        // A null result still opens the dialog, and artist, album and genre become empty strings,
        // so values from an earlier track are overwritten.
        if(trackinfo != null)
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
        Audioplayer_1598794779_bd466684ac.updateTrackInfo(outer);
        // The ready flag is set only after updateTrackInfo has run, and before the dialog reset
        // and showDialog(2).
        outer.trackInfoReady = true;
        Audioplayer_1598794779_bd466684ac.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    final Audioplayer_1598794779_bd466684ac outer;
    final AudioItem item;
}
