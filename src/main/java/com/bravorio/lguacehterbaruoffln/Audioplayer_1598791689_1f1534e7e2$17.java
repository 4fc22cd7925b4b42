package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791689_1f1534e7e2$17 implements TrackInfoCallback {
    Audioplayer_1598791689_1f1534e7e2$17(Audioplayer_1598791689_1f1534e7e2 outerInstance, AudioItem item) {
        this.outer = outerInstance;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);

        Audioplayer_1598791689_1f1534e7e2.resetTrackInfo(outer);

        // Every field is set before refreshTrackView and infoReady, so the view never mixes this
        // track with the previous one.
        outer.title = item.title;
        if (trackInfo != null) {
            outer.artist = trackInfo.artist;
            outer.album = trackInfo.album;
            outer.genre = trackInfo.genre;
        } else {
            // Blanks replace the previous track's values when no info arrives.
            outer.artist = "";
            outer.album = "";
            outer.genre = "";
        }
        outer.comment = "";
        outer.path = item.path;
        Audioplayer_1598791689_1f1534e7e2.refreshTrackView(outer);
        outer.infoReady = true;

        // Runs after the fields are filled and infoReady is set, so the dialog is built from this
        // track.
        Audioplayer_1598791689_1f1534e7e2.prepareTrackDialog(outer);
        outer.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1598791689_1f1534e7e2 outer;

}
