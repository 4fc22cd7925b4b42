/*
 * Failure-path runnable bound to one player: run() closes dialog 3 and shows a long toast that
 * track info could not be obtained, changing no track fields.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794718_218335b315_ErrorRunnable
	implements Runnable
{

	final Audioplayer_1598794718_218335b315 activity;

	Audioplayer_1598794718_218335b315_ErrorRunnable(Audioplayer_1598794718_218335b315 audioplayer1)
	{
		activity = audioplayer1;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG. Dialog 3 is removed first.
		Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
	}
}
