package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class AudioplayerActivity$19 implements Runnable {

	final AudioplayerActivity outer;

	AudioplayerActivity$19(final AudioplayerActivity outer) {

		this.outer = outer;
	}

	@Override
	public final void run() {

		this.outer.removeDialog(3);
		// The duration value 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
	}

}
