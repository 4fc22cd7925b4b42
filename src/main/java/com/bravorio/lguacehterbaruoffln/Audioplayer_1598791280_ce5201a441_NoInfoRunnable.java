/*
 * Sets the activity's info fields for one item without a track info result. After closing dialog 3
 * and calling finishTrackInfoRequest and resetTrackInfoDialog, it takes title and path from the
 * item and blanks artist, album, genre and comment. It then calls updateTrackInfo, sets
 * trackInfoReady and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791280_ce5201a441_NoInfoRunnable implements Runnable
{
  final Audioplayer_1598791280_ce5201a441 outer;
  final AudioItem item;

  Audioplayer_1598791280_ce5201a441_NoInfoRunnable(Audioplayer_1598791280_ce5201a441 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    Audioplayer_1598791280_ce5201a441.finishTrackInfoRequest(this.outer);
    Audioplayer_1598791280_ce5201a441.resetTrackInfoDialog(this.outer);
    this.outer.infoTitle = this.item.title;
    this.outer.infoArtist = "";
    this.outer.infoAlbum = "";
    this.outer.infoGenre = "";
    this.outer.infoComment = "";
    this.outer.trackPath = this.item.path;
    Audioplayer_1598791280_ce5201a441.updateTrackInfo(this.outer);
    this.outer.trackInfoReady = true;
    this.outer.showDialog(2);
  }
}
