package com.bravorio.lguacehterbaruoffln;

/**
 * Fills the player's track fields from the loaded info, then stops playback and shows dialog 2.
 */
final class TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1598803004_44ae486006 audioPlayer;
    final AudioItem item;

    TrackInfoListener(Audioplayer_1598803004_44ae486006 audioPlayer, AudioItem item) {
        this.audioPlayer = audioPlayer;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackInfo) {
        audioPlayer.removeDialog(3);
        audioPlayer.addItemToHistory();
        audioPlayer.trackTitle = item.title;
        // With no info, the fields are blanked so values from the previous track are not shown.
        if (trackInfo != null) {
            audioPlayer.trackArtist = trackInfo.artist;
            audioPlayer.trackAlbum = trackInfo.album;
            audioPlayer.trackYear = trackInfo.year;
        } else {
            audioPlayer.trackArtist = "";
            audioPlayer.trackAlbum = "";
            audioPlayer.trackYear = "";
        }
        audioPlayer.trackComment = "";
        audioPlayer.trackPath = item.path;
        audioPlayer.updateTrackInfo();
        audioPlayer.showingTrackInfo = true;
        audioPlayer.stopPlayer();
        audioPlayer.showDialog(2);

    }
}
