package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class AudioPlayerActivity$19 implements Runnable {
	final AudioPlayerActivity this$0;

	AudioPlayerActivity$19(AudioPlayerActivity activity) {
		this$0 = activity;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG. No track fields change here.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
