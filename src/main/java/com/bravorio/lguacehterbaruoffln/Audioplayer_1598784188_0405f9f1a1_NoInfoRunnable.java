/*
 * Fills the activity's info fields for one item without a track info result. It closes dialog 3
 * and calls finishTrackInfoRequest and resetTrackInfoDialog before any field is set. It then takes
 * title and description from the item, blanks artist, album, genre and comment, calls
 * updateTrackInfo, sets trackInfoReady and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784188_0405f9f1a1_NoInfoRunnable implements Runnable {

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1598784188_0405f9f1a1.finishTrackInfoRequest(this$0);
        Audioplayer_1598784188_0405f9f1a1.resetTrackInfoDialog(this$0);
        this$0.infoTitle = item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.infoDescription = item.description;
        Audioplayer_1598784188_0405f9f1a1.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
    
    final AudioItem item;
    
    final Audioplayer_1598784188_0405f9f1a1 this$0;
    
    Audioplayer_1598784188_0405f9f1a1_NoInfoRunnable(Audioplayer_1598784188_0405f9f1a1 audioactivity, AudioItem audioitem) {
        this$0 = audioactivity;
        item = audioitem;
    }
}
