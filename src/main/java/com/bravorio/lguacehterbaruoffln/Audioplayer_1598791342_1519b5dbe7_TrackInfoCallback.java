/*
 * Completes a track-info lookup for one captured item by copying its details into the player's
 * shared info fields and opening dialog 2. onTrackInfo first closes dialog 3 and ends the pending
 * request. It then writes every field, calls updateTrackInfo and sets trackInfoReady, and only
 * after that resets and shows the dialog.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791342_1519b5dbe7_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598791342_1519b5dbe7 this$0;
    final /* synthetic */ AudioItem val$item;
    
    Audioplayer_1598791342_1519b5dbe7_TrackInfoCallback(final Audioplayer_1598791342_1519b5dbe7 this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1598791342_1519b5dbe7.finishTrackInfoRequest(this.this$0);
        this.this$0.infoTitle = this.val$item.title;
        // A null result blanks artist, album and genre rather than keeping an earlier track's
        // values.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoGenre = trackInfo.genre;
        }
        else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
        }
        this.this$0.infoComment = "";
        this.this$0.trackPath = this.val$item.path;
        Audioplayer_1598791342_1519b5dbe7.updateTrackInfo(this.this$0);
        this.this$0.trackInfoReady = true;
        Audioplayer_1598791342_1519b5dbe7.resetTrackInfoDialog(this.this$0);
        this.this$0.showDialog(2);
    }
}
