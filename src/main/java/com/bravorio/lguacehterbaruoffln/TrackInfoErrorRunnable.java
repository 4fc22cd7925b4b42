/*
 * Removes dialog 3, then shows the unable-to-get-track-info string as a toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
		final Audioplayer_1598795982_74911c419e outer;

		TrackInfoErrorRunnable(Audioplayer_1598795982_74911c419e activity) {
			outer = activity;
		}

		@Override
		public final void run() {
			outer.removeDialog(3);
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
		}
	}
