/*
 * Copies a track-info lookup result for one AudioItem into the activity and shows dialog 2. Title
 * and path are taken from the item. Artist, album and genre come from the TrackInfo, or are empty
 * strings when it is null, and comment is always emptied. The constructor sits after the method
 * and only stores the activity and item.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794837_b30c88f2b2_TrackInfoCallback implements TrackInfoCallback {

    final Audioplayer_1598794837_b30c88f2b2 this$0;

    final AudioItem val$item;

    @Override
    public void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is removed before the fields are filled. Dialog 2 is shown last, after
        // trackInfoReady is set.
        this$0.removeDialog(3);
        Audioplayer_1598794837_b30c88f2b2.finishTrackInfoRequest(this$0);
        this$0.infoTitle = val$item.title;
        // A null result is not treated as an error here; the same display steps follow with blank
        // metadata.
        if(trackinfo != null)
        {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoGenre = trackinfo.genre;
        } else
        {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        this$0.infoComment = "";
        this$0.trackPath = val$item.path;
        Audioplayer_1598794837_b30c88f2b2.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        Audioplayer_1598794837_b30c88f2b2.resetTrackInfoDialog(this$0);
        this$0.showDialog(2);
    }

    Audioplayer_1598794837_b30c88f2b2_TrackInfoCallback(Audioplayer_1598794837_b30c88f2b2 activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$item = audioitem;
    }
}
