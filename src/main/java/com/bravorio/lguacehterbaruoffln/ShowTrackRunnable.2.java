package com.bravorio.lguacehterbaruoffln;

/**
 * Shows the info dialog using only the item's title and location. Every other info field is
 * blanked.
 */
final class ShowTrackRunnable implements Runnable {
    
    ShowTrackRunnable(
            final Audioplayer_1598795920_02f74d1dcf in,
            final AudioItem trackToLoad) {
        outer = in;
        item = trackToLoad;
    }
    
    @Override
    public final void run() {
        outer.removeDialog(3);
        outer.rewindCompact();
        outer.cancelHideController();
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoDate = "";
        outer.infoDescription = "";
        outer.infoLocation = item.location;
        outer.getMiniPlayerImage();
        outer.showingTrackInfo = true;
        outer.showDialog(2);
    }
    
    final Audioplayer_1598795920_02f74d1dcf outer;
    final AudioItem item;
}
