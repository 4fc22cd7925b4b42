package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794946_656e77dfc9_NoInfoRunnable implements Runnable {
    final Audioplayer_1598794946_656e77dfc9 player;
    final AudioItem item;

    Audioplayer_1598794946_656e77dfc9_NoInfoRunnable(Audioplayer_1598794946_656e77dfc9 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        // Same outcome as the TrackInfoCallback when no track info is available: artist, album, genre and comment
        // are empty strings.
        player.removeDialog(3);

        Audioplayer_1598794946_656e77dfc9.finishTrackInfoRequest(player);
        // Runs before the track fields are filled, unlike in the TrackInfoCallback.
        Audioplayer_1598794946_656e77dfc9.resetTrackInfoDialog(player);
        player.infoTitle = item.title;
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoGenre = "";
        player.infoComment = "";
        player.infoDescription = item.description;
        Audioplayer_1598794946_656e77dfc9.updateTrackInfo(player);
        player.trackInfoReady = true;
        player.showDialog(2);
    }
}
