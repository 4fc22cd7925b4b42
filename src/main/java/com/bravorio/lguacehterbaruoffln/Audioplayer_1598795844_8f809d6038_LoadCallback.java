/*
 * Relays a playlist load for one AudioItem to the player. Loaded results go to handleLoadResult
 * with that item, and only the ERROR_NO_NETWORK and ERROR_HTTP codes overwrite the player's
 * errorMessage with the given message.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795844_8f809d6038_LoadCallback implements com.bravorio.lguacehterbaruoffln
		.PlaylistFetcher.LoadCallback {

	final Audioplayer_1598795844_8f809d6038 player;

	final AudioItem item;

	Audioplayer_1598795844_8f809d6038_LoadCallback(Audioplayer_1598795844_8f809d6038
		player, AudioItem item) {

		this.player = player;
		this.item = item;
	}

	@Override
	public final void onError(String errorMessage, int errorCode) {
		if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK || errorCode == PlaylistFetcher.ERROR_HTTP) {

			player.errorMessage = errorMessage;
		}
	}

	@Override
	public final void onLoaded(LoadResult loadResult) {
		Audioplayer_1598795844_8f809d6038.handleLoadResult(this.player, this.item,
			loadResult);
	}
}
