/*
 * Writes one item's details into the player's info fields when its track-info lookup answers, then
 * opens dialog 2. Title and path come from the item; artist, album and genre come from the result.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791763_586b5dcc2b_TrackInfoCallback implements TrackInfoCallback {
	final Audioplayer_1598791763_586b5dcc2b player;
	final AudioItem audioItem;

	Audioplayer_1598791763_586b5dcc2b_TrackInfoCallback(Audioplayer_1598791763_586b5dcc2b player, AudioItem item)
		{
		    this.player = player;
		    this.audioItem = item;
		}
	
	  @Override
	  public final void onTrackInfo(TrackInfo trackInfo) {
		this.player.removeDialog(3);
		Audioplayer_1598791763_586b5dcc2b.finishTrackInfoRequest(this.player);
		this.player.infoTitle = this.audioItem.title;
		// A null result blanks those three fields instead of leaving an earlier track's values.
		if(trackInfo != null){
			this.player.infoArtist = trackInfo.artist;
			this.player.infoAlbum = trackInfo.album;
			this.player.infoGenre = trackInfo.genre;
		}else{
			this.player.infoArtist = "";
			this.player.infoAlbum = "";
			this.player.infoGenre = "";
		}
		this.player.infoComment = "";
		this.player.trackPath = this.audioItem.path;
		Audioplayer_1598791763_586b5dcc2b.updateTrackInfo(this.player);
		this.player.trackInfoReady = true;
		// Runs only after the fields are written and trackInfoReady is set.
		Audioplayer_1598791763_586b5dcc2b.resetTrackInfoDialog(this.player);
		this.player.showDialog(2);
	}
}
