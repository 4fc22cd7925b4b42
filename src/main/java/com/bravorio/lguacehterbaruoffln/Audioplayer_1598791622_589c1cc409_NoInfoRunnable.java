/*
 * Opens dialog 2 for an item when no track info is available, using only its title and
 * description. After closing dialog 3 and ending the pending request, it resets the dialog before
 * writing any field. It then blanks artist, album, genre and comment, refreshes through
 * updateTrackInfo and marks the info ready.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791622_589c1cc409_NoInfoRunnable implements Runnable {
    final Audioplayer_1598791622_589c1cc409 outer;
    final AudioItem item;

    Audioplayer_1598791622_589c1cc409_NoInfoRunnable(Audioplayer_1598791622_589c1cc409 player, AudioItem item) {
        this.outer = player;
        this.item = item;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1598791622_589c1cc409.finishTrackInfoRequest(this.outer);
        Audioplayer_1598791622_589c1cc409.resetTrackInfoDialog(this.outer);
        this.outer.infoTitle = this.item.title;
        this.outer.infoArtist = "";
        this.outer.infoAlbum = "";
        this.outer.infoGenre = "";
        this.outer.infoComment = "";
        this.outer.infoDescription = this.item.description;
        Audioplayer_1598791622_589c1cc409.updateTrackInfo(this.outer);
        this.outer.trackInfoReady = true;
        this.outer.showDialog(2);
    }
}
