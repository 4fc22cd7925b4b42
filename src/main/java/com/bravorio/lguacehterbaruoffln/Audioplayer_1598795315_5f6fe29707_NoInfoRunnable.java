/*
 * Handles the no-track-info case for one AudioItem. It removes dialog 3, finishes the request and
 * resets the dialog before any field is set. It then fills title and path from the item, blanks
 * artist, album, genre and comment, refreshes the player and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

		final class Audioplayer_1598795315_5f6fe29707_NoInfoRunnable
			implements Runnable
		{

			final Audioplayer_1598795315_5f6fe29707 this$0;

			final AudioItem val$item;

			@Override
			public final void run()
			{
				this$0.removeDialog(3);
				Audioplayer_1598795315_5f6fe29707.finishTrackInfoRequest(this$0);
				Audioplayer_1598795315_5f6fe29707.resetTrackInfoDialog(this$0);
				// These are the same fields the TrackInfoCallback sets, left empty here because no
				// track info is available.
				this$0.infoTitle = val$item.title;
				this$0.infoArtist = "";
				this$0.infoAlbum = "";
				this$0.infoGenre = "";
				this$0.infoComment = "";
				this$0.trackPath = val$item.path;
				Audioplayer_1598795315_5f6fe29707.updateTrackInfo(this$0);
				this$0.trackInfoReady = true;
				this$0.showDialog(2);
			}

			Audioplayer_1598795315_5f6fe29707_NoInfoRunnable(Audioplayer_1598795315_5f6fe29707 outer, AudioItem audioitem)
			{
				this$0 = outer;
				val$item = audioitem;
			}
		}
