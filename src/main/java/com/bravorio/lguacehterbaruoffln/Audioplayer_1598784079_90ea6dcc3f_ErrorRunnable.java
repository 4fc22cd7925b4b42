/*
 * Closes dialog 3 and reports through a long toast that the track info could not be fetched;
 * unlike the no-info path, dialog 2 is not opened.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598784079_90ea6dcc3f_ErrorRunnable implements Runnable {
	final Audioplayer_1598784079_90ea6dcc3f this$0;

	Audioplayer_1598784079_90ea6dcc3f_ErrorRunnable(Audioplayer_1598784079_90ea6dcc3f activity) {
		this$0 = activity;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG. No track fields change here.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
