package com.bravorio.lguacehterbaruoffln;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the album playlists that are in memory, by id. The playlist managers announce a loaded
 * playlist from their worker thread and drop the pre-expansion copy after an expand.
 */
public class AudioService {
	private static final Map<String, Playlist> playlists = new ConcurrentHashMap<String, Playlist>();

	static void onPlaylistLoaded(Playlist loaded) {
		playlists.put(loaded.id, loaded);
	}

	static void onPlaylistExpanded(Playlist before) {
		playlists.remove(before.id);
	}

	static Playlist getPlaylist(String id) {
		return id != null ? playlists.get(id) : null;
	}
}
