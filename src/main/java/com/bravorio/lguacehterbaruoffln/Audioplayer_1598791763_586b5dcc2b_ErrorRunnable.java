/*
 * Reports a failed track-info lookup: it closes dialog 3 and shows a long toast, leaving the
 * request state and trackInfoReady as they were.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598791763_586b5dcc2b_ErrorRunnable implements Runnable {
	final Audioplayer_1598791763_586b5dcc2b player;

	Audioplayer_1598791763_586b5dcc2b_ErrorRunnable(Audioplayer_1598791763_586b5dcc2b player)
	{
	    this.player = player;
	}
	
	  @Override
	  public final void run() {
		this.player.removeDialog(3);
		Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
