/*
 * Applies a track-info result for one AudioItem to the player. Dialog 3 is removed and the request
 * finished, then title and description come from the item and artist, album and year from the
 * result. After updateTrackInfo and trackInfoReady, the dialog is reset and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795563_2a1b85d3c9_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598795563_2a1b85d3c9 owner;
    final AudioItem item;

    Audioplayer_1598795563_2a1b85d3c9_TrackInfoCallback(Audioplayer_1598795563_2a1b85d3c9 audioplayer_source, AudioItem audioItem) {
        this.owner = audioplayer_source;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audioplayer_1598795563_2a1b85d3c9.finishTrackInfoRequest(owner);
        owner.infoTitle = item.title;
        if (trackInfo != null) {
            owner.infoArtist = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
            owner.trackYear = trackInfo.year;
        } else {
            // A null result sets all three to empty strings rather than keeping the prior track's
            // values.
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.trackYear = "";
        }
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1598795563_2a1b85d3c9.updateTrackInfo(owner);
        owner.trackInfoReady = true;
        Audioplayer_1598795563_2a1b85d3c9.resetTrackInfoDialog(owner);
        owner.showDialog(2);
    }
}
