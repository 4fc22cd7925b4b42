package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794837_b30c88f2b2_NoInfoRunnable implements Runnable {

    final Audioplayer_1598794837_b30c88f2b2 this$0;

    final AudioItem val$item;

    @Override
    public void run()
    {
        // Unlike the track-info callback, this calls resetTrackInfoDialog before the fields are
        // filled. Artist, album, genre and comment are always empty here.
        this$0.removeDialog(3);
        Audioplayer_1598794837_b30c88f2b2.finishTrackInfoRequest(this$0);
        Audioplayer_1598794837_b30c88f2b2.resetTrackInfoDialog(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.trackPath = val$item.path;
        Audioplayer_1598794837_b30c88f2b2.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }

    Audioplayer_1598794837_b30c88f2b2_NoInfoRunnable(Audioplayer_1598794837_b30c88f2b2 activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$item = audioitem;
    }
}
