/*
 * Runnable that shows the track info dialog with only the item's title and path, leaving artist,
 * album, genre and comment empty. It removes dialog 3, ends the pending request and resets the
 * dialog before filling the activity's fields, then marks the info ready and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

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
        Audioplayer_1599912964_80ffd285d5.finishTrackInfoRequest(outer);
        // Unlike the listener, resetTrackInfoDialog runs here before the fields are set and before
        // trackInfoReady is true.
        Audioplayer_1599912964_80ffd285d5.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1599912964_80ffd285d5.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
