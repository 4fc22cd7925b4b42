/*
 * Closes dialog 3 on the given activity and shows a long toast saying the track info could not be
 * obtained.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Audioplayer_1598785093_e343b016cd outer;


	ToastRunnable(Audioplayer_1598785093_e343b016cd activity) {
		this.outer = activity;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
