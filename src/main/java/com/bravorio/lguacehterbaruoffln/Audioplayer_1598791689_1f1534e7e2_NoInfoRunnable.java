package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791689_1f1534e7e2_NoInfoRunnable implements Runnable {
    Audioplayer_1598791689_1f1534e7e2_NoInfoRunnable(Audioplayer_1598791689_1f1534e7e2 outerInstance, AudioItem item) {
        this.outer = outerInstance;
        this.item = item;
    }

    @Override
    public void run() {
        outer.removeDialog(3);

        // Unlike the TrackInfoCallback path, resetTrackInfoDialog runs here before the fields are
        // filled.
        Audioplayer_1598791689_1f1534e7e2.finishTrackInfoRequest(outer);
        Audioplayer_1598791689_1f1534e7e2.resetTrackInfoDialog(outer);

        // Show the track dialog without the extra track info
        outer.infoTitle = item.title;
        // Cleared so values from the previous track are not shown.
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;

        Audioplayer_1598791689_1f1534e7e2.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1598791689_1f1534e7e2 outer;

}
