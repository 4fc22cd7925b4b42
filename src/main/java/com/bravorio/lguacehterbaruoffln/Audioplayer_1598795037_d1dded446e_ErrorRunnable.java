/*
 * Failure path for track info. It holds only the activity, closes dialog 3 and shows the
 * unable_to_get_track_info text, leaving every track-info field unchanged.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795037_d1dded446e_ErrorRunnable implements Runnable {

	final Audioplayer_1598795037_d1dded446e outer;

	Audioplayer_1598795037_d1dded446e_ErrorRunnable(final Audioplayer_1598795037_d1dded446e outer) {

		this.outer = outer;
	}

	@Override
	public final void run() {

		this.outer.removeDialog(3);
		// The duration value 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
	}

}
