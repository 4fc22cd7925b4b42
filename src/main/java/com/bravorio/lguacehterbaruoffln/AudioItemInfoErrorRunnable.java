/*
 * Removes dialog 3 on the player, then shows a long toast reporting that the track information
 * could not be fetched.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class AudioItemInfoErrorRunnable implements Runnable {
	final Audioplayer_1598784014_323e9ff370 player;

	AudioItemInfoErrorRunnable(final Audioplayer_1598784014_323e9ff370 player) {
		this.player = player;
	}

	@Override
	public final void run() {
		this.player.removeDialog(3);
		Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
