/*
 * Callback that receives the result of a track info request for one AudioItem. It closes dialog 3,
 * ends the pending request and writes the item and result details into the player's fields.
 */
package com.bravorio.lguacehterbaruoffln;

/**
 * Fills the player's track fields from the loaded info, then resets dialog 2 and shows it.
 */
final class TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1598803004_44ae486006 audioPlayer;
    final AudioItem item;

    TrackInfoListener(Audioplayer_1598803004_44ae486006 audioPlayer, AudioItem item) {
        this.audioPlayer = audioPlayer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audioPlayer.removeDialog(3);
        Audioplayer_1598803004_44ae486006.finishTrackInfoRequest(audioPlayer);
        audioPlayer.infoTitle = item.title;
        // A null result blanks artist, album and year, but title and path still come from the
        // item, so dialog 2 opens either way.
        if (trackInfo != null) {
            audioPlayer.infoArtist = trackInfo.artist;
            audioPlayer.infoAlbum = trackInfo.album;
            audioPlayer.trackYear = trackInfo.year;
        } else {
            audioPlayer.infoArtist = "";
            audioPlayer.infoAlbum = "";
            audioPlayer.trackYear = "";
        }
        audioPlayer.infoComment = "";
        audioPlayer.trackPath = item.path;
        Audioplayer_1598803004_44ae486006.updateTrackInfo(audioPlayer);
        // The ready flag is set after updateTrackInfo and before resetTrackInfoDialog and
        // showDialog.
        audioPlayer.trackInfoReady = true;
        Audioplayer_1598803004_44ae486006.resetTrackInfoDialog(audioPlayer);
        audioPlayer.showDialog(2);

    }
}
