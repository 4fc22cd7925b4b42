/*
 * Applies a track info result for one item. Dialog 3 closes, finishTrackInfoRequest runs, and the
 * activity's title, artist, album, genre, comment and path are filled. Then updateTrackInfo runs,
 * trackInfoReady is set, resetTrackInfoDialog runs and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784973_7a40623aec_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598784973_7a40623aec this$0;
    final AudioItem item;

    Audioplayer_1598784973_7a40623aec_TrackInfoCallback(Audioplayer_1598784973_7a40623aec this$0, AudioItem val$item) {
        this.this$0 = this$0;
        this.item = val$item;
    }

    @Override
    public final void onTrackInfo(TrackInfo track) {
        this$0.removeDialog(3);
        Audioplayer_1598784973_7a40623aec.finishTrackInfoRequest(this$0);
        this$0.infoTitle = item.title;

        // With a null result, artist, album and genre become empty strings rather than null, so
        // the later steps get non-null values for them.
        if (track != null) {
            this$0.infoArtist = track.artist;
            this$0.infoAlbum = track.album;
            this$0.infoGenre = track.genre;
        }
        else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }

        // The comment is always cleared, and title and path always come from the item, not the
        // track.
        this$0.infoComment = "";
        this$0.trackPath = item.path;
        Audioplayer_1598784973_7a40623aec.updateTrackInfo(this$0);

        this$0.trackInfoReady = true;
        Audioplayer_1598784973_7a40623aec.resetTrackInfoDialog(this$0);
        this$0.showDialog(2);
    }
}
