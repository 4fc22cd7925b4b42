/*
 * Copies a track-info lookup result for one AudioItem onto the player and shows dialog 2. Title
 * and description always come from the item. Artist, album and genre come from the TrackInfo, or
 * are emptied when it is null, and comment is always emptied.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794946_656e77dfc9_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598794946_656e77dfc9 player;
    final AudioItem item;

    Audioplayer_1598794946_656e77dfc9_TrackInfoCallback(final Audioplayer_1598794946_656e77dfc9 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed and finishTrackInfoRequest is called before any field changes, for
        // both a found and a null result.
        player.removeDialog(3);

        Audioplayer_1598794946_656e77dfc9.finishTrackInfoRequest(player);
        player.infoTitle = item.title;
        // Null is treated as missing metadata, and the display steps still run.
        if (info != null) {
            player.infoArtist = info.artist;
            player.infoAlbum = info.album;
            player.infoGenre = info.genre;
        } else {
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoGenre = "";
        }
        player.infoComment = "";
        player.infoDescription = item.description;
        Audioplayer_1598794946_656e77dfc9.updateTrackInfo(player);
        // Set after the fields are filled and before resetTrackInfoDialog, the reverse of the order used in
        // the NoInfoRunnable.
        player.trackInfoReady = true;
        Audioplayer_1598794946_656e77dfc9.resetTrackInfoDialog(player);
        player.showDialog(2);
    }
}
