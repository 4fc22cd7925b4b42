package com.bravorio.lguacehterbaruoffln;

/**
 * Shows track info using only the item's title and path. Artist, album and year are blanked so
 * earlier values do not carry over.
 */
final class ShowTrackInfoRunnable implements Runnable {
    final Audioplayer_1598803004_44ae486006 audioPlayer;
    final AudioItem item;
    ShowTrackInfoRunnable(Audioplayer_1598803004_44ae486006 audioPlayer, AudioItem item) {
        this.audioPlayer = audioPlayer;
        this.item = item;
    }

    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        audioPlayer.addItemToHistory();
        audioPlayer.stopPlayer();
        audioPlayer.trackTitle = item.title;
        audioPlayer.trackArtist = "";
        audioPlayer.trackAlbum = "";
        audioPlayer.trackYear = "";
        audioPlayer.trackComment = "";
        audioPlayer.trackPath = item.path;
        audioPlayer.updateTrackInfo();
        audioPlayer.showingTrackInfo = true;
        audioPlayer.showDialog(2);
    }
}
