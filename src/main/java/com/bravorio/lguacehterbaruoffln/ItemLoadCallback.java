package com.bravorio.lguacehterbaruoffln;

final class ItemLoadCallback implements PlaylistFetcher.LoadCallback {
		final Audioplayer_1598795982_74911c419e outer;
		final AudioItem item;

		ItemLoadCallback(Audioplayer_1598795982_74911c419e activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void onLoaded(LoadResult loadresult) {
			Audioplayer_1598795982_74911c419e.handleLoadResult(outer, item, loadresult);
		}

		@Override
		public final void onError(String s, int i) {
			// Only error codes -3 and -1 record a message; other codes are ignored here.
			if (i == -3 || i == -1)
				outer.errorMessage = s;
		}
	}
