package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/** 
 * Reports that the track info could not be fetched
*/
final class Audioplayer_1599913623_daa4f3513b_ErrorRunnable implements Runnable {

/** Instance of the Outer Class Audioplayer_1599913623_daa4f3513b */
	final Audioplayer_1599913623_daa4f3513b this$0;

/**
     * Creates an instance of the Class
     */
	Audioplayer_1599913623_daa4f3513b_ErrorRunnable(Audioplayer_1599913623_daa4f3513b outerClass)
	{
		super();
		this$0 = outerClass;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG. As in the other track info callbacks, dialog 3 is
		// removed first.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}

}
