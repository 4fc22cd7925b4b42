package com.bravorio.lguacehterbaruoffln;

/**
 * Forwards the load result for the captured item to the activity.
 */
final class AudioPlayerActivity$16 implements PlaylistFetcher.LoadCallback {
	final AudioPlayerActivity this$0;

	final AudioItem val$item;

	AudioPlayerActivity$16(AudioPlayerActivity activity,
			AudioItem audioitem) {
		this$0 = activity;
		val$item = audioitem;
	}

	@Override
	public final void onLoaded(LoadResult loadresult) {
		AudioPlayerActivity.access$3300(this$0, val$item, loadresult);
	}

	@Override
	public final void onError(String message, int code) {
		// Only codes -3 and -1 keep the message; other errors are dropped.
		if (code == -3 || code == -1)
			this$0.lastErrorMessage = message;
	}
}
