/*
 * Fills the activity's info fields for one item without a track info result. Dialog 3 closes, and
 * finishTrackInfoRequest and resetTrackInfoDialog run first. Title and description then come from
 * the item, and artist, album, genre and comment are blanked. After that updateTrackInfo runs,
 * trackInfoReady is set and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598785040_338dfc1df7_NoInfoRunnable implements Runnable {
    private final Audioplayer_1598785040_338dfc1df7 owner;
    private final AudioItem item;

    Audioplayer_1598785040_338dfc1df7_NoInfoRunnable(Audioplayer_1598785040_338dfc1df7 audioplayer, AudioItem item) {
        owner = audioplayer;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1598785040_338dfc1df7.finishTrackInfoRequest(owner);
        Audioplayer_1598785040_338dfc1df7.resetTrackInfoDialog(owner);
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoGenre = "";
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1598785040_338dfc1df7.updateTrackInfo(owner);
        owner.trackInfoReady = true;
        owner.showDialog(2);
    }
}
