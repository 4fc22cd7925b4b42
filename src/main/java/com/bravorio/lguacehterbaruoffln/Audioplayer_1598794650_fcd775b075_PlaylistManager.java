/*
 * A background IntentService that loads, expands and saves one playlist, handling queued intents
 * one at a time on its worker thread and reporting each outcome through local broadcasts.
 * onHandleIntent dispatches on the intent action: loadPlaylist and savePlaylist hand file work to
 * Playlist.PlaylistLoader, and expansion builds a new playlist with Playlist.PlaylistExpander from
 * string-array resources. Each step records a PlaylistStatus in a field and in private shared
 * preferences, so static helpers such as isLoading can read progress through any ContextWrapper.
 * The loaded or expanded playlist is kept in a static field shared across service instances.
 * Cancel intents are handled in onStartCommand, which sets flags that the worker-thread code
 * checks.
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

public class Audioplayer_1598794650_fcd775b075_PlaylistManager extends IntentService {
	
	/**
	 * Static so the action and broadcast constants below can use it in their initializers; the
	 * extra names use their own literal prefix instead.
	 */
	public static String getKeyPrefix() {
		return "com.example.lguacehterbaruoffln.Audioplayer_1598794650_fcd775b075.PlaylistManager.";
	}

	// ===============================
	// INTENT actions
	// ===============================

	private static final String ACTION_LOAD = getKeyPrefix() + "action.LOAD";
	private static final String ACTION_EXPAND = getKeyPrefix() + "action.EXPAND";
	private static final String ACTION_SAVE = getKeyPrefix() + "action.SAVE";
	private static final String ACTION_CANCEL = getKeyPrefix() + "action.CANCEL";

	// ===============================
	// INTENT extras
	// ===============================

	private static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";


	// ===============================
	// BROADCAST actions
	// ===============================

	private static final String BROADCAST_ACTION_PLAYLIST_LOADED = getKeyPrefix() + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = getKeyPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = getKeyPrefix() + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ACTION_PLAYLIST_SAVED = getKeyPrefix() + "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ACTION_ERROR = getKeyPrefix() + "broadcast.ERROR";

	/**
	 * These three are volatile because onStartCommand and onDestroy write them on the main thread
	 * while onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;

	/**
	 * Static, so a playlist loaded by one service instance is still returned by getCurrentPlaylist
	 * after that instance is destroyed, as long as the process lives.
	 */
	private static Playlist currentPlaylist = null;
	private LocalBroadcastManager broadcastManager;

	/**
	 * In-memory copy of the persisted status; broadcastError and the NOT_LOADED broadcast read it
	 * to fill EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	public Audioplayer_1598794650_fcd775b075_PlaylistManager() {
		super("Audioplayer_1598794650_fcd775b075_PlaylistManager");
	}


	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist, which only applies when
	 * maxAgeMillis > 0.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598794650_fcd775b075_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS,  0L);
		return intent;
	}

	/**
	 * Returns null on cancel, stale data, a missing file or an I/O error; status is set
	 * accordingly. On a loader error that throws nothing, status is ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader(); // a new PlaylistLoader for each new loadPlaylist() operation!
		if (loader == null) return null;

		try {
			// Taken before load() runs, so age is measured from the start of this load, not from
			// its end.
			long now = System.currentTimeMillis();

			loader.load(this, filename);

			if (!loader.isCancelled() && !loader.hasFailed()) {
				// Example: with maxAgeMillis 86400000 and a timestamp two days old, age is about
				// 172800000, which exceeds the limit and gives STALE; a timestamp later than now
				// gives a negative age, which is also STALE.
				long age = now - loader.timestamp;
				if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
					setStatus(PlaylistStatus.STALE);
					playlist = null;
				} else {
					playlist = loader.getPlaylist(this);

					setStatus(PlaylistStatus.FRESH);

					// AudioService is told here, before onHandleIntent stores the result in
					// currentPlaylist.
					AudioService.onPlaylistLoaded(playlist);
				}
			} else if (loader.hasFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}

		} catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return playlist;
	}

	static boolean isExpanding(ContextWrapper cw) {

		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as loading here and as saving in isSaving, because an expand can end in a
	 * save.
	 */
	static boolean isLoading(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Reads the persisted value rather than the field, so it works from other components. It
	 * returns UNKNOWN before the first setStatus, and valueOf throws if the stored text is not a
	 * constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences("com.example.lguacehterbaruoffln.Audioplayer_1598794650_fcd775b075.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String s = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(s);
		}
		return status;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {

		// During SAVING the loader wraps the file being written, so it is not marked cancelled;
		// the expander is cancelled in every case.
		if (status == PlaylistStatus.SAVING) ; // a running save is left to finish
		else {
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Playlist manager's single entry point.
	 *
	 * @param intent An intent specifying 'loading', 'expanding' or 'saving' a playlist, or 'cancel' a running operation<br />
	 * 
	 * For ACTION_LOAD:<br />
	 * Loads a playlist from a local file.<br />
	 * 
	 * For ACTION_EXPAND:<br />
	 * Fills the current playlist from the string array resources given in the intent extras.
	 * 
	 * For ACTION_SAVE;<br />
	 * Saves the current playlist in a local file.
	 *
	 * For ACTION_CANCEL:<br />
	 * Handled in onStartCommand().
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The one-day default applies only when the extra is absent; createLoadIntent
				// always passes 0.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24*3600*1000L); // ! 1 day
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);

					// Cancellation is tested first, so a cancelled run broadcasts ERROR with
					// CANCELLED_LOADING even if a playlist was returned.
					if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);

					} else if (playlist != null) {
						if (playlist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}

					} else {
						// Reached for STALE, NOT_FOUND or ERROR_LOADING results, and the status
						// name lets receivers tell these apart.
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				} else {
					// A missing or empty filename never reaches the loader.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}


			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = getCurrentPlaylist();

				if (playlist != null) {
					Playlist expandedPlaylist = null;

					final String playlistId = playlist.id;
					// Each of the four ids must name a string-array resource, since all four are
					// passed to getStringArray.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int namesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					final boolean save = !"".equals(filename)
							&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					// Cancel is checked before any work, so nothing is built once onStartCommand
					// has set the flag.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;

					} else {
						Resources resources = getResources();

						if (resources != null) {
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

							if (expander != null) {
								String[] arrLength = resources.getStringArray(filesResId);
								String[] arrName = resources.getStringArray(namesResId);
								String[] arrDescription = resources.getStringArray(descsResId);
								String[] arrTrackType = resources.getStringArray(typesResId);

								// The expander starts from id and name only, so these fields are
								// copied over by hand.
								expander.description = playlist.description; // propagate description from previous
								expander.author = playlist.author; // propagate author from previous
								expander.artwork = playlist.artwork; // propagate artwork from previous
								expander.category = playlist.category; // propagate category from previous

								expandedPlaylist = expander.addTracks(arrLength, arrName, arrDescription, arrTrackType).build();
							}
						}
					}

					// Catches a cancel that arrived from onStartCommand or onDestroy while
					// addTracks or build was running.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);

					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);

						if (expandedPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before any save, so a later ACTION_SAVE writes the expanded
							// list.
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}

						// The save runs after the EXPANDED broadcast, so receivers see that
						// broadcast first and then SAVED or ERROR; the status moves on to SAVING
						// and then SAVED or ERROR_SAVING.
						if (save) savePlaylist(expandedPlaylist, filename);

					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// When nothing has been loaded this is null, and savePlaylist reports
				// ERROR_SAVING.
				final Playlist playlist = getCurrentPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);

			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is done in onStartCommand()
			}
		}
	}

	private void broadcastPlaylistSaved(String filename) {

		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * EXTRA_STATUS comes from the field, so callers must call setStatus first, and every call site
	 * does.
	 */
	private void broadcastError(String filename, String playlistId) {
			final Intent intent = new Intent();
			intent.setAction(BROADCAST_ACTION_ERROR);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_STATUS, status.name());
			if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
			if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * The field and the preference are updated together; commit writes synchronously, so
	 * readStatus sees the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus("STATUS", status);
	}

	private void savePlaylist(Playlist playlist, String filename) {

		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);

		} else {
			setStatus(PlaylistStatus.SAVING);

			// The loader field now holds this save loader, which is why onDestroy skips cancelling
			// it while SAVING.
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader == null) return;

			try {
				loader.save(this, filename);

				setStatus(PlaylistStatus.SAVED);

				broadcastPlaylistSaved(filename);

			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * commit blocks the worker thread until the write is done.
	 */
	private void saveStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences("com.example.lguacehterbaruoffln.Audioplayer_1598794650_fcd775b075.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	/**
	 * Runs on the main thread as soon as an intent arrives, so a cancel takes effect at once
	 * instead of waiting in the queue behind the running job. The cancel intent is still passed to
	 * super and later reaches onHandleIntent, where it does nothing, and stopSelf leads to
	 * onDestroy.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null 
				&& ACTION_CANCEL.equals(intent.getAction())) {
			// immediately cancel any running operation...
			cancelled = true;

			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// ...then stop the service
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
