package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791689_1f1534e7e2_TrackInfoCallback implements TrackInfoCallback {
    Audioplayer_1598791689_1f1534e7e2_TrackInfoCallback(Audioplayer_1598791689_1f1534e7e2 outerInstance, AudioItem item) {
        this.outer = outerInstance;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);

        Audioplayer_1598791689_1f1534e7e2.finishTrackInfoRequest(outer);

        // Every field is set before updateTrackInfo and trackInfoReady, so the view never mixes this
        // track with the previous one.
        outer.infoTitle = item.title;
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
        } else {
            // Blanks replace the previous track's values when no info arrives.
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598791689_1f1534e7e2.updateTrackInfo(outer);
        outer.trackInfoReady = true;

        // Runs after the fields are filled and trackInfoReady is set, so the dialog is built from this
        // track.
        Audioplayer_1598791689_1f1534e7e2.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1598791689_1f1534e7e2 outer;

}
