/*
 * Fills the activity's info fields for one item without a track info result. It closes dialog 3
 * and calls finishTrackInfoRequest and resetTrackInfoDialog first. It then takes title and path
 * from the item and sets artist, album, genre and comment to empty strings. Finally it calls
 * updateTrackInfo, sets trackInfoReady and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791342_1519b5dbe7_NoInfoRunnable implements Runnable {
    final Audioplayer_1598791342_1519b5dbe7 this$0;
    final /* synthetic */ AudioItem val$item;
    
    Audioplayer_1598791342_1519b5dbe7_NoInfoRunnable(final Audioplayer_1598791342_1519b5dbe7 this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1598791342_1519b5dbe7.finishTrackInfoRequest(this.this$0);
        Audioplayer_1598791342_1519b5dbe7.resetTrackInfoDialog(this.this$0);
        this.this$0.infoTitle = this.val$item.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoGenre = "";
        this.this$0.infoComment = "";
        this.this$0.trackPath = this.val$item.path;
        Audioplayer_1598791342_1519b5dbe7.updateTrackInfo(this.this$0);
        this.this$0.trackInfoReady = true;
        this.this$0.showDialog(2);
    }
}
