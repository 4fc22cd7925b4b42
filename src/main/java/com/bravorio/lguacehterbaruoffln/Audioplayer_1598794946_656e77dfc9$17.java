package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794946_656e77dfc9$17 implements TrackInfoCallback {
    final Audioplayer_1598794946_656e77dfc9 player;
    final AudioItem item;

    Audioplayer_1598794946_656e77dfc9$17(final Audioplayer_1598794946_656e77dfc9 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed before dialog 2 is shown at the end.
        player.removeDialog(3);

        Audioplayer_1598794946_656e77dfc9.access$5300(player);
        player.trackTitle = item.title;
        // Null info gives empty strings rather than null for artist, album and genre. Title and
        // description always come from the item.
        if (info != null) {
            player.trackArtist = info.artist;
            player.trackAlbum = info.album;
            player.trackGenre = info.genre;
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackGenre = "";
        }
        player.trackComment = "";
        player.trackDescription = item.description;
        Audioplayer_1598794946_656e77dfc9.access$5100(player);
        // Set after the fields are filled and before access$5500, the reverse of the order used in
        // $18.
        player.trackLoaded = true;
        Audioplayer_1598794946_656e77dfc9.access$5500(player);
        player.showDialog(2);
    }
}
