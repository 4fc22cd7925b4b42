/*
 * Handles a failed track-info lookup by removing dialog 3 and showing a long toast; the track
 * fields, ready flag and dialog 2 are left alone.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795093_36d4cee481_ErrorRunnable implements Runnable 
{
	final Audioplayer_1598795093_36d4cee481 outer;

	Audioplayer_1598795093_36d4cee481_ErrorRunnable
		(Audioplayer_1598795093_36d4cee481
				outer) 
	{
		this.outer = outer;
	}

	@Override
	public final void run() 
	{
		// Get rid of progress dialog, if possible
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
