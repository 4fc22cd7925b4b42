package com.bravorio.lguacehterbaruoffln;

final class TrackInfoResultCallback implements TrackInfoCallback {
    
    TrackInfoResultCallback(
            final Audioplayer_1598795920_02f74d1dcf in,
            final AudioItem trackToLoad) {
        outer = in;
        item = trackToLoad;
    }
    
    /**
     * A null trackInfo leaves artist, album and date blank. The description is always cleared and
     * the title and location come from the item.
     */
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        outer.removeDialog(3);
        outer.rewindCompact();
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
        outer.infoDescription = "";
        outer.infoLocation = item.location;
        outer.getMiniPlayerImage();
        outer.showingTrackInfo = true;
        outer.cancelHideController();
        outer.showDialog(2);
    }
    
    final Audioplayer_1598795920_02f74d1dcf outer;
    final AudioItem item;
}
