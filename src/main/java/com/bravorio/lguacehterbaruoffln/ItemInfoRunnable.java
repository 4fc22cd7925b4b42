/*
 * A runnable clears dialog 3, fills the owner's track-info fields from an AudioItem, marks the
 * info ready and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class ItemInfoRunnable implements Runnable {
    final Audioplayer_1598795563_2a1b85d3c9 owner;
    final AudioItem item;

    ItemInfoRunnable(Audioplayer_1598795563_2a1b85d3c9 audioplayer_source, AudioItem audioItem) {
        this.owner = audioplayer_source;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audioplayer_1598795563_2a1b85d3c9.finishTrackInfoRequest(this.owner);
        Audioplayer_1598795563_2a1b85d3c9.resetTrackInfoDialog(this.owner);
        // Only the title and description come from the item; artist, album, year and comment are
        // set to empty, replacing any earlier values.
        this.owner.infoTitle = this.item.title;

        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.trackYear = "";
        this.owner.infoComment = "";
        this.owner.infoDescription = this.item.description;
        Audioplayer_1598795563_2a1b85d3c9.updateTrackInfo(this.owner);
        this.owner.trackInfoReady = true;
        this.owner.showDialog(2);
    }
}
