/*
 * Fills the player's info fields from a track-info result for one AudioItem. It removes dialog 3
 * and finishes the request, then takes title and description from the item and artist, album and
 * genre from the result. After that it updates the player, sets trackInfoReady, resets the info
 * dialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795511_d9892d9e65_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598795511_d9892d9e65 owner;
    final AudioItem item;
    
    Audioplayer_1598795511_d9892d9e65_TrackInfoCallback(final Audioplayer_1598795511_d9892d9e65 owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.owner.removeDialog(3);
        Audioplayer_1598795511_d9892d9e65.finishTrackInfoRequest(this.owner);
        this.owner.infoTitle = this.item.title;
        if (trackInfo != null) {
            this.owner.infoArtist = trackInfo.artist;
            this.owner.infoAlbum = trackInfo.album;
            this.owner.infoGenre = trackInfo.genre;
        }
        else {
            // owner and owner2 are the same object as this.owner, so this branch blanks all three
            // fields on one player when no result arrived.
            final Audioplayer_1598795511_d9892d9e65 owner = this.owner;
            final Audioplayer_1598795511_d9892d9e65 owner2 = this.owner;
            final String s = "";
            owner2.infoArtist = s;
            owner.infoAlbum = s;
            this.owner.infoGenre = s;
        }
        // Both aliases are this.owner, so the two assignments simply leave infoComment empty.
        final Audioplayer_1598795511_d9892d9e65 owner3 = this.owner;
        final Audioplayer_1598795511_d9892d9e65 owner4 = this.owner;
        final String s2 = "";
        owner4.infoComment = s2;
        owner3.infoComment = s2;
        this.owner.infoDescription = this.item.description;
        Audioplayer_1598795511_d9892d9e65.updateTrackInfo(this.owner);
        this.owner.trackInfoReady = true;
        Audioplayer_1598795511_d9892d9e65.resetTrackInfoDialog(this.owner);
        this.owner.showDialog(2);
    }
}
