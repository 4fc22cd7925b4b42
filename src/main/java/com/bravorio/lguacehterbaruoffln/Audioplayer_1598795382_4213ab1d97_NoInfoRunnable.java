/*
 * Shows track details for an item whose metadata could not be found: title and path come from the
 * item, album, artist, year and comment are blanked, and dialog 2 opens once the fields are
 * updated.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795382_4213ab1d97_NoInfoRunnable implements Runnable {

	final Audioplayer_1598795382_4213ab1d97 activity;

	final AudioItem item;

	Audioplayer_1598795382_4213ab1d97_NoInfoRunnable( final Audioplayer_1598795382_4213ab1d97 activity, final AudioItem item ) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog( 3 );
		Audioplayer_1598795382_4213ab1d97.finishTrackInfoRequest( this.activity );
		Audioplayer_1598795382_4213ab1d97.resetTrackInfoDialog( this.activity );
		this.activity.infoTitle = this.item.title;
		this.activity.infoAlbum = "";
		this.activity.infoArtist = "";
		this.activity.trackYear = "";
		this.activity.infoComment = "";
		this.activity.trackPath = this.item.path;
		Audioplayer_1598795382_4213ab1d97.updateTrackInfo( this.activity );
		// Set after updateTrackInfo and before showDialog, so the flag is already true when the
		// dialog opens.
		this.activity.trackInfoReady = true;
		this.activity.showDialog( 2 );
	}
}
