package com.bravorio.lguacehterbaruoffln;

/**
 * One track of a playlist. path is the track's file name, resolved against the audio host's
 * base address when it is fetched.
 */
public class AudioItem {
	public String title, description, path, type, id;
}
