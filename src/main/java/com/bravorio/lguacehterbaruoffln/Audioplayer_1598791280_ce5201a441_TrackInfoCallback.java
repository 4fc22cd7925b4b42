/*
 * Applies a track info result for one item. Dialog 3 closes and finishTrackInfoRequest runs. Title
 * and path come from the item, artist, album and genre come from the result, and the comment is
 * cleared. Then updateTrackInfo, trackInfoReady, resetTrackInfoDialog and showDialog(2) follow, in
 * that order.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791280_ce5201a441_TrackInfoCallback implements TrackInfoCallback
{
  final Audioplayer_1598791280_ce5201a441 outer;
  final AudioItem item;

  Audioplayer_1598791280_ce5201a441_TrackInfoCallback(Audioplayer_1598791280_ce5201a441 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.outer.removeDialog(3);
    Audioplayer_1598791280_ce5201a441.finishTrackInfoRequest(this.outer);
    this.outer.infoTitle = this.item.title;
    // A null result yields empty strings for the three result fields.
    if (trackInfo != null)
    {
      this.outer.infoArtist = trackInfo.artist;
      this.outer.infoAlbum = trackInfo.album;
      this.outer.infoGenre = trackInfo.genre;
    }
    else
    {
      this.outer.infoArtist = "";
      this.outer.infoAlbum = "";
      this.outer.infoGenre = "";
    }
    this.outer.infoComment = "";
    this.outer.trackPath = this.item.path;
    Audioplayer_1598791280_ce5201a441.updateTrackInfo(this.outer);
    this.outer.trackInfoReady = true;
    Audioplayer_1598791280_ce5201a441.resetTrackInfoDialog(this.outer);
    this.outer.showDialog(2);
  }
}
