/*
 * Runs on the main thread after tags were read from a fetched file, closing dialog 3 and showing
 * dialog 2 with the item's title, path and any artist, album and year.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioPlayer_TrackInfoCallback
  implements TrackInfoCallback
{
  final AudioPlayer player;
  final AudioItem item;

  AudioPlayer_TrackInfoCallback(AudioPlayer player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.player.removeDialog(3);
    AudioPlayer.finishTrackInfoRequest(this.player);
    this.player.infoTitle = this.item.title;
    // A null info, as left by a TagReader failure, gets blanks, which updateTrackInfo leaves out
    // of the text.
    if (info != null)
    {
      this.player.infoArtist = info.artist;
      this.player.infoAlbum = info.album;
      this.player.trackYear = info.year;
    }
    else
    {
      this.player.infoArtist = "";
      this.player.infoAlbum = "";
      this.player.trackYear = "";
    }
    this.player.infoComment = "";
    this.player.trackPath = this.item.path;
    AudioPlayer.updateTrackInfo(this.player);
    this.player.trackInfoReady = true;
    AudioPlayer.resetTrackInfoDialog(this.player);
    this.player.showDialog(2);
  }
}
