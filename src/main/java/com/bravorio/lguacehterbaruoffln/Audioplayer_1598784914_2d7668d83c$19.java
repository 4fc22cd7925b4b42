package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class AudioplayerActivity$19
	implements Runnable
{

	final AudioplayerActivity this$0;

	AudioplayerActivity$19(AudioplayerActivity audioplayerActivity)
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
