package com.bravorio.lguacehterbaruoffln;

/**
 * Same as ItemInfoCallback without track info: it shows dialog 2 for the item with artist, album
 * and genre blanked, so earlier values do not remain.
 */
final class ItemInfoRunnable
implements Runnable
{
    final AudioPlayer audioPlayer;
    final AudioItem item;

    ItemInfoRunnable(final AudioPlayer player,
    final AudioItem item)
    {
        this.audioPlayer = player;
        this.item = item;
    }

    @Override
    public void run()
    {
        this.audioPlayer.removeDialog(3);

        AudioPlayer.access$5300(this.audioPlayer);

        AudioPlayer.access$5500(this.audioPlayer);

        this.audioPlayer.infoTitle = this.item.title;

        this.audioPlayer.infoArtist = "";
        this.audioPlayer.infoAlbum = "";
        this.audioPlayer.infoGenre = "";

        this.audioPlayer.infoNotes = "";
        this.audioPlayer.infoDescription = this.item.description;

        AudioPlayer.access$5100(this.audioPlayer);

        this.audioPlayer.showingTrackInfo = true;

        this.audioPlayer.showDialog(2);
    }
}
