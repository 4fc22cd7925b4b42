/*
 * Fills the player's info fields for one item from a track-info result and opens dialog 2. Dialog
 * 3 is closed and the request finished before any write. Title and description come from the item,
 * and artist, album and genre come from the result, or are empty strings when it is null. The
 * dialog is reset only after updateTrackInfo and trackInfoReady.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791622_589c1cc409_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598791622_589c1cc409 outer;
    final AudioItem item;

    Audioplayer_1598791622_589c1cc409_TrackInfoCallback(Audioplayer_1598791622_589c1cc409 player, AudioItem item) {
        this.outer = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.outer.removeDialog(3);
        Audioplayer_1598791622_589c1cc409.finishTrackInfoRequest(this.outer);
        this.outer.infoTitle = this.item.title;
        if (trackInfo != null) {
            this.outer.infoArtist = trackInfo.artist;
            this.outer.infoAlbum = trackInfo.album;
            this.outer.infoGenre = trackInfo.genre;
        } else {
            this.outer.infoArtist = "";
            this.outer.infoAlbum = "";
            this.outer.infoGenre = "";
        }
        this.outer.infoComment = "";
        this.outer.infoDescription = this.item.description;
        Audioplayer_1598791622_589c1cc409.updateTrackInfo(this.outer);
        this.outer.trackInfoReady = true;
        Audioplayer_1598791622_589c1cc409.resetTrackInfoDialog(this.outer);
        this.outer.showDialog(2);
    }
}
