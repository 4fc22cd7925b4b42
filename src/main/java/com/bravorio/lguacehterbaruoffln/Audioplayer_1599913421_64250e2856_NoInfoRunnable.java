/*
 * Runnable that shows the info dialog for an item when no tags are used. It closes dialog 3, keeps
 * the item's title and path, and blanks artist, album, year and comment. It then updates the track
 * info, marks it ready and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913421_64250e2856_NoInfoRunnable implements Runnable {
    final Audioplayer_1599913421_64250e2856 outer;
    final AudioItem item;

    Audioplayer_1599913421_64250e2856_NoInfoRunnable(Audioplayer_1599913421_64250e2856 outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1599913421_64250e2856.finishTrackInfoRequest(this.outer);
        // The reset runs before the fields are assigned, whereas the TrackInfoCallback resets
        // after updateTrackInfo.
        Audioplayer_1599913421_64250e2856.resetTrackInfoDialog(this.outer);
        this.outer.infoTitle = this.item.title;
        this.outer.infoArtist = "";
        this.outer.infoAlbum = "";
        this.outer.trackYear = "";
        this.outer.infoComment = "";
        this.outer.trackPath = this.item.path;
        Audioplayer_1599913421_64250e2856.updateTrackInfo(this.outer);
        this.outer.trackInfoReady = true;
        this.outer.showDialog(2);
    }
}
