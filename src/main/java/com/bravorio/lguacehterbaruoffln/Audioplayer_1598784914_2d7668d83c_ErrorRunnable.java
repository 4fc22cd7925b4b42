/*
 * Failure path for a track info request: closes dialog 3 and reports the error in a toast, leaving
 * the activity's info fields as they were.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598784914_2d7668d83c_ErrorRunnable
	implements Runnable
{

	final Audioplayer_1598784914_2d7668d83c this$0;

	Audioplayer_1598784914_2d7668d83c_ErrorRunnable(Audioplayer_1598784914_2d7668d83c audioplayerActivity)
	{
		this.this$0 = audioplayerActivity;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		// The 1 is Toast.LENGTH_LONG.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
