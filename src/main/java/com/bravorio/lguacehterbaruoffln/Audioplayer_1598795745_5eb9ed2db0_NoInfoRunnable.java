package com.bravorio.lguacehterbaruoffln;

/**
 * Fallback that takes only the path and description from the item, blanks the other track fields,
 * and then shows dialog 2 just as the track-info callback does.
 */
final class Audioplayer_1598795745_5eb9ed2db0_NoInfoRunnable implements Runnable {
  final Audioplayer_1598795745_5eb9ed2db0 owner;
  final AudioItem val$item;

  Audioplayer_1598795745_5eb9ed2db0_NoInfoRunnable(Audioplayer_1598795745_5eb9ed2db0 owner, AudioItem val$item) {
    this.owner = owner;
    this.val$item = val$item;
  }

  @Override
  public final void run() {
	  owner.removeDialog(3);
	  Audioplayer_1598795745_5eb9ed2db0.finishTrackInfoRequest(owner);
	  Audioplayer_1598795745_5eb9ed2db0.resetTrackInfoDialog(owner);
	  owner.trackPath = val$item.path;
	  owner.trackTitle = "";
	  owner.infoArtist = "";
	  owner.infoAlbum = "";
	  owner.infoComment = "";
	  owner.infoDescription = val$item.description;
      Audioplayer_1598795745_5eb9ed2db0.updateTrackInfo(owner);
	  owner.trackInfoReady = true;
	  owner.showDialog(2);
  }
}
