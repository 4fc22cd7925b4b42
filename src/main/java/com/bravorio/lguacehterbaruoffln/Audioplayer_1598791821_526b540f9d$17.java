package com.bravorio.lguacehterbaruoffln;

/**
 * Fills in the player's track details from the fetched info. Artist, album and year are blanked
 * when no info arrived, and the comment is always blanked.
 */
final class Audioplayer_1598791821_526b540f9d$17 implements TrackInfoListener {

  @Override
  public final void onTrackInfo
  (final com.bravorio.lguacehterbaruoffln.TrackInfo trackInfo) {
    outerPeer.removeDialog(3);
    outerPeer.cancelTrackInfoRequest();
    // The details are set and flagged ready before loadTrackUrl runs and dialog 2 is shown.
    outerPeer.trackTitle = item.title;
    if (trackInfo != null) {
      outerPeer.trackArtist = trackInfo.artist;
      outerPeer.trackAlbum = trackInfo.album;
      outerPeer.trackYear = trackInfo.year;
    }
    else {
      outerPeer.trackArtist = "";
      outerPeer.trackAlbum = "";
      outerPeer.trackYear = "";
    }
    outerPeer.trackComment = "";
    outerPeer.trackUrl = item.url;
    outerPeer.setAudioServiceTrackDetails();
    outerPeer.trackDetailsReady = true;
    outerPeer.loadTrackUrl();
    outerPeer.showDialog(2);
  }
  final Audioplayer_1598791821_526b540f9d outerPeer;
  final AudioItem item;
  Audioplayer_1598791821_526b540f9d$17(final Audioplayer_1598791821_526b540f9d peerArg0, final AudioItem itemArg) {
    outerPeer = peerArg0;
    item = itemArg;
  }
}
