/*
 * Fallback for an item without fetched track info: run() finishes the pending request, resets the
 * info dialog, fills the fields from the captured item, then shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794650_fcd775b075_NoInfoRunnable implements Runnable
{
	final Audioplayer_1598794650_fcd775b075 outer;
	final AudioItem val$mediaItem;

	Audioplayer_1598794650_fcd775b075_NoInfoRunnable( Audioplayer_1598794650_fcd775b075 player, AudioItem item )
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
		Audioplayer_1598794650_fcd775b075.finishTrackInfoRequest( this.outer );
		// The reset runs before the fields are assigned here, whereas the track-info callback
		// resets after setting them.
		Audioplayer_1598794650_fcd775b075.resetTrackInfoDialog( this.outer );
		this.outer.infoTitle = this.val$mediaItem.title;
		this.outer.infoArtist = "";
		this.outer.infoAlbum = "";
		this.outer.infoGenre = "";
		this.outer.infoComment = "";
		this.outer.trackPath = this.val$mediaItem.path;
		Audioplayer_1598794650_fcd775b075.updateTrackInfo( this.outer );
		this.outer.trackInfoReady = true;
		this.outer.showDialog( 2 );
	}
}
