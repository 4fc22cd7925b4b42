/*
 * Failure path for track info on this album. It keeps only the activity, closes dialog 3 and shows
 * a toast, and it touches no track-info field.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

		final class Audioplayer_1598795315_5f6fe29707_ErrorRunnable
			implements Runnable
		{

			final Audioplayer_1598795315_5f6fe29707 this$0;

			@Override
			public final void run()
			{
				this$0.removeDialog(3);
				// The duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
			}

			Audioplayer_1598795315_5f6fe29707_ErrorRunnable(Audioplayer_1598795315_5f6fe29707 outer)
			{
				this$0 = outer;
			}
		}
