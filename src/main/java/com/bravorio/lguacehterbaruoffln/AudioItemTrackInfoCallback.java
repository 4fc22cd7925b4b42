/*
 * Copies fetched track info for one item into the player, then shows dialog 2. Title and
 * description always come from the item. Artist, album and genre come from the info, or are blank
 * when it is null. The comment is always blank. The dialog is reset only after the fields, the
 * display and the ready flag are set.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioItemTrackInfoCallback implements TrackInfoCallback {
	final Audioplayer_1598784014_323e9ff370 player;
	final AudioItem item;

	AudioItemTrackInfoCallback(final Audioplayer_1598784014_323e9ff370 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo info) {
		this.player.removeDialog(3);
		Audioplayer_1598784014_323e9ff370.finishTrackInfoRequest(this.player);
		this.player.infoTitle = this.item.title;

		if (info != null) {
			this.player.infoArtist = info.artist;
			this.player.infoAlbum = info.album;
			this.player.infoGenre = info.genre;
		} else {
			this.player.infoArtist = "";
			this.player.infoAlbum = "";
			this.player.infoGenre = "";
		}

		this.player.infoComment = "";
		this.player.infoDescription = this.item.description;
		Audioplayer_1598784014_323e9ff370.updateTrackInfo(this.player);
		this.player.trackInfoReady = true;
		Audioplayer_1598784014_323e9ff370.resetTrackInfoDialog(this.player);
		this.player.showDialog(2);
	}
}
