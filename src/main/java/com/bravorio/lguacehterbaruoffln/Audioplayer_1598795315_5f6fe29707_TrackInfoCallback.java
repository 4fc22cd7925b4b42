/*
 * Copies a track-info result for one AudioItem into the player once dialog 3 is removed and the
 * request finished. Title and path come from the item; artist, album and genre come from the
 * result. updateTrackInfo runs before trackInfoReady is set, and resetTrackInfoDialog runs after
 * it, right before dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

		final class Audioplayer_1598795315_5f6fe29707_TrackInfoCallback implements TrackInfoCallback
		{

			final Audioplayer_1598795315_5f6fe29707 this$0;

			final AudioItem val$item;


			@Override
			public final void onTrackInfo(TrackInfo trackinfo)
			{
				this$0.removeDialog(3);
				Audioplayer_1598795315_5f6fe29707.finishTrackInfoRequest(this$0);
				this$0.infoTitle = val$item.title;
				if (trackinfo != null)
				{
					this$0.infoArtist = trackinfo.artist;
					this$0.infoAlbum = trackinfo.album;
					this$0.infoGenre = trackinfo.genre;
				} else
				{
					this$0.infoArtist = "";
					this$0.infoAlbum = "";
					this$0.infoGenre = "";
				}
				this$0.infoComment = "";
				this$0.trackPath = val$item.path;
				Audioplayer_1598795315_5f6fe29707.updateTrackInfo(this$0);
				this$0.trackInfoReady = true;
				Audioplayer_1598795315_5f6fe29707.resetTrackInfoDialog(this$0);
				this$0.showDialog(2);
			}

			Audioplayer_1598795315_5f6fe29707_TrackInfoCallback(Audioplayer_1598795315_5f6fe29707 outer, AudioItem audioitem)
			{
				this$0 = outer;
				val$item = audioitem;
			}
		}
