package com.bravorio.lguacehterbaruoffln;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An album's playlist: its id, name, metadata and tracks. The playlist managers load it from a
 * file in the app's files dir, expand it from resource arrays and save it again.
 */
public class Playlist {
	public String id;
	public String name;
	public String title, description, category, author, artwork;
	public final List<AudioItem> tracks = new ArrayList<AudioItem>();

	public Playlist(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads (new PlaylistLoader()) or writes (new PlaylistLoader(playlist)) a playlist file: a
	 * JSON object whose "timestamp" is the header and the rest the body. The state is set to
	 * CANCELLED from the main thread; a load then stops at its next check, while a save, which the
	 * managers leave running, still writes the file.
	 */
	public static class PlaylistLoader {
		public enum LoadState { PENDING, RUNNING, FAILED, DONE, CANCELLED }

		public volatile LoadState state = LoadState.PENDING;
		/** Wall-clock ms when the playlist was saved. */
		public long timestamp;
		private final Playlist playlist;
		private JSONObject json;

		public PlaylistLoader() {
			this(null);
		}

		public PlaylistLoader(Playlist playlist) {
			this.playlist = playlist;
		}

		/** Reads the header; a missing file throws FileNotFoundException. */
		public void load(Context context, String filename) throws IOException {
			if (!begin())
				return;
			FileInputStream in = context.openFileInput(filename);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1 && !isCancelled())
					bytes.write(buffer, 0, n);
			} finally {
				in.close();
			}
			try {
				json = new JSONObject(bytes.toString("UTF-8"));
				timestamp = json.getLong("timestamp");
				end();
			} catch (JSONException e) {
				fail();
			}
		}

		/** The body read by load, as a playlist. */
		public Playlist getPlaylist(Context context) throws IOException {
			try {
				Playlist loaded = new Playlist(json.getString("id"), json.optString("name", null));
				loaded.title = json.optString("title", null);
				loaded.description = json.optString("description", null);
				loaded.category = json.optString("category", null);
				loaded.author = json.optString("author", null);
				loaded.artwork = json.optString("artwork", null);
				JSONArray tracks = json.getJSONArray("tracks");
				for (int i = 0; i < tracks.length(); i++) {
					JSONObject track = tracks.getJSONObject(i);
					AudioItem item = new AudioItem();
					item.id = track.optString("id", null);
					item.title = track.optString("title", null);
					item.description = track.optString("description", null);
					item.path = track.optString("path", null);
					item.type = track.optString("type", null);
					loaded.tracks.add(item);
				}
				return loaded;
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}

		public void save(Context context, String filename) throws IOException {
			state = LoadState.RUNNING;
			try {
				JSONObject out = new JSONObject();
				out.put("timestamp", System.currentTimeMillis());
				out.put("id", playlist.id);
				out.putOpt("name", playlist.name);
				out.putOpt("title", playlist.title);
				out.putOpt("description", playlist.description);
				out.putOpt("category", playlist.category);
				out.putOpt("author", playlist.author);
				out.putOpt("artwork", playlist.artwork);
				JSONArray tracks = new JSONArray();
				for (AudioItem item : playlist.tracks) {
					JSONObject track = new JSONObject();
					track.putOpt("id", item.id);
					track.putOpt("title", item.title);
					track.putOpt("description", item.description);
					track.putOpt("path", item.path);
					track.putOpt("type", item.type);
					tracks.put(track);
				}
				out.put("tracks", tracks);
				FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
				try {
					stream.write(out.toString().getBytes("UTF-8"));
				} finally {
					stream.close();
				}
				state = LoadState.DONE;
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}

		private boolean begin() {
			if (isCancelled())
				return false;
			state = LoadState.RUNNING;
			return true;
		}

		private void end() {
			if (!isCancelled())
				state = LoadState.DONE;
		}

		private void fail() {
			if (!isCancelled())
				state = LoadState.FAILED;
		}

		public boolean isPending() {
			return state == LoadState.PENDING;
		}

		public boolean isRunning() {
			return state == LoadState.RUNNING;
		}

		public boolean isCancelled() {
			return state == LoadState.CANCELLED;
		}

		public boolean hasFailed() {
			return state == LoadState.FAILED;
		}
	}

	/**
	 * Builds a new playlist from the parallel resource arrays (file, title, description, track
	 * type), keeping the id, name and metadata it is given. The main thread may cancel it.
	 */
	public static class PlaylistExpander {
		public String title, description, category, author, artwork;
		private final Playlist playlist;
		private volatile boolean pending = true, running, cancelled;

		public PlaylistExpander(String id, String name) {
			playlist = new Playlist(id, name);
		}

		public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
			pending = false;
			running = true;
			for (int i = 0; i < files.length && !cancelled; i++) {
				AudioItem item = new AudioItem();
				item.id = playlist.id + "/" + i;
				item.path = files[i];
				item.title = i < titles.length ? titles[i] : null;
				item.description = i < descriptions.length ? descriptions[i] : null;
				item.type = i < trackTypes.length ? trackTypes[i] : null;
				playlist.tracks.add(item);
			}
			running = false;
			return this;
		}

		/** The expanded playlist, or null once cancelled. */
		public Playlist build() {
			if (cancelled)
				return null;
			playlist.title = title;
			playlist.description = description;
			playlist.category = category;
			playlist.author = author;
			playlist.artwork = artwork;
			return playlist;
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public boolean isPending() {
			return pending && !cancelled;
		}

		public boolean isRunning() {
			return running && !cancelled;
		}
	}
}
