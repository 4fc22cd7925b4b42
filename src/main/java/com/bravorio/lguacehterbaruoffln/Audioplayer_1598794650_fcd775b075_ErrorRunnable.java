/*
 * Closes dialog 3 on the captured player and shows a long toast that track info could not be
 * obtained, without changing any track fields or flags.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794650_fcd775b075_ErrorRunnable implements Runnable
{
	final Audioplayer_1598794650_fcd775b075 outer;

	Audioplayer_1598794650_fcd775b075_ErrorRunnable( Audioplayer_1598794650_fcd775b075 player )
	{
		this.outer = player;
	}

	@Override
	public final void run()
	{
		this.outer.removeDialog( 3 );
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText( this.outer, R.string.unable_to_get_track_info, 1 ).show();
	}
}
