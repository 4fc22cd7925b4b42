/*
 * Error task for a track info request: closes dialog 3 on the outer activity and reports the
 * failure in a long toast, leaving the track fields untouched.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1599912872_e99a5b1589_ErrorRunnable implements Runnable {
final Audioplayer_1599912872_e99a5b1589 outer;

Audioplayer_1599912872_e99a5b1589_ErrorRunnable(Audioplayer_1599912872_e99a5b1589 outer) {
	this.outer = outer;
}

@Override
public final void run() {
	// Removes dialog 3, then shows a toast. Duration 1 is Toast.LENGTH_LONG.
	this.outer.removeDialog(3);
	Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
}
}
