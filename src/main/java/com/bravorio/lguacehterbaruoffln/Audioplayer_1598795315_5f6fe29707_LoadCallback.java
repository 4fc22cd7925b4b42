/*
 * Hands a finished playlist load for one AudioItem to the owner's static handleLoadResult. On
 * failure it keeps the message in errorMessage only for the no-network and HTTP codes, and ignores
 * any other code.
 */
package com.bravorio.lguacehterbaruoffln;

		final class Audioplayer_1598795315_5f6fe29707_LoadCallback implements PlaylistFetcher.LoadCallback
		{

			final Audioplayer_1598795315_5f6fe29707 this$0;

			final AudioItem val$item;


			@Override
			public final void onLoaded(LoadResult result)
			{
				Audioplayer_1598795315_5f6fe29707.handleLoadResult(this$0, val$item, result);
			}

			@Override
			public final void onError(String errstr, int errcode)
			{
				if (errcode == PlaylistFetcher.ERROR_NO_NETWORK || errcode == PlaylistFetcher.ERROR_HTTP)
				{
					this$0.errorMessage = errstr;
				}
			}

			Audioplayer_1598795315_5f6fe29707_LoadCallback(Audioplayer_1598795315_5f6fe29707 outer, AudioItem audioitem)
			{
				this$0 = outer;
				val$item = audioitem;
			}
		}
