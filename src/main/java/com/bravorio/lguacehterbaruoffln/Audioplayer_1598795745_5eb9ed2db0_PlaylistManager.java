/*
 * Loads, expands and saves one playlist on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome as a local broadcast. Each step records a PlaylistStatus both in
 * a volatile field and in private shared preferences, so the static helpers can read progress from
 * any ContextWrapper. A loaded or expanded playlist is kept in a static field shared by the
 * process, and EXPAND and SAVE act on whatever that field holds, so a successful load or
 * setCurrentPlaylist must come first. Cancel intents are caught in onStartCommand on the main
 * thread, so they can stop work already running on the worker.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598795745_5eb9ed2db0_PlaylistManager extends IntentService {

	private static final String PACKAGE_NAME = "com.exampleapps.lguacehterbaruoffln.Audioplayer_1598795745_5eb9ed2db0";
	/**
	 * Every action and broadcast name is built on this prefix, so a receiver can match all of them
	 * through getActionPrefix(); the extra keys use their own prefix.
	 */
	private static final String ACTION_PREFIX =
		PACKAGE_NAME + ".PlaylistManager.";

	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	public static final String BROADCAST_ACTION_PREFIX =
		ACTION_PREFIX + "broadcast.";

	public static final String BROADCAST_PLAYLIST_LOADED =
		BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED";

	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
		BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED";

	public static final String BROADCAST_PLAYLIST_SAVED =
		BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED";

	public static final String BROADCAST_PLAYLIST_EXPANDED =
		BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED";

	public static final String BROADCAST_ERROR =
		BROADCAST_ACTION_PREFIX + "ERROR";

	private static final String EXTRA_PREFIX =
		"com.exampleapps.lguacehterbaruoffln.PlaylistManager.extra.";

	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS =
		EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
		EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	public static final String EXTRA_FILES_RES_ID =
		EXTRA_PREFIX + "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID =
		EXTRA_PREFIX + "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
		EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID =
		EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	public static final String EXTRA_PLAYLIST_ID =
		EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	/**
	 * These fields are volatile because the main thread (onStartCommand, onDestroy) writes them
	 * while onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set only by a cancel intent and never cleared, so it stays true for the rest of this service
	 * instance.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private android.support.v4.content.LocalBroadcastManager broadcaster;

	/**
	 * Static so the playlist outlives this service instance and is shared with callers of
	 * getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	private static final String PREFERENCES_NAME = PACKAGE_NAME + ".PlaylistManager";

	public static final String PREFERENCES_STATUS = "STATUS";

	public Audioplayer_1598795745_5eb9ed2db0_PlaylistManager() {
		super("Audioplayer_1598795745_5eb9ed2db0_PlaylistManager");
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist, so the file is used however
	 * old it is; a LOAD intent without this extra falls back to 86400000 ms (one day).
	 */
	static Intent createLoadIntent(Context context, String playlistFilename) {
		Intent intent = new Intent(ACTION_LOAD, null, context,
			Audioplayer_1598795745_5eb9ed2db0_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, playlistFilename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Every broadcast method sends through this, so it must be set before any intent is
		// handled, which the service lifecycle ensures.
		broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// savePlaylist puts its own loader in playlistLoader, so while SAVING this skips it and
		// leaves the write to finish instead of marking it cancelled.
		if (status != PlaylistStatus.SAVING &&
			playlistLoader != null &&
			(playlistLoader.isRunning() || playlistLoader.isPending())) {

			playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		if (playlistExpander != null &&
			(playlistExpander.isRunning() || playlistExpander.isPending())) {

			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMilliseconds = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, 86400000L);

				// A null name is left out of the error broadcast, while an empty one is sent as it
				// is.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);
				}
				else {
					Playlist playlist = loadPlaylist(filename,
						maxAgeMilliseconds);

					// Cancellation is checked after the load returns, so a load that finished
					// despite a cancel is still reported as cancelled and its playlist is not
					// stored.
					if (cancelled ||
						(playlistLoader != null && playlistLoader.isCancelled()) ||
						(playlistExpander != null && playlistExpander.isCancelled())) {

						setStatus(PlaylistStatus.CANCELLED_LOADING);
						sendErrorBroadcast(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							// The shared playlist is replaced only on a successful, uncancelled
							// load.
							Audioplayer_1598795745_5eb9ed2db0_PlaylistManager
								.currentPlaylist = playlist;

							Intent loadedIntent = new Intent();
							loadedIntent.setAction(
								BROADCAST_PLAYLIST_LOADED);

							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							loadedIntent.putExtra(EXTRA_FILENAME, filename);
							loadedIntent.putExtra(EXTRA_PLAYLIST_ID,
								playlist.id);

							broadcaster.sendBroadcast(loadedIntent);
						}
					}
					else {
						// Receivers read EXTRA_STATUS to tell why nothing loaded: STALE, NOT_FOUND
						// or ERROR_LOADING as set by loadPlaylist, or LOADING after a cancel that
						// loadPlaylist did not catch.
						Intent loadedIntent = new Intent();
						loadedIntent.setAction(
							BROADCAST_PLAYLIST_NOT_LOADED);

						loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						loadedIntent.putExtra(EXTRA_STATUS, status.name());
						loadedIntent.putExtra(EXTRA_FILENAME, filename);

						broadcaster.sendBroadcast(loadedIntent);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Expansion starts from the playlist already held, so a load must have succeeded
				// earlier in this process.
				Playlist playlist = currentPlaylist;

				if (playlist != null) {
					String playlistId = playlist.id;
					Playlist expandedPlaylist = null;

					// All four IDs must be supplied, because getStringArray throws
					// Resources.NotFoundException for an ID that does not exist.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename still passes this test, since "".equals(null) is false;
					// savePlaylist then rejects it with ERROR_SAVING.
					boolean save = ! "".equals(filename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
							false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, playlist.id);
					}
					else if (playlist != null) {
						Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new Playlist
								.PlaylistExpander(playlist.id,
								playlist.name);

							if (playlistExpander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);

								playlistExpander.description = playlist.description;
								playlistExpander.author = playlist.author;
								playlistExpander.category = playlist.category;
								playlistExpander.artwork = playlist.artwork;

								expandedPlaylist =
									playlistExpander.addTracks(files, titles,
										descriptions, trackTypes).build();
							}
						}
					}

					// The status test stops a second error broadcast when the early cancelled
					// branch has already sent one.
					if (status != PlaylistStatus.CANCELLED_EXPANDING &&
						this.playlistExpander != null &&
						this.playlistExpander.isCancelled()) {

						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);

						if (expandedPlaylist != null) {
							Intent expandedIntent = new Intent();
							expandedIntent.setAction(
								BROADCAST_PLAYLIST_EXPANDED);

							expandedIntent.addCategory(
								Intent.CATEGORY_DEFAULT);

							// The shared playlist is swapped before broadcasting so receivers that
							// call getCurrentPlaylist get the expanded one.
							Audioplayer_1598795745_5eb9ed2db0_PlaylistManager
								.currentPlaylist = expandedPlaylist;
							expandedIntent.putExtra(
								Audioplayer_1598795745_5eb9ed2db0_PlaylistManager
								.EXTRA_PLAYLIST_ID, expandedPlaylist.id);

							broadcaster.sendBroadcast(expandedIntent);

							// Saving after the broadcast moves the status from EXPANDED to SAVING
							// and then to SAVED or ERROR_SAVING.
							if (save) {
								savePlaylist(expandedPlaylist, filename);
							}
						}
					}
					else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, playlist.id);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// Saves whatever the shared playlist holds; a null playlist or a missing filename
				// ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				Playlist playlist = getCurrentPlaylist();

				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			// This runs on the main thread before the intent is queued, so it can flag a load or
			// expansion already in progress; the cancel intent is still passed to super and
			// reaches onHandleIntent, which does nothing with it.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistLoader != null) {
					playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// Asking the service to stop leads to onDestroy, which cancels any loader or
				// expander still running or pending.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Works from any component because setStatus persists every change; with nothing stored it
	 * returns UNKNOWN, and valueOf throws IllegalArgumentException if the stored text is not a
	 * constant name.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = contextWrapper.getSharedPreferences(
			PREFERENCES_NAME, MODE_PRIVATE);

		if (prefs != null && prefs.contains(PREFERENCES_STATUS)) {
			playlistStatus = PlaylistStatus.valueOf(
				prefs.getString(PREFERENCES_STATUS,
				PlaylistStatus.UNKNOWN.name()));
		}

		return playlistStatus;
	}

	/**
	 * Returns null when the playlist is stale, missing, failed or cancelled. On a
	 * cancelled load the status stays LOADING.
	 */
	private Playlist loadPlaylist(String playlistFilename,
		long maxAgeMilliseconds) {

		Playlist playlist = null;
		playlistLoader = new Playlist.PlaylistLoader();

		if (playlistLoader != null) {
			try {
				// The time is taken before load. Example: maxAge 86400000 and a timestamp 25 h old
				// gives an age of 90000000, which is more than maxAge, so the status becomes STALE
				// and nothing is read.
				long nowMilliseconds = System.currentTimeMillis();

				playlistLoader.load(this, playlistFilename);

				// Neither branch runs for a cancelled load, which is how the status stays LOADING.
				if (! playlistLoader.isCancelled() && ! playlistLoader.hasFailed()) {
					long playlistAgeMilliseconds =
						(nowMilliseconds - playlistLoader.timestamp);

					// A negative age, from a timestamp later than now, also counts as stale; a max
					// age of 0 or less skips the whole test.
					if (maxAgeMilliseconds > 0L &&
						(playlistAgeMilliseconds < 0L ||
						playlistAgeMilliseconds > maxAgeMilliseconds)) {

						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistLoader.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else if (playlistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		// An expansion also counts as loading here, so callers wait through both phases.
		return (status == PlaylistStatus.LOADING ||
			status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING ||
			status == PlaylistStatus.EXPANDING);
	}

	private void savePlaylist(Playlist playlist, String playlistFilename) {
		if (playlist == null ||
			playlistFilename == null || "".equals(playlistFilename)) {

			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(playlistFilename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			// This reuses the playlistLoader field, which onDestroy relies on when it checks for
			// SAVING.
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			if (playlistLoader == null) {
				return;
			}
			else {
				try {
					playlistLoader.save(this, playlistFilename);
					setStatus(PlaylistStatus.SAVED);
					sendSavedBroadcast(playlistFilename);
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					sendErrorBroadcast(playlistFilename, null);
				}
			}
		}
	}

	/**
	 * The field and the stored value are updated together so getStatus in other components and the
	 * status sent in error broadcasts agree.
	 */
	private void setStatus(PlaylistStatus playlistStatus) {
		status = playlistStatus;
		saveStatus(PREFERENCES_STATUS, playlistStatus);
	}

	private void saveStatus(String key, PlaylistStatus playlistStatus) {
		SharedPreferences prefs =
			getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null) {
				prefsEditor.putString(key, playlistStatus.name());
				// commit() writes synchronously, so the new status is on disk before the broadcast
				// that usually follows, and receivers calling getStatus see it.
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Only savePlaylist sends this, after the write succeeded and SAVED was stored.
	 */
	private void sendSavedBroadcast(String filename) {
		Intent savedIntent = new Intent();
		savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		savedIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(savedIntent);
	}

	private void sendErrorBroadcast(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status comes from the field, so each caller calls setStatus first to report the
		// right reason.
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(errorIntent);
	}
}
