/*
 * Fills the activity's track-info fields when a lookup answers for an item, then opens dialog 2.
 * Title and path always come from the item; album, artist and year come from trackInfo, or are
 * blanked when it is null, which matches what the no-info runnable shows.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795382_4213ab1d97_TrackInfoCallback implements TrackInfoCallback {

	final Audioplayer_1598795382_4213ab1d97 activity;
	final AudioItem item;

	Audioplayer_1598795382_4213ab1d97_TrackInfoCallback( final Audioplayer_1598795382_4213ab1d97 activity, final AudioItem item ) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo( final TrackInfo trackInfo ) {
		this.activity.removeDialog( 3 );
		Audioplayer_1598795382_4213ab1d97.finishTrackInfoRequest( this.activity );
		this.activity.infoTitle = this.item.title;
		if ( trackInfo != null ) {
			this.activity.infoAlbum = trackInfo.album;
			this.activity.infoArtist = trackInfo.artist;
			this.activity.trackYear = trackInfo.year;
		} else {
			this.activity.infoAlbum = "";
			this.activity.infoArtist = "";
			this.activity.trackYear = "";
		}
		// Comment is always cleared, whether or not trackInfo was found.
		this.activity.infoComment = "";
		this.activity.trackPath = this.item.path;
		Audioplayer_1598795382_4213ab1d97.updateTrackInfo( this.activity );
		this.activity.trackInfoReady = true;
		// The dialog is reset after the fields are set, the reverse of the no-info runnable's
		// order.
		Audioplayer_1598795382_4213ab1d97.resetTrackInfoDialog( this.activity );
		this.activity.showDialog( 2 );
	}
}
