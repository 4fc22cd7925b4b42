/*
 * Fills the activity's track info from the AudioItem alone, with no lookup result. Title and
 * description come from the item, while artist, album, year and comment are emptied.
 * resetTrackInfoDialog runs before the fields are set; updateTrackInfo, the ready flag and dialog
 * 2 follow.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795093_36d4cee481_NoInfoRunnable implements Runnable 
{
	final Audioplayer_1598795093_36d4cee481 outer;
	final AudioItem item;
	Audioplayer_1598795093_36d4cee481_NoInfoRunnable 
		(Audioplayer_1598795093_36d4cee481
				outer, 
			 AudioItem item) 
	{
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() 
	{
		// Get rid of progress dialog, if possible
		outer.removeDialog(3);
		Audioplayer_1598795093_36d4cee481.finishTrackInfoRequest(outer);
		Audioplayer_1598795093_36d4cee481.resetTrackInfoDialog(outer);
		outer.infoTitle = item.title;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.trackYear = "";
		outer.infoComment = "";
		outer.infoDescription = item.description;
		Audioplayer_1598795093_36d4cee481.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}
