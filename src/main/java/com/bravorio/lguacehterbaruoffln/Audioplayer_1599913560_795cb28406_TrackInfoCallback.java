/*
 * Fills the player's info fields when tag data for one item arrives. The title and description
 * come from the item, and artist, album and genre come from the tags or are blanked. After closing
 * dialog 3 it updates the track info, marks it ready, resets and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913560_795cb28406_TrackInfoCallback
    implements TrackInfoCallback
{

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        outer.removeDialog(3);
        Audioplayer_1599913560_795cb28406.finishTrackInfoRequest(outer);
        // Both branches set the same fields in the same order and differ only in where artist,
        // album and genre come from, so a change to one branch must be made in the other as well.
        if(trackInfo != null)
        {
            outer.infoTitle = item.title;
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
            outer.infoComment = "";
            outer.infoDescription = item.description;
            Audioplayer_1599913560_795cb28406.updateTrackInfo(outer);
            outer.trackInfoReady = true;
            // In both branches the reset follows updateTrackInfo and the ready flag, and comes
            // right before showDialog(2).
            Audioplayer_1599913560_795cb28406.resetTrackInfoDialog(outer);
            outer.showDialog(2);
            return;
        } else
        {
            outer.infoTitle = item.title;
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
            outer.infoComment = "";
            outer.infoDescription = item.description;
            Audioplayer_1599913560_795cb28406.updateTrackInfo(outer);
            outer.trackInfoReady = true;
            Audioplayer_1599913560_795cb28406.resetTrackInfoDialog(outer);
            outer.showDialog(2);
            return;
        }
    }

    /**
     * Set once in the constructor below and read only when onTrackInfo runs.
     */
    final Audioplayer_1599913560_795cb28406 outer;
    final AudioItem item;

    Audioplayer_1599913560_795cb28406_TrackInfoCallback(Audioplayer_1599913560_795cb28406 activity, AudioItem audioItem)
    {
        outer = activity;
        item = audioItem;
    }
}
