/*
 * Runs when a fetch yields no file: closes dialog 3 and shows dialog 2 with the item's title and
 * description and blank artist, album and genre.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598783830_f927939f8f_NoInfoRunnable
implements Runnable
{
    final Audioplayer_1598783830_f927939f8f audioPlayer;
    final AudioItem item;

    Audioplayer_1598783830_f927939f8f_NoInfoRunnable(final Audioplayer_1598783830_f927939f8f player,
    final AudioItem item)
    {
        this.audioPlayer = player;
        this.item = item;
    }

    @Override
    public void run()
    {
        this.audioPlayer.removeDialog(3);

        Audioplayer_1598783830_f927939f8f.finishTrackInfoRequest(this.audioPlayer);

        Audioplayer_1598783830_f927939f8f.resetTrackInfoDialog(this.audioPlayer);

        // Unlike AudioPlayer_NoInfoRunnable, it fills genre and description rather than year and
        // path; fields not set here keep earlier values.
        this.audioPlayer.infoTitle = this.item.title;

        this.audioPlayer.infoArtist = "";
        this.audioPlayer.infoAlbum = "";
        this.audioPlayer.infoGenre = "";

        this.audioPlayer.infoComment = "";
        this.audioPlayer.infoDescription = this.item.description;

        Audioplayer_1598783830_f927939f8f.updateTrackInfo(this.audioPlayer);

        this.audioPlayer.trackInfoReady = true;

        this.audioPlayer.showDialog(2);
    }
}
