/*
 * Fills the player's info fields for one item once its track-info lookup answers and opens dialog
 * 2. Title and path come from the item; artist, album and year come from the result, and a null
 * result sets them to empty strings.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791821_526b540f9d_TrackInfoCallback implements TrackInfoCallback {

  @Override
  public final void onTrackInfo
  (final com.bravorio.lguacehterbaruoffln.TrackInfo trackInfo) {
    outerPeer.removeDialog(3);
    Audioplayer_1598791821_526b540f9d.finishTrackInfoRequest(outerPeer);
    // The details are set and flagged ready before resetTrackInfoDialog runs and dialog 2 is shown.
    outerPeer.infoTitle = item.title;
    if (trackInfo != null) {
      outerPeer.infoArtist = trackInfo.artist;
      outerPeer.infoAlbum = trackInfo.album;
      outerPeer.trackYear = trackInfo.year;
    }
    else {
      outerPeer.infoArtist = "";
      outerPeer.infoAlbum = "";
      outerPeer.trackYear = "";
    }
    // infoComment is cleared whether or not a result arrived, so no earlier comment remains.
    outerPeer.infoComment = "";
    outerPeer.trackPath = item.path;
    Audioplayer_1598791821_526b540f9d.updateTrackInfo(outerPeer);
    outerPeer.trackInfoReady = true;
    Audioplayer_1598791821_526b540f9d.resetTrackInfoDialog(outerPeer);
    outerPeer.showDialog(2);
  }
  final Audioplayer_1598791821_526b540f9d outerPeer;
  final AudioItem item;
  Audioplayer_1598791821_526b540f9d_TrackInfoCallback(final Audioplayer_1598791821_526b540f9d peerArg0, final AudioItem itemArg) {
    outerPeer = peerArg0;
    item = itemArg;
  }
}
