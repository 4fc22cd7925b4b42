/*
 * Removes dialog 3, then shows the unable_to_get_track_info string resource as a long Toast, with
 * the owner as its Context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795198_c17bd84e33_ErrorRunnable implements Runnable
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	Audioplayer_1598795198_c17bd84e33_ErrorRunnable(Audioplayer_1598795198_c17bd84e33 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
