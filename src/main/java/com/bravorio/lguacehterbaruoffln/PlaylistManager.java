/*
 * Runs playlist loading, expansion and saving as queued background jobs, one at a time on a worker
 * thread, and reports each outcome through local broadcasts. Callers start it with a LOAD, EXPAND,
 * SAVE or CANCEL action. onHandleIntent dispatches the first three, while CANCEL is caught in
 * onStartCommand on the main thread so it can flag the running job through volatile fields. Each
 * status change is kept both in the status field and in shared preferences, which the static is*
 * helpers read from other components. EXPAND and SAVE work from a static current playlist, so a
 * successful load, an expansion or a setCurrentPlaylist call must come first.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PlaylistManager extends IntentService {
	/**
	 * Prefix of every action and broadcast name; receivers filter on these full strings, and
	 * getActionPrefix exposes the prefix.
	 */
	private static final String BASE_ACTION = "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598794946_656e77dfc9.PlaylistManager.";
	private static final String PACKAGE_NAME = "com.sampleapps.lguacehterbaruoffln";

	private static final String ACTION_LOAD = BASE_ACTION + "action.LOAD";
	private static final String ACTION_EXPAND = BASE_ACTION + "action.EXPAND";
	private static final String ACTION_SAVE = BASE_ACTION + "action.SAVE";
	private static final String ACTION_CANCEL = BASE_ACTION + "action.CANCEL";
	
	private static final String EXTRA_FILENAME = PACKAGE_NAME + ".PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = PACKAGE_NAME + ".PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE_NAME + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_FILES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	private static final String EXTRA_PLAYLIST_ID = PACKAGE_NAME + ".PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = PACKAGE_NAME + ".PlaylistManager.extra.STATUS";
	
	private static final String BROADCAST_PLAYLIST_LOADED = BASE_ACTION + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BASE_ACTION + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BASE_ACTION + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = BASE_ACTION + "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = BASE_ACTION + "broadcast.ERROR";
	
	/**
	 * Name of the preferences file that holds the persisted status, shared by persistStatus and
	 * readStatus.
	 */
	private static final String PREF_NAME = "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598794946_656e77dfc9.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	// default maximum age of a stored playlist: one day
	private static final long PLAYLIST_MAX_AGE_MILLISECS = 86400000L;
	
	private LocalBroadcastManager broadcastManager;
	/**
	 * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Set on the worker thread and read by onStartCommand and onDestroy on the main thread, so
	 * cancellation marks whichever loader or expander is current.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	private volatile boolean cancelled;

	/**
	 * Static so the playlist outlives this service instance and can be read by other components
	 * between jobs.
	 */
	private static Playlist currentPlaylist;


	public PlaylistManager() {
		super("Audioplayer_1598794946_656e77dfc9_PlaylistManager");
	}

	static Intent createLoadIntent(Context context, String filename) {
		final Intent loadIntent = new Intent(ACTION_LOAD, null, context, PlaylistManager.class);
		loadIntent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist, whereas an intent without
		// this extra gets the one-day default.
		loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);  // load regardless of age
		return loadIntent;
	}
	
	/**
	 * Reads the status last committed by persistStatus and falls back to UNKNOWN when no value has
	 * been stored yet. A stored string that is not a PlaylistStatus constant name makes valueOf
	 * throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if (preferences != null) {
			if (preferences.contains(PREF_STATUS)) {
				final String statusString = preferences.getString(PREF_STATUS, status.name());
				status = PlaylistStatus.valueOf(statusString);
			}
		}
		return status;
	}

	public static String getActionPrefix() {
		return BASE_ACTION;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return PlaylistManager.readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * EXPANDING also counts as loading, since an expansion builds a new playlist.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = PlaylistManager.readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * EXPANDING also counts as saving, since an expansion may end with a save when
	 * SAVE_AFTER_EXPANDING is set.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = PlaylistManager.readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Handled here because onHandleIntent would only see CANCEL after the current job
			// finished. The flags let the worker thread stop early and skip its success
			// broadcasts. The intent is still passed to super, where it matches no branch in
			// onHandleIntent.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistLoader != null)
					playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				this.stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// A loader used for saving is left alone so that a save in progress is not marked
		// cancelled.
		if (status != PlaylistStatus.SAVING && playlistLoader != null) {
			if (playlistLoader.isPending() || playlistLoader.isRunning())
				playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning())
				playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Falls back to the one-day default when the caller gave no max age.
				long age = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, PLAYLIST_MAX_AGE_MILLISECS);

				// a filename is required
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, age);

				// if a cancellation or pause has been requested, don't send out
				// any messages. There isn't anyone listening anyway.
				boolean ignore = cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled());
				if (ignore) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				// broadcast either a message indicating success or failure
				if (playlist != null)
					broadcastPlaylistLoaded(playlist, filename);
				else
					broadcastPlaylistNotLoaded(filename);

			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// The playlist to expand must already be current, normally from an earlier load.
				Playlist loadedPlaylist = getCurrentPlaylist();
				String loadedPlaylistId = null;
				
				if (loadedPlaylist != null)
					loadedPlaylistId = loadedPlaylist.id;
				else {
					// abort this operation.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// Each resource ID is read as 0 when its extra is missing, so callers must supply
				// all four arrays.
				int filesResId = intent.getIntExtra(PlaylistManager.EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(PlaylistManager.EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(EXTRA_FILENAME);  // used when saving after expanding
				// A null filename passes this test, and savePlaylist then reports ERROR_SAVING.
				boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				// if a cancellation or pause has been requested, don't send out any
				// messages. Also set the playlist to null. There isn't anyone
				// listening anyway.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, loadedPlaylist.id);
					return;
				} else {
					Resources resources = loadedPlaylist != null ? getResources() : null;
					if (resources != null) {
						playlistExpander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.name);
						if (playlistExpander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);
							
							Playlist.PlaylistExpander expander = playlistExpander;
							expander.description = loadedPlaylist.description;
							expander.category = loadedPlaylist.category;
							expander.author = loadedPlaylist.author;
							expander.artwork = loadedPlaylist.artwork;
							// addTracks presumably pairs the four arrays index by index, so they
							// are expected to have matching lengths.
							playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}

				// A CANCEL that arrived during addTracks or build is caught here, after the
				// playlist was built but before it is published.
				boolean ignore = (playlistExpander != null && playlistExpander.isCancelled());
				if (ignore) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, loadedPlaylistId);
					return;
				}

				if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(loadedPlaylist);

					// Publishing first makes the expanded playlist current before the optional
					// save writes the same playlist to the file.
					broadcastPlaylistExpanded(playlist);
					if (saveAfterExpanding)
						savePlaylist(playlist, filename);

				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, loadedPlaylistId);
				}

			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is current; if there is none, savePlaylist reports
				// ERROR_SAVING.
				Playlist playlist = getCurrentPlaylist();
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
		}
	}
	
	/**
	 * Returns a playlist only if loading succeeds, is not cancelled and is fresh enough. Status
	 * ends as FRESH, STALE, NOT_FOUND or ERROR_LOADING, and stays LOADING on cancel.
	 */
	private Playlist loadPlaylist(String filename, long age) {
		Playlist playlist = null;
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			try {
				// The time is read before loading, so elapsed covers the file's age at the start
				// of the load.
				long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				if (playlistLoader.isCancelled() || playlistLoader.hasFailed()) {
					if (playlistLoader.hasFailed())
						setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					long elapsed = now - playlistLoader.timestamp;
					// With the default age of 86400000 and a timestamp 90000000 ms old, elapsed
					// exceeds age and the playlist is STALE. A timestamp in the future gives a
					// negative elapsed and is also STALE. An age of 0 or less accepts any
					// timestamp.
					if (age > 0 && (elapsed < 0 || elapsed > age)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// Only a fresh playlist is handed to AudioService; STALE and failed loads
						// return null, so onHandleIntent sends PLAYLIST_NOT_LOADED.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(Playlist loadedPlaylist, String filename) {
		// A null playlist, a null filename or an empty filename skips the save and falls through
		// to the error path below.
		if (loadedPlaylist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The save goes through a new loader, which replaces any earlier loader so that
			// onDestroy sees the one doing the save.
			playlistLoader = new Playlist.PlaylistLoader(loadedPlaylist);
			if (playlistLoader != null) {
				try {
					playlistLoader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
					// Returning here keeps a successful save from reaching the ERROR_SAVING lines
					// below.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The field and the stored value are updated together, so readStatus in other components
	 * matches what this service reports in its broadcasts.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		persistStatus(PREF_STATUS, status);
	}
	
	private void persistStatus(String key, PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so a readStatus call that follows sees the new
				// value.
				editor.commit();
			}
		}
	}
	
	private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (playlist != null) {
			// The playlist is made current before the broadcast goes out, so receivers can fetch
			// it at once through getCurrentPlaylist.
			setCurrentPlaylist(playlist);
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistNotLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the final status, such as STALE or NOT_FOUND, so receivers can tell why no
		// playlist was delivered.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistExpanded(Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (playlist != null) {
			setCurrentPlaylist(playlist);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Every error broadcast carries the status just set, which tells receivers which phase
		// failed or was cancelled. The filename and playlist ID are added only when they are
		// known.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}
}
