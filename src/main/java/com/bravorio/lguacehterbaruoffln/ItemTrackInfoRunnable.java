/*
 * Fills the owner's track-info fields for an AudioItem and shows dialog 2 after dropping dialog 3.
 * Only the title and description come from the item, so artist, album, genre and comment are set
 * to empty strings.
 */
package com.bravorio.lguacehterbaruoffln;

final class ItemTrackInfoRunnable implements Runnable {
    final Audioplayer_1598795511_d9892d9e65 owner;
    final AudioItem item;
    
    ItemTrackInfoRunnable(final Audioplayer_1598795511_d9892d9e65 owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audioplayer_1598795511_d9892d9e65.finishTrackInfoRequest(this.owner);
        // Unlike the TrackInfoCallback, this resets the dialog before the fields are set, which
        // still happens before showDialog(2).
        Audioplayer_1598795511_d9892d9e65.resetTrackInfoDialog(this.owner);
        final Audioplayer_1598795511_d9892d9e65 owner = this.owner;
        final Audioplayer_1598795511_d9892d9e65 owner2 = this.owner;
        // These are cleared because they are fields on the owner, so values from an earlier track
        // would otherwise stay in the dialog.
        final String s = "";
        owner2.infoArtist = s;
        owner.infoAlbum = s;
        this.owner.infoGenre = s;
        final Audioplayer_1598795511_d9892d9e65 owner3 = this.owner;
        final Audioplayer_1598795511_d9892d9e65 owner4 = this.owner;
        final String s2 = "";
        owner4.infoComment = s2;
        owner3.infoComment = s2;
        this.owner.infoTitle = this.item.title;
        this.owner.infoDescription = this.item.description;
        Audioplayer_1598795511_d9892d9e65.updateTrackInfo(this.owner);
        this.owner.trackInfoReady = true;
        this.owner.showDialog(2);
    }
}
