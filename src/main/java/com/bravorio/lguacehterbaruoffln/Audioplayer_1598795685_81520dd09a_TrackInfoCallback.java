/*
 * Copies a track-info result for one AudioItem into the player once dialog 3 is removed and the
 * request finished. Title and path come from the item; artist, album and details come from the
 * result. Then updateTrackInfo runs, trackInfoReady is set, the dialog is reset and dialog 2 is
 * shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795685_81520dd09a_TrackInfoCallback
    implements TrackInfoCallback
{

    final Audioplayer_1598795685_81520dd09a this$0;
    final AudioItem val$item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        Audioplayer_1598795685_81520dd09a.finishTrackInfoRequest(this$0);
        this$0.infoTitle = val$item.title;
        if (trackinfo != null)
        {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoDetails = trackinfo.details;
        } else
        {
            // With a null result these three fields become empty strings.
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoDetails = "";
        }
        this$0.infoComment = "";
        this$0.trackPath = val$item.path;
        Audioplayer_1598795685_81520dd09a.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        Audioplayer_1598795685_81520dd09a.resetTrackInfoDialog(this$0);
        this$0.showDialog(2);
    }

    Audioplayer_1598795685_81520dd09a_TrackInfoCallback(Audioplayer_1598795685_81520dd09a audioplayer_1598795685_81520dd09a, AudioItem audioitem)
    {
        this$0 = audioplayer_1598795685_81520dd09a;
        val$item = audioitem;
    }
}
