/*
 * Handles the arrival of track info for one item. It closes dialog 3 and fills the activity's info
 * fields from the item and, when present, from the fetched info. It then refreshes the display and
 * shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795920_02f74d1dcf_TrackInfoCallback implements TrackInfoCallback {
    
    Audioplayer_1598795920_02f74d1dcf_TrackInfoCallback(
            final Audioplayer_1598795920_02f74d1dcf in,
            final AudioItem trackToLoad) {
        outer = in;
        item = trackToLoad;
    }
    
    /**
     * A null trackInfo leaves artist, album and date blank. The comment is always cleared and
     * the title and path come from the item.
     */
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dialog 3 is closed and the request finished before any field changes.
        outer.removeDialog(3);
        Audioplayer_1598795920_02f74d1dcf.finishTrackInfoRequest(outer);
        outer.infoTitle = item.title;
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoDate = trackInfo.date;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoDate = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598795920_02f74d1dcf.updateTrackInfo(outer);
        // The flag is set and the dialog reset only after updateTrackInfo, and dialog 2 is shown
        // last.
        outer.trackInfoReady = true;
        Audioplayer_1598795920_02f74d1dcf.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }
    
    /**
     * Both set once in the constructor and read only when the callback fires.
     */
    final Audioplayer_1598795920_02f74d1dcf outer;
    final AudioItem item;
}
