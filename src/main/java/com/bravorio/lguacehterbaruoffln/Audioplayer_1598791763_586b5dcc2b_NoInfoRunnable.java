/*
 * Opens dialog 2 for an item without looked-up info, using only its title and path. Dialog 3 is
 * closed and the request ended before anything else.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791763_586b5dcc2b_NoInfoRunnable implements Runnable {
	final Audioplayer_1598791763_586b5dcc2b player;
	final AudioItem audioItem;

	Audioplayer_1598791763_586b5dcc2b_NoInfoRunnable(Audioplayer_1598791763_586b5dcc2b player, AudioItem item)
		{
		    this.player = player;
		    this.audioItem = item;
		}
	
	  @Override
	  public final void run() {
		this.player.removeDialog(3);
		Audioplayer_1598791763_586b5dcc2b.finishTrackInfoRequest(this.player);
		// Here the dialog is reset before the fields are written and before trackInfoReady is set,
		// the reverse of the info callback's order.
		Audioplayer_1598791763_586b5dcc2b.resetTrackInfoDialog(this.player);
		this.player.infoTitle = this.audioItem.title;
		this.player.infoArtist = "";
		this.player.infoAlbum = "";
		this.player.infoGenre = "";
		this.player.infoComment = "";
		this.player.trackPath = this.audioItem.path;
		Audioplayer_1598791763_586b5dcc2b.updateTrackInfo(this.player);
		this.player.trackInfoReady = true;
		this.player.showDialog(2);
	}
}
