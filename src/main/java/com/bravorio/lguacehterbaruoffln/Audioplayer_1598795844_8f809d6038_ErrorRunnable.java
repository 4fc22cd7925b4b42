/*
 * Removes dialog 3, then shows the unable_to_get_track_info string as a long Toast, with the
 * player as Context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795844_8f809d6038_ErrorRunnable implements Runnable {

	final Audioplayer_1598795844_8f809d6038 player;

	Audioplayer_1598795844_8f809d6038_ErrorRunnable(Audioplayer_1598795844_8f809d6038
		player) {

		this.player = player;
	}

	@Override
	public final void run() {
		this.player.removeDialog(3);
		Toast.makeText(this.player, R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	}
}
