/*
 * Reports a failed track-info request with a toast on the activity given at construction; unlike
 * the no-info runnable, it leaves the track fields and dialog 2 untouched.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795382_4213ab1d97_ErrorRunnable implements Runnable {

	final Audioplayer_1598795382_4213ab1d97 activity;

	Audioplayer_1598795382_4213ab1d97_ErrorRunnable( final Audioplayer_1598795382_4213ab1d97 activity ) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog( 3 );
		// A duration of 1 is Toast.LENGTH_LONG. Dialog 3 is removed first.
		Toast.makeText( this.activity, R.string.unable_to_get_track_info, 1 ).show();
	}
}
