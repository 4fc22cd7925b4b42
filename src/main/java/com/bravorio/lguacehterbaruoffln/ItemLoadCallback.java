package com.bravorio.lguacehterbaruoffln;

final class ItemLoadCallback implements Downloader.LoadCallback {
		final AudioplayerActivity outer;
		final AudioItem item;

		ItemLoadCallback(AudioplayerActivity activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void onResult(LoadResult loadresult) {
			outer.loadResult(item, loadresult);
		}

		@Override
		public final void onError(String s, int i) {
			// Only error codes -3 and -1 record a message; other codes are ignored here.
			if (i == -3 || i == -1)
				outer.loadErrorMessage = s;
		}
	}
