/*
 * Forwards playlist load outcomes for one item to the owner, and records error messages only for
 * two fetcher codes.
 */
package com.bravorio.lguacehterbaruoffln;

/**
 * Load callback for one item. Results go to handleLoadResult together with the item that was requested.
 */
final class Audioplayer_1598795382_4213ab1d97_LoadCallback implements PlaylistFetcher.LoadCallback {
	final Audioplayer_1598795382_4213ab1d97 activity;

	final AudioItem item;

	Audioplayer_1598795382_4213ab1d97_LoadCallback( Audioplayer_1598795382_4213ab1d97 activity, final AudioItem item ) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onLoaded( LoadResult loadResult ) {
		Audioplayer_1598795382_4213ab1d97.handleLoadResult( this.activity, this.item, loadResult );
	}

	@Override
	public final void onError( String message, int statusCode ) {
		// Java requires distinct constant case labels, so ERROR_NO_NETWORK and ERROR_HTTP are
		// neither -2 nor equal to each other. Code -2 falls into default and, like any other code,
		// leaves errorMessage as it was.
		switch ( statusCode ) {
		case -2: 
		default: 
			break;
		case PlaylistFetcher.ERROR_NO_NETWORK: 
		case PlaylistFetcher.ERROR_HTTP: 
			this.activity.errorMessage = message;
			break;
		}
	}
}
