package com.bravorio.lguacehterbaruoffln;

/**
 * Receives the tags read from a track's file; null when the file has none.
 */
interface TrackInfoCallback {
	void onTrackInfo(TrackInfo info);
}
