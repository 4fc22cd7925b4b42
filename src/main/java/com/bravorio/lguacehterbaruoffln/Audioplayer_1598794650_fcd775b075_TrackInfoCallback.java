/*
 * Copies a track-info result for one AudioItem into the player, then refreshes it, marks it ready
 * and shows dialog 2. Title and path are taken from the item. Artist, album and genre come from
 * the TrackInfo, or are set to empty strings when it is null.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794650_fcd775b075_TrackInfoCallback implements TrackInfoCallback
{
	final Audioplayer_1598794650_fcd775b075 outer;
	final AudioItem val$mediaItem;

	Audioplayer_1598794650_fcd775b075_TrackInfoCallback( Audioplayer_1598794650_fcd775b075 player, AudioItem item )
	{
		this.outer = player;
		this.val$mediaItem = item;
	}

	@Override
	public final void onTrackInfo( TrackInfo trackInfo )
	{
		this.outer.removeDialog( 3 );
		Audioplayer_1598794650_fcd775b075.finishTrackInfoRequest( this.outer );
		this.outer.infoTitle = this.val$mediaItem.title;
		if ( trackInfo != null )
		{
			this.outer.infoArtist = trackInfo.artist;
			this.outer.infoAlbum = trackInfo.album;
			this.outer.infoGenre = trackInfo.genre;
		}
		else
		{
			this.outer.infoArtist = "";
			this.outer.infoAlbum = "";
			this.outer.infoGenre = "";
		}
		this.outer.infoComment = "";
		this.outer.trackPath = this.val$mediaItem.path;
		Audioplayer_1598794650_fcd775b075.updateTrackInfo( this.outer );
		// Raised after updateTrackInfo, so resetTrackInfoDialog and dialog 2 run with the flag
		// already true.
		this.outer.trackInfoReady = true;
		Audioplayer_1598794650_fcd775b075.resetTrackInfoDialog( this.outer );
		this.outer.showDialog( 2 );
	}
}
