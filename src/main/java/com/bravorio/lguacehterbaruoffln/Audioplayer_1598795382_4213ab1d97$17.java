package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795382_4213ab1d97$17 implements TrackInfoCallback {

	final Audioplayer_1598795382_4213ab1d97 activity;
	final AudioItem item;

	Audioplayer_1598795382_4213ab1d97$17( final Audioplayer_1598795382_4213ab1d97 activity, final AudioItem item ) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo( final TrackInfo trackInfo ) {
		this.activity.removeDialog( 3 );
		Audioplayer_1598795382_4213ab1d97.access$5300( this.activity );
		this.activity.trackTitle = this.item.title;
		if ( trackInfo != null ) {
			this.activity.trackAlbum = trackInfo.album;
			this.activity.trackArtist = trackInfo.artist;
			this.activity.trackYear = trackInfo.year;
		} else {
			this.activity.trackAlbum = "";
			this.activity.trackArtist = "";
			this.activity.trackYear = "";
		}
		// Comment is always cleared, whether or not trackInfo was found.
		this.activity.trackComment = "";
		this.activity.trackPath = this.item.path;
		Audioplayer_1598795382_4213ab1d97.access$5100( this.activity );
		this.activity.showTrackInfo = true;
		Audioplayer_1598795382_4213ab1d97.access$5500( this.activity );
		this.activity.showDialog( 2 );
	}
}
