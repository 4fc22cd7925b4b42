package com.bravorio.lguacehterbaruoffln;

/**
 * Same dialog setup as TrackInfoDialogListener, but with every metadata field blank.
 */
final class ShowTrackDialogTask implements Runnable {  
    final Audioplayer_1599912964_80ffd285d5 outer;
    final AudioItem item;  

    ShowTrackDialogTask(Audioplayer_1599912964_80ffd285d5 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1599912964_80ffd285d5.access$5300(outer);
        // Unlike the listener, access$5500 runs here before the fields are set and before
        // trackInfoReady is true.
        Audioplayer_1599912964_80ffd285d5.access$5500(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1599912964_80ffd285d5.access$5100(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
