/*
 * Fallback shown when no track info is available for the item. It closes dialog 3, ends the
 * pending request and rebuilds the info fields from the item alone.
 */
package com.bravorio.lguacehterbaruoffln;

/**
 * Shows dialog 2 with only the item's title and description. Artist, album, year and comment are
 * cleared.
 */
final class Audioplayer_1598795844_8f809d6038_NoInfoRunnable implements Runnable {

	final Audioplayer_1598795844_8f809d6038 player;

	final AudioItem item;

	Audioplayer_1598795844_8f809d6038_NoInfoRunnable(Audioplayer_1598795844_8f809d6038
		player, AudioItem item) {

		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		this.player.removeDialog(3);

		Audioplayer_1598795844_8f809d6038.finishTrackInfoRequest((this.player));

		// The reset runs before the fields are set here, whereas the track-info callback runs it
		// after updateTrackInfo.
		Audioplayer_1598795844_8f809d6038.resetTrackInfoDialog((this.player));

		this.player.infoTitle = this.item.title;
		this.player.infoArtist = "";
		this.player.infoAlbum = "";
		// The item carries no year, so it is blanked to drop any previous track's value.
		this.player.trackYear = "";
		this.player.infoComment = "";
		this.player.infoDescription = this.item.description;

		Audioplayer_1598795844_8f809d6038.updateTrackInfo((this.player));

		// Set before showDialog(2), so the flag is already true when dialog 2 appears.
		this.player.trackInfoReady = true;
		this.player.showDialog(2);
	}
}
