/*
 * Copies a track-info lookup result for one AudioItem onto the activity and opens dialog 2. Title
 * and description come from the item. Artist, album and year come from the TrackInfo, or are
 * emptied when it is null.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795093_36d4cee481_TrackInfoCallback implements TrackInfoCallback {
	final Audioplayer_1598795093_36d4cee481 outer;
	final AudioItem item;
	Audioplayer_1598795093_36d4cee481_TrackInfoCallback (Audioplayer_1598795093_36d4cee481
				outer, 
			 AudioItem item) 
	{
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) 
	{
		// Get rid of progress dialog, if possible
		outer.removeDialog(3);

		Audioplayer_1598795093_36d4cee481.finishTrackInfoRequest(outer);
		outer.infoTitle = item.title;
		if (trackInfo != null)
		{
			outer.infoArtist = trackInfo.artist;
			outer.infoAlbum = trackInfo.album;
			outer.trackYear = trackInfo.year;
		}
		else
		{
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.trackYear = "";
		}
		outer.infoComment = "";
		outer.infoDescription = item.description;
		Audioplayer_1598795093_36d4cee481.updateTrackInfo(outer);
		// Set after updateTrackInfo, so resetTrackInfoDialog and the dialog run with the flag
		// already true.
		outer.trackInfoReady = true;
		Audioplayer_1598795093_36d4cee481.resetTrackInfoDialog(outer);
		outer.showDialog(2);
	}
}
