/*
 * Fallback for a track with no fetched info. It closes dialog 3, finishes the request and resets
 * the dialog. It then rebuilds every info field from the item alone and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

/**
 * Shows the info dialog using only the item's title and path. Every other info field is
 * blanked.
 */
final class Audioplayer_1598795920_02f74d1dcf_NoInfoRunnable implements Runnable {
    
    /**
     * Both references are fixed here. The item's title and path are read only when run executes.
     */
    Audioplayer_1598795920_02f74d1dcf_NoInfoRunnable(
            final Audioplayer_1598795920_02f74d1dcf in,
            final AudioItem trackToLoad) {
        outer = in;
        item = trackToLoad;
    }
    
    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1598795920_02f74d1dcf.finishTrackInfoRequest(outer);
        // Unlike the track-info callback, the dialog reset comes before the fields are filled.
        Audioplayer_1598795920_02f74d1dcf.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        // Blanked just as the track-info callback does when it receives null.
        outer.infoDate = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598795920_02f74d1dcf.updateTrackInfo(outer);
        // Set before showDialog(2) so the flag is true when the dialog appears.
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
    
    final Audioplayer_1598795920_02f74d1dcf outer;
    final AudioItem item;
}
