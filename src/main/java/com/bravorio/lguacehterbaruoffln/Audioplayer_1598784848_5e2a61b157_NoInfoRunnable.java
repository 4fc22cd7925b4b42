/*
 * Runs when no track info is available for an item: it closes dialog 3, finishes the request and
 * resets the dialog before setting the fields, then opens dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

/**
 * Fallback that opens dialog 2 with only the item's title and path; all other info fields are
 * cleared.
 */
final class Audioplayer_1598784848_5e2a61b157_NoInfoRunnable
  implements Runnable
{
  final Audioplayer_1598784848_5e2a61b157 outer;
  final AudioItem item;

  Audioplayer_1598784848_5e2a61b157_NoInfoRunnable(Audioplayer_1598784848_5e2a61b157 outer, AudioItem item)
  {
    this.outer = outer;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    Audioplayer_1598784848_5e2a61b157.finishTrackInfoRequest(this.outer);
    Audioplayer_1598784848_5e2a61b157.resetTrackInfoDialog(this.outer);
    this.outer.infoTitle = this.item.title;
    this.outer.infoAlbum = "";
    this.outer.infoArtist = "";
    // trackYear is blanked together with artist and album, so no year from an earlier item
    // remains.
    this.outer.trackYear = "";
    this.outer.infoComment = "";
    this.outer.trackPath = this.item.path;
    Audioplayer_1598784848_5e2a61b157.updateTrackInfo(this.outer);
    this.outer.trackInfoReady = true;
    this.outer.showDialog(2);
  }
}
