/*
 * Receives the result of a track-info request for one AudioItem and loads it into the player. It
 * removes dialog 3, ends the pending request, then fills the player's info fields: title and
 * description always come from the item, while artist, album and genre come from trackInfo or
 * become empty strings when it is null. The comment is always cleared. It then refreshes the info,
 * marks it ready, resets the info dialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class ItemInfoCallback
implements TrackInfoCallback
{
    final Audioplayer_1598783830_f927939f8f audioPlayer;
    final AudioItem item;

    ItemInfoCallback(final Audioplayer_1598783830_f927939f8f player,
    final AudioItem item)
    {
        this.audioPlayer = player;
        this.item = item;
    }

    @Override
    public void onTrackInfo(final TrackInfo trackInfo)
    {
        this.audioPlayer.removeDialog(3);

        Audioplayer_1598783830_f927939f8f.finishTrackInfoRequest(this.audioPlayer);

        this.audioPlayer.infoTitle = this.item.title;

        if (trackInfo != null)
        {
            this.audioPlayer.infoArtist = trackInfo.artist;
            this.audioPlayer.infoAlbum = trackInfo.album;
            this.audioPlayer.infoGenre = trackInfo.genre;
        }
        else
        {
            this.audioPlayer.infoArtist = "";
            this.audioPlayer.infoAlbum = "";
            this.audioPlayer.infoGenre = "";
        }

        this.audioPlayer.infoComment = "";
        this.audioPlayer.infoDescription = this.item.description;

        Audioplayer_1598783830_f927939f8f.updateTrackInfo(this.audioPlayer);

        // Set only after every field is filled and updateTrackInfo has run, and before dialog 2 is
        // reset and shown.
        this.audioPlayer.trackInfoReady = true;

        Audioplayer_1598783830_f927939f8f.resetTrackInfoDialog(this.audioPlayer);

        this.audioPlayer.showDialog(2);
    }
}
