/*
 * Receives the result of a track-info lookup for one AudioItem and copies it onto the player's
 * info fields, then refreshes them and shows dialog 2. The item's title and description always
 * come from the AudioItem. Artist, album and genre come from the TrackInfo, or become empty
 * strings when it is null.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794545_2e271ae519_TrackInfoCallback implements TrackInfoCallback {
    final Audioplayer_1598794545_2e271ae519 player;
    final AudioItem item;


    Audioplayer_1598794545_2e271ae519_TrackInfoCallback(final Audioplayer_1598794545_2e271ae519 outerPlayer, final AudioItem audioItem) {
        player = outerPlayer;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo incomingTrackInfo) {
        player.removeDialog(3);
        Audioplayer_1598794545_2e271ae519.finishTrackInfoRequest(player);
        player.infoTitle = item.title;
        // A null TrackInfo means no metadata rather than a failure, so the same display steps
        // still run with blank fields.
        if (incomingTrackInfo != null) {
            player.infoArtist = incomingTrackInfo.artist;
            player.infoAlbum = incomingTrackInfo.album;
            player.infoGenre = incomingTrackInfo.genre;
        } else {
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoGenre = "";
        }

        player.infoComment = "";
        player.infoDescription = item.description;
        Audioplayer_1598794545_2e271ae519.updateTrackInfo(player);
        // Set only after updateTrackInfo has run, before the dialog reset and showDialog(2).
        player.trackInfoReady = true;
        Audioplayer_1598794545_2e271ae519.resetTrackInfoDialog(player);
        player.showDialog(2);
    }
}
