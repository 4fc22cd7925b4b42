/*
 * Applies a track info result for one item. It closes dialog 3 and calls finishTrackInfoRequest,
 * takes title and description from the item and artist, album and genre from the result, and
 * clears the comment. It then calls updateTrackInfo, sets trackInfoReady, calls
 * resetTrackInfoDialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784188_0405f9f1a1_TrackInfoCallback implements TrackInfoCallback {

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this$0.removeDialog(3);
        Audioplayer_1598784188_0405f9f1a1.finishTrackInfoRequest(this$0);
        this$0.infoTitle = item.title;
        // On a null result the three result fields become empty strings, not null.
        if (trackInfo != null) {
            this$0.infoArtist = trackInfo.artist;
            this$0.infoAlbum = trackInfo.album;
            this$0.infoGenre = trackInfo.genre;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        this$0.infoComment = "";
        this$0.infoDescription = item.description;
        Audioplayer_1598784188_0405f9f1a1.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        Audioplayer_1598784188_0405f9f1a1.resetTrackInfoDialog(this$0);
        this$0.showDialog(2);
    }
    
    final Audioplayer_1598784188_0405f9f1a1 this$0;
    
    final AudioItem item;
    
    Audioplayer_1598784188_0405f9f1a1_TrackInfoCallback(Audioplayer_1598784188_0405f9f1a1 audioactivity, AudioItem audioitem) {
        this$0 = audioactivity;
        item = audioitem;
    }
}
