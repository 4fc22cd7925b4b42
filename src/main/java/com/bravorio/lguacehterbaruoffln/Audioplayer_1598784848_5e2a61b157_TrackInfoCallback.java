/*
 * Fills the activity's info fields for one item from a track info result. Title and path come from
 * the item; album, artist and year come from the result, or are empty strings when it is null.
 * Before that it closes dialog 3 and calls finishTrackInfoRequest. Afterwards it calls
 * updateTrackInfo, sets trackInfoReady, calls resetTrackInfoDialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784848_5e2a61b157_TrackInfoCallback
  implements TrackInfoCallback
{
  final Audioplayer_1598784848_5e2a61b157 outer;
  final AudioItem item;

  Audioplayer_1598784848_5e2a61b157_TrackInfoCallback(Audioplayer_1598784848_5e2a61b157 outer, AudioItem item)
  {
    this.outer = outer;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.outer.removeDialog(3);
    Audioplayer_1598784848_5e2a61b157.finishTrackInfoRequest(this.outer);
    this.outer.infoTitle = this.item.title;
    if (info != null)
    {
      this.outer.infoAlbum = info.album;
      this.outer.infoArtist = info.artist;
      this.outer.trackYear = info.year;
    }
    else
    {
      this.outer.infoAlbum = "";
      this.outer.infoArtist = "";
      this.outer.trackYear = "";
    }
    this.outer.infoComment = "";
    this.outer.trackPath = this.item.path;
    Audioplayer_1598784848_5e2a61b157.updateTrackInfo(this.outer);
    this.outer.trackInfoReady = true;
    Audioplayer_1598784848_5e2a61b157.resetTrackInfoDialog(this.outer);
    this.outer.showDialog(2);
  }
}
