package com.bravorio.lguacehterbaruoffln;

/**
 * A track's tags as read from its file.
 */
public class TrackInfo {
	public String title, artist, album, year, genre, date, details, license;
}
