/*
 * Runnable that fills the player's info fields from the item alone, keeping its title and path and
 * blanking artist, album, year and comment. It closes dialog 3, refreshes the track info, then
 * shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598803004_44ae486006_NoInfoRunnable implements Runnable {
    final Audioplayer_1598803004_44ae486006 audioPlayer;
    final AudioItem item;
    Audioplayer_1598803004_44ae486006_NoInfoRunnable(Audioplayer_1598803004_44ae486006 audioPlayer, AudioItem item) {
        this.audioPlayer = audioPlayer;
        this.item = item;
    }

    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        Audioplayer_1598803004_44ae486006.finishTrackInfoRequest(audioPlayer);
        Audioplayer_1598803004_44ae486006.resetTrackInfoDialog(audioPlayer);
        audioPlayer.infoTitle = item.title;
        audioPlayer.infoArtist = "";
        audioPlayer.infoAlbum = "";
        audioPlayer.trackYear = "";
        audioPlayer.infoComment = "";
        audioPlayer.trackPath = item.path;
        Audioplayer_1598803004_44ae486006.updateTrackInfo(audioPlayer);
        // The ready flag is set only after updateTrackInfo has seen the new fields, and before
        // showDialog(2).
        audioPlayer.trackInfoReady = true;
        audioPlayer.showDialog(2);
    }
}
