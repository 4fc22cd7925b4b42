/*
 * Receives the track-info result for one AudioItem and loads it into the owning player. It removes
 * dialog 3 and finishes the pending request, then copies the item's title and path and the
 * result's artist, album and genre. Finally it refreshes the player and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795148_0c329458aa_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598795148_0c329458aa this$0;
    final AudioItem val$item;

    Audioplayer_1598795148_0c329458aa_TrackInfoCallback(Audioplayer_1598795148_0c329458aa this$,
                                         AudioItem item) {
        this.this$0 = this$;
        this.val$item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this$0.removeDialog(3);
        Audioplayer_1598795148_0c329458aa.finishTrackInfoRequest(this$0);
        this$0.infoTitle = val$item.title;
        if (info != null) {
            this$0.infoArtist = info.artist;
            this$0.infoAlbum = info.album;
            this$0.infoGenre = info.genre;
        } else {
            // A null result blanks artist, album and genre to empty strings instead of leaving the
            // previous track's values in place.
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        this$0.infoComment = "";
        this$0.trackPath = val$item.path;
        Audioplayer_1598795148_0c329458aa.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        Audioplayer_1598795148_0c329458aa.resetTrackInfoDialog(this$0);
        this$0.showDialog(2);
    }
}
