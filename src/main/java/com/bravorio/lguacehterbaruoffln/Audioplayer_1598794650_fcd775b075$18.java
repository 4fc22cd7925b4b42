package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794650_fcd775b075$18 implements Runnable
{
	final Audioplayer_1598794650_fcd775b075 outer;
	final AudioItem val$mediaItem;

	Audioplayer_1598794650_fcd775b075$18( Audioplayer_1598794650_fcd775b075 player, AudioItem item )
	{
		this.outer = player;
		this.val$mediaItem = item;
	}

	@Override
	public final void run()
	{
		// This path fills in only the title and path and leaves the other info fields empty, then
		// shows dialog 2.
		this.outer.removeDialog( 3 );
		Audioplayer_1598794650_fcd775b075.access$5300( this.outer );
		Audioplayer_1598794650_fcd775b075.access$5500( this.outer );
		this.outer.trackInfoTitle = this.val$mediaItem.title;
		this.outer.trackInfoArtist = "";
		this.outer.trackInfoAlbum = "";
		this.outer.trackInfoGenre = "";
		this.outer.trackInfoComment = "";
		this.outer.trackInfoPath = this.val$mediaItem.path;
		Audioplayer_1598794650_fcd775b075.access$5100( this.outer );
		this.outer.showingTrackInfo = true;
		this.outer.showDialog( 2 );
	}
}
