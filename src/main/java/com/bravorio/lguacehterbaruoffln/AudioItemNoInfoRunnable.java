/*
 * Fills the player's track-info fields from the item alone when no fetched info exists. It removes
 * dialog 3 and ends the pending request, takes title and description from the item, and blanks the
 * other fields. It then marks the info ready and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioItemNoInfoRunnable implements Runnable {
	final Audioplayer_1598784014_323e9ff370 player;
	final AudioItem item;

	AudioItemNoInfoRunnable(final Audioplayer_1598784014_323e9ff370 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		this.player.removeDialog(3);
		Audioplayer_1598784014_323e9ff370.finishTrackInfoRequest(this.player);
		Audioplayer_1598784014_323e9ff370.resetTrackInfoDialog(this.player);
		this.player.infoTitle = this.item.title;
		this.player.infoArtist = "";
		this.player.infoAlbum = "";
		this.player.infoGenre = "";
		this.player.infoComment = "";
		this.player.infoDescription = this.item.description;
		Audioplayer_1598784014_323e9ff370.updateTrackInfo(this.player);
		this.player.trackInfoReady = true;
		this.player.showDialog(2);
	}
}
