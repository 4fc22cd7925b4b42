package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791689_1f1534e7e2$18 implements Runnable {
    Audioplayer_1598791689_1f1534e7e2$18(Audioplayer_1598791689_1f1534e7e2 outerInstance, AudioItem item) {
        this.outer = outerInstance;
        this.item = item;
    }

    @Override
    public void run() {
        outer.removeDialog(3);

        // Unlike the TrackInfoCallback path, access$5500 runs here before the fields are
        // filled.
        Audioplayer_1598791689_1f1534e7e2.access$5300(outer);
        Audioplayer_1598791689_1f1534e7e2.access$5500(outer);

        // Show the track dialog without the extra track info
        outer.infoTitle = item.title;
        // Cleared so values from the previous track are not shown.
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;

        Audioplayer_1598791689_1f1534e7e2.access$5100(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1598791689_1f1534e7e2 outer;

}
