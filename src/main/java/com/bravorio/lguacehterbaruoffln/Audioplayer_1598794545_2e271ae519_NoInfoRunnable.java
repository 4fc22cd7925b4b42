/*
 * Opens dialog 2 for an item when no track info is available, using the item's title and
 * description and blanking artist, album, genre and comment. Dialog 3 is closed and the request
 * ended first. resetTrackInfoDialog runs before the fields are written, while updateTrackInfo and
 * trackInfoReady follow them.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794545_2e271ae519_NoInfoRunnable implements Runnable {
    final Audioplayer_1598794545_2e271ae519 player;
    final AudioItem item;

    Audioplayer_1598794545_2e271ae519_NoInfoRunnable(final Audioplayer_1598794545_2e271ae519 outerPlayer, final AudioItem audioItem) {
        player = outerPlayer;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audioplayer_1598794545_2e271ae519.finishTrackInfoRequest(player);
        Audioplayer_1598794545_2e271ae519.resetTrackInfoDialog(player);
        player.infoTitle = item.title;
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoGenre = "";
        player.infoComment = "";
        player.infoDescription = item.description;
        Audioplayer_1598794545_2e271ae519.updateTrackInfo(player);
        player.trackInfoReady = true;
        player.showDialog(2);
    }
}
