/*
 * Error task that closes dialog 3 on the outer activity and shows the unable_to_get_track_info
 * string as a long toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1599913487_7c36fcfb01_ErrorRunnable implements Runnable {
	final Audioplayer_1599913487_7c36fcfb01 outer;

	Audioplayer_1599913487_7c36fcfb01_ErrorRunnable(Audioplayer_1599913487_7c36fcfb01 this$0) {
		outer = this$0;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
