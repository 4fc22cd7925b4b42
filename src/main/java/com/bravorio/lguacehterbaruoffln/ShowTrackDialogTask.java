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
        // showingTrackInfo is true.
        Audioplayer_1599912964_80ffd285d5.access$5500(outer);
        outer.dialogTitle = item.title;
        outer.dialogArtist = "";
        outer.dialogAlbum = "";
        outer.dialogGenre = "";
        outer.dialogDescription = "";
        outer.dialogUrl = item.url;
        Audioplayer_1599912964_80ffd285d5.access$5100(outer);
        outer.showingTrackInfo = true;
        outer.showDialog(2);
    }
}
