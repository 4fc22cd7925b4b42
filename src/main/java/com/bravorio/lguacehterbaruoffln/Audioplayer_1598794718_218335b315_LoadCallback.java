/*
 * Hands a completed playlist load for one AudioItem to the activity's static handleLoadResult. On
 * error it keeps the message only for the no-network and HTTP codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794718_218335b315_LoadCallback
	implements com.bravorio.lguacehterbaruoffln.PlaylistFetcher.LoadCallback
{

	final Audioplayer_1598794718_218335b315 activity;
	final AudioItem item;

	Audioplayer_1598794718_218335b315_LoadCallback(Audioplayer_1598794718_218335b315 audioplayer1, AudioItem audioitem)
	{
		activity = audioplayer1;
		item = audioitem;
	}

	@Override
	public final void onLoaded(LoadResult loadresult)
	{
		Audioplayer_1598794718_218335b315.handleLoadResult(activity, item, loadresult);
	}

	@Override
	public final void onError(String message, int code)
	{
		// only the messages of codes -3 and -1 are kept
		if(code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
		{
			// Other codes leave errorMessage as it was, and nothing else happens on error.
			activity.errorMessage = message;
		}
	}
}
