/*
 * Fills the player from a track-info result for one AudioItem. Path and description come from the
 * item, while title, artist and album come from the result, so a null result leaves the title
 * empty as well.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795745_5eb9ed2db0_TrackInfoCallback implements TrackInfoCallback {
  final Audioplayer_1598795745_5eb9ed2db0 owner;
  final AudioItem val$item;

  Audioplayer_1598795745_5eb9ed2db0_TrackInfoCallback(Audioplayer_1598795745_5eb9ed2db0 owner, AudioItem val$item) {
    this.owner = owner;
    this.val$item = val$item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
	owner.removeDialog(3);
	Audioplayer_1598795745_5eb9ed2db0.finishTrackInfoRequest(owner);
    owner.trackPath = val$item.path;
    if(trackInfo != null) {
      owner.trackTitle = trackInfo.title;
      owner.infoArtist = trackInfo.artist;
      owner.infoAlbum = trackInfo.album;
    }
    else {
      owner.trackTitle = "";
      owner.infoArtist = "";
      owner.infoAlbum = "";
    }
    // infoComment is cleared on both paths, and every field here is set before updateTrackInfo
    // runs.
    owner.infoComment = "";
    owner.infoDescription = val$item.description;
    Audioplayer_1598795745_5eb9ed2db0.updateTrackInfo(owner);
    owner.trackInfoReady = true;
    Audioplayer_1598795745_5eb9ed2db0.resetTrackInfoDialog(owner);
	owner.showDialog(2);
  }
}
