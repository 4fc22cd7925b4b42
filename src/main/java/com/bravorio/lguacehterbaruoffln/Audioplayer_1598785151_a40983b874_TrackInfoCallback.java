/*
 * Applies a track info result for one item. It closes dialog 3, calls finishTrackInfoRequest,
 * fills artist, album and genre from the result and clears the comment. It then calls
 * updateTrackInfo, sets trackInfoReady, calls resetTrackInfoDialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598785151_a40983b874_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598785151_a40983b874 this$0;
    final AudioItem val$item;

    Audioplayer_1598785151_a40983b874_TrackInfoCallback(Audioplayer_1598785151_a40983b874 this$0, AudioItem paramAudioItem) {
        this.this$0 = this$0;
        this.val$item = paramAudioItem;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        this.this$0.removeDialog(3);
        Audioplayer_1598785151_a40983b874.finishTrackInfoRequest(this.this$0);

        this.this$0.infoTitle = this.val$item.title;

        // When the result is null, artist, album and genre become empty strings. Title and path
        // are set from the item either way.
        if (info != null) {
            this.this$0.infoArtist = info.artist;
            this.this$0.infoAlbum = info.album;
            this.this$0.infoGenre = info.genre;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
        }

        this.this$0.infoComment = "";
        this.this$0.trackPath = this.val$item.path;

        Audioplayer_1598785151_a40983b874.updateTrackInfo(this.this$0);

        // Set only after every trackInfo field has been assigned, and before resetTrackInfoDialog and
        // showDialog(2) run.
        this.this$0.trackInfoReady = true;

        Audioplayer_1598785151_a40983b874.resetTrackInfoDialog(this.this$0);

        this.this$0.showDialog(2);
    }
}
