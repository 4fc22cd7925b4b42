/*
 * Applies a track-info result for one AudioItem to the player, removing dialog 3 and finishing the
 * request first. Title and description come from the item; artist, album and year come from the
 * result. Dialog 2 is shown only after updateTrackInfo, trackInfoReady and the dialog reset.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795844_8f809d6038_TrackInfoCallback implements com.bravorio.lguacehterbaruoffln
		.TrackInfoCallback {

	final Audioplayer_1598795844_8f809d6038 player;

	final AudioItem item;

	Audioplayer_1598795844_8f809d6038_TrackInfoCallback(Audioplayer_1598795844_8f809d6038
		player, AudioItem item) {

		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.player.removeDialog(3);

		Audioplayer_1598795844_8f809d6038.finishTrackInfoRequest((this.player));

		this.player.infoTitle = this.item.title;

		if (trackInfo != null) {
			this.player.infoArtist = trackInfo.artist;
			this.player.infoAlbum = trackInfo.album;
			this.player.trackYear = trackInfo.year;
		} else {
			// A null result leaves these three fields as empty strings.
			this.player.infoArtist = "";
			this.player.infoAlbum = "";
			this.player.trackYear = "";
		}

		this.player.infoComment = "";
		this.player.infoDescription = this.item.description;

		Audioplayer_1598795844_8f809d6038.updateTrackInfo((this.player));

		this.player.trackInfoReady = true;

		Audioplayer_1598795844_8f809d6038.resetTrackInfoDialog((this.player));

		this.player.showDialog(2);
	}
}
