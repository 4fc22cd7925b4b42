package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791689_1f1534e7e2$18 implements Runnable {
    Audioplayer_1598791689_1f1534e7e2$18(Audioplayer_1598791689_1f1534e7e2 outerInstance, AudioItem item) {
        this.outer = outerInstance;
        this.item = item;
    }

    @Override
    public void run() {
        outer.removeDialog(3);

        // Unlike the TrackInfoCallback path, prepareTrackDialog runs here before the fields are
        // filled.
        Audioplayer_1598791689_1f1534e7e2.resetTrackInfo(outer);
        Audioplayer_1598791689_1f1534e7e2.prepareTrackDialog(outer);

        // Show the track dialog without the extra track info
        outer.title = item.title;
        // Cleared so values from the previous track are not shown.
        outer.artist = "";
        outer.album = "";
        outer.genre = "";
        outer.comment = "";
        outer.path = item.path;

        Audioplayer_1598791689_1f1534e7e2.refreshTrackView(outer);
        outer.infoReady = true;
        outer.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1598791689_1f1534e7e2 outer;

}
