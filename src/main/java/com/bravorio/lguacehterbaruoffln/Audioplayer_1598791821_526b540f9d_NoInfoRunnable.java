package com.bravorio.lguacehterbaruoffln;

/**
 * Goes ahead with only the item's title and URL and blanks every other detail. Unlike the TrackInfoCallback, this
 * calls resetTrackInfoDialog before the details are set and flagged ready.
 */
final class Audioplayer_1598791821_526b540f9d_NoInfoRunnable implements Runnable {

  @Override
  public final void run () {
    outerPeer.removeDialog(3);
    Audioplayer_1598791821_526b540f9d.finishTrackInfoRequest(outerPeer);
    Audioplayer_1598791821_526b540f9d.resetTrackInfoDialog(outerPeer);
    outerPeer.infoTitle = item.title;
    outerPeer.infoArtist = "";
    outerPeer.infoAlbum = "";
    outerPeer.trackYear = "";
    outerPeer.infoComment = "";
    outerPeer.trackPath = item.path;
    Audioplayer_1598791821_526b540f9d.updateTrackInfo(outerPeer);
    outerPeer.trackInfoReady = true;
    outerPeer.showDialog(2);
  }
  final Audioplayer_1598791821_526b540f9d outerPeer;
  final AudioItem item;
  Audioplayer_1598791821_526b540f9d_NoInfoRunnable(final Audioplayer_1598791821_526b540f9d peerArg0, final AudioItem itemArg) {
    outerPeer = peerArg0;
    item = itemArg;
  }
}
