package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
		final AudioplayerActivity outer;

		TrackInfoErrorRunnable(AudioplayerActivity activity) {
			outer = activity;
		}

		@Override
		public final void run() {
			outer.removeDialog(3);
			// The duration 1 equals Toast.LENGTH_LONG. No info dialog is shown here.
			Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
		}
	}
