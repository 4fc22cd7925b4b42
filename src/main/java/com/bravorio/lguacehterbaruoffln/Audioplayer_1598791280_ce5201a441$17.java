package com.bravorio.lguacehterbaruoffln;

/**
 * Shows the track-info dialog for one item once track info arrives.
 */
final class Audioplayer_1598791280_ce5201a441$17 implements TrackInfoCallback
{
  final Audioplayer_1598791280_ce5201a441 outer;
  final AudioItem item;

  Audioplayer_1598791280_ce5201a441$17(Audioplayer_1598791280_ce5201a441 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed before dialog 2 is shown.
    this.outer.removeDialog(3);
    Audioplayer_1598791280_ce5201a441.access$5300(this.outer);
    this.outer.trackInfoTitle = this.item.title;
    // A null trackInfo leaves artist, album and genre empty instead of keeping an earlier track's
    // values.
    if (trackInfo != null)
    {
      this.outer.trackInfoArtist = trackInfo.artist;
      this.outer.trackInfoAlbum = trackInfo.album;
      this.outer.trackInfoGenre = trackInfo.genre;
    }
    else
    {
      this.outer.trackInfoArtist = "";
      this.outer.trackInfoAlbum = "";
      this.outer.trackInfoGenre = "";
    }
    // Comment is always cleared.
    this.outer.trackInfoComment = "";
    this.outer.trackInfoLocation = this.item.location;
    Audioplayer_1598791280_ce5201a441.access$5100(this.outer);
    // All fields are set before showDialog(2), so the dialog sees this item's values.
    this.outer.showTrackInfo = true;
    Audioplayer_1598791280_ce5201a441.access$5500(this.outer);
    this.outer.showDialog(2);
  }
}
