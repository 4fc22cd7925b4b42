/*
 * Fallback for a track with no details: closes dialog 3, ends the pending request and opens dialog
 * 2 with only the item's title and path.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784973_7a40623aec_NoInfoRunnable implements Runnable {
    final Audioplayer_1598784973_7a40623aec this$0;

    final AudioItem item;

    Audioplayer_1598784973_7a40623aec_NoInfoRunnable(Audioplayer_1598784973_7a40623aec this$0, AudioItem val$item) {
        this.this$0 = this$0;
        this.item = val$item;
    }

    /**
     * Same result as a null track in the TrackInfoCallback, but resetTrackInfoDialog runs here before the
     * fields and trackInfoReady are set.
     */
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1598784973_7a40623aec.finishTrackInfoRequest(this$0);
        Audioplayer_1598784973_7a40623aec.resetTrackInfoDialog(this$0);
        this$0.infoTitle = item.title;
        // Empty strings, not nulls, so a previous track's values do not linger.
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        // This variant blanks the genre rather than the year, matching the genre field its
        // TrackInfoCallback fills.
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.trackPath = item.path;
        Audioplayer_1598784973_7a40623aec.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
}
