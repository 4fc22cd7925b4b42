package com.bravorio.lguacehterbaruoffln;

/**
 * Same steps as the TrackInfoCallback path with no info: only title and source are filled. Here
 * resetTrackInfoDialog runs before the fields are set rather than after.
 */
final class Audioplayer_1598795148_0c329458aa_NoInfoRunnable implements Runnable {

    final Audioplayer_1598795148_0c329458aa this$0;
    final AudioItem val$item;

    Audioplayer_1598795148_0c329458aa_NoInfoRunnable(Audioplayer_1598795148_0c329458aa this$,
                                         AudioItem item) {
        this.this$0 = this$;
        this.val$item = item;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1598795148_0c329458aa.finishTrackInfoRequest(this$0);
        Audioplayer_1598795148_0c329458aa.resetTrackInfoDialog(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.trackPath = val$item.path;
        Audioplayer_1598795148_0c329458aa.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
}
