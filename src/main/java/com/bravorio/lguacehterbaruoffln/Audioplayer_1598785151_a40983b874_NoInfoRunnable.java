package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598785151_a40983b874_NoInfoRunnable implements Runnable {
    final Audioplayer_1598785151_a40983b874 this$0;
    final AudioItem val$item;

    Audioplayer_1598785151_a40983b874_NoInfoRunnable(Audioplayer_1598785151_a40983b874 this$0, AudioItem paramAudioItem) {
        this.this$0 = this$0;
        this.val$item = paramAudioItem;
    }

    @Override
    public void run() {
        // Fills the same fields as the TrackInfoCallback but with empty artist, album and genre. Unlike the TrackInfoCallback,
        // resetTrackInfoDialog runs here before the fields are set.
        this.this$0.removeDialog(3);
        Audioplayer_1598785151_a40983b874.finishTrackInfoRequest(this.this$0);
        Audioplayer_1598785151_a40983b874.resetTrackInfoDialog(this.this$0);

        this.this$0.infoTitle = this.val$item.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoGenre = "";
        this.this$0.infoComment = "";
        this.this$0.trackPath = this.val$item.path;

        Audioplayer_1598785151_a40983b874.updateTrackInfo(this.this$0);

        this.this$0.trackInfoReady = true;
        this.this$0.showDialog(2);
    }
}
