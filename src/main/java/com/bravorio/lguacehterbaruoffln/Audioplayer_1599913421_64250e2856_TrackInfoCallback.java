/*
 * Fills the player's info fields when tag data for one item arrives. The title and path always
 * come from the item, while artist, album and year come from the tag data when present. It then
 * closes dialog 3 before finishing the request, and shows dialog 2 once the fields are updated and
 * marked ready.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913421_64250e2856_TrackInfoCallback implements
        TrackInfoCallback {
    final Audioplayer_1599913421_64250e2856 outer;
    final AudioItem item;

    Audioplayer_1599913421_64250e2856_TrackInfoCallback(Audioplayer_1599913421_64250e2856 outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.outer.removeDialog(3);
        Audioplayer_1599913421_64250e2856.finishTrackInfoRequest(this.outer);
        this.outer.infoTitle = this.item.title;
        // With null tag data the three tag fields become empty strings rather than null, and the
        // dialog is still shown.
        if (trackInfo != null) {
            this.outer.infoArtist = trackInfo.artist;
            this.outer.infoAlbum = trackInfo.album;
            this.outer.trackYear = trackInfo.year;
        } else {
            this.outer.infoArtist = "";
            this.outer.infoAlbum = "";
            this.outer.trackYear = "";
        }
        this.outer.infoComment = "";
        this.outer.trackPath = this.item.path;
        Audioplayer_1599913421_64250e2856.updateTrackInfo(this.outer);
        this.outer.trackInfoReady = true;
        // The reset comes after trackInfoReady is set, so it runs with the new fields already in
        // place.
        Audioplayer_1599913421_64250e2856.resetTrackInfoDialog(this.outer);
        this.outer.showDialog(2);
    }
}
