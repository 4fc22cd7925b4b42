/*
 * Result handler for one track info request: closes dialog 3, ends the request, copies the details
 * into the owner and opens dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

/**
 * Fills the owner's info fields for one item and then shows dialog 2. The title and description
 * always come from the item.
 */
final class Audioplayer_1598785040_338dfc1df7_TrackInfoCallback implements TrackInfoCallback {
    private final Audioplayer_1598785040_338dfc1df7 owner;
    private final AudioItem item;

    Audioplayer_1598785040_338dfc1df7_TrackInfoCallback(Audioplayer_1598785040_338dfc1df7 audioplayer, AudioItem item) {
        owner = audioplayer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        Audioplayer_1598785040_338dfc1df7.finishTrackInfoRequest(owner);
        owner.infoTitle = item.title;
        // A null info blanks artist, album and genre with empty strings, so the dialog never keeps
        // a previous track's values.
        if (info != null) {
            owner.infoArtist = info.artist;
            owner.infoAlbum = info.album;
            owner.infoGenre = info.genre;
        } else {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoGenre = "";
        }
        // The comment is cleared on both paths, and the item's description, not its path, is
        // copied, unlike the 7a40623aec variants.
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1598785040_338dfc1df7.updateTrackInfo(owner);
        // Set before showDialog(2).
        owner.trackInfoReady = true;
        // Runs after the fields and flag are set, whereas the no-info runnable calls it before
        // filling any field.
        Audioplayer_1598785040_338dfc1df7.resetTrackInfoDialog(owner);
        owner.showDialog(2);
    }
}
