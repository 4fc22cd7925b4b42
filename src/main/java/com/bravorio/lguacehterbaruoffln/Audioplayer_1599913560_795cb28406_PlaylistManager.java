/*
 * Runs playlist loading, expanding and saving on the IntentService worker thread, one queued
 * intent at a time, and reports each outcome with a local broadcast. Every state change also goes
 * through setStatus, which persists it to shared preferences so that readStatus and the is...
 * helpers can answer from any component. A loaded or expanded playlist is kept in the static
 * currentPlaylist, and the broadcasts carry only its file name and ID. A cancel intent is caught
 * in onStartCommand on the main thread, where it sets flags that onHandleIntent checks after the
 * work returns.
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

public class Audioplayer_1599913560_795cb28406_PlaylistManager extends IntentService {

	/**
	 * Volatile because onDestroy and onStartCommand run on the main thread while onHandleIntent
	 * writes it on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set only by a cancel intent and never cleared here, so it stays true for the rest of this
	 * service instance's life.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;

	/**
	 * Shared by all instances and outlives the service. The expand and save actions read it, and
	 * broadcastLoaded and broadcastExpanded replace it.
	 */
	private static Playlist currentPlaylist;

	public Audioplayer_1599913560_795cb28406_PlaylistManager() {
		super("Audioplayer_1599913560_795cb28406_PlaylistManager");
	}

	/**
	 * Creates an intent to load a playlist.
	 * @param context The context the intent is created for
	 * @param fileName The name of the playlist file
	 * @return An intent to load the playlist.
	 */
	static Intent createLoadIntent(Context context, String fileName) {
		// Explicit intent naming this service, so only this class receives the load action.
		Intent intent = new Intent(Audioplayer_1599913560_795cb28406_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1599913560_795cb28406_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, fileName);
		// Setting MAX_AGE to 0 prevents staleness checking
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return intent;
	}

	/**
	 * Returns the playlist only when loading succeeded and the age check passed. In every other
	 * case it returns null with status STALE, NOT_FOUND or ERROR_LOADING, or with status still
	 * LOADING if the loader was cancelled.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMilliSecs) {
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				long startTimeMillis = System.currentTimeMillis();
				loader.load(this, fileName);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					// The age is measured against the time loading started. Example: with max age
					// 86400000 and a timestamp 1000 ms before start, the age is 1000, which
					// passes. A timestamp later than the start gives a negative age and makes the
					// playlist STALE.
					long playlistAgeMillis = startTimeMillis - loader.timestamp;
					// A max age of 0 or below skips the staleness check entirely.
					if ((maxAgeMilliSecs <= 0) || ((playlistAgeMillis >= 0) && (playlistAgeMillis <= maxAgeMilliSecs))) {
						// Playlist is not too old, we can use it
						Playlist newPlaylist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is notified before the caller sends the loaded broadcast.
						AudioService.onPlaylistLoaded(newPlaylist);
						return newPlaylist;
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// File does not exist or cannot be opened for reading
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return null;
	}

	/**
	 * Action and broadcast names are getPrefix plus a suffix, so any filter on them must use the
	 * same prefix.
	 */
	private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
	private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
	private static final String ACTION_SAVE = getPrefix() + "action.SAVE";
	private static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

	/**
	 * Extra keys use a fixed literal prefix rather than getPrefix, so senders must use these exact
	 * constants.
	 */
	private static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";

	private static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static String getPrefix() {
		return "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913560_795cb28406.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599913560_795cb28406_PlaylistManager.currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Updates the in-memory field and the persisted copy under key "STATUS". commit writes
	 * synchronously, so readers see the new value once this returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;
		writeStatus("STATUS", this.status);
	}

	private void writeStatus(String extraStatusName, PlaylistStatus statusToWrite) {
		// Persist the status so that readStatus() can see it from other components
		SharedPreferences prefs = this.getSharedPreferences(
				"com.bravorio.lguacehterbaruoffln.Audioplayer_1599913560_795cb28406.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(extraStatusName, statusToWrite.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns UNKNOWN when nothing has been stored yet. Otherwise it maps the stored name back
	 * with valueOf, which relies on writeStatus storing name().
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus returnValue = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = contextWrapper.getSharedPreferences(
				"com.bravorio.lguacehterbaruoffln.Audioplayer_1599913560_795cb28406.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				String retrievedString = prefs.getString(
						"STATUS",
						PlaylistStatus.UNKNOWN.name());
				returnValue = PlaylistStatus.valueOf(retrievedString);
			}
		}
		
		return returnValue;
	}

	private void broadcastSaved(String playlistFileName) {
		Intent localIntent = new Intent();
		localIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);

		localIntent.putExtra(EXTRA_FILENAME, playlistFileName);

		broadcastManager.sendBroadcast(localIntent);
	}

	/**
	 * Broadcasts an error with the current status and, if given,
	 * the playlist file name and ID.
	 */
	private void broadcastError(String playlistFileName, String playlistId) {
		// Sends the current status field, so callers must call setStatus before this.
		Intent localIntent = new Intent();
		localIntent.setAction(BROADCAST_ERROR);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);

		localIntent.putExtra(EXTRA_STATUS, status.name());
		if (playlistFileName != null)
			localIntent.putExtra(EXTRA_FILENAME, playlistFileName);
		if (playlistId != null)
			localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		broadcastManager.sendBroadcast(localIntent);
	}

	/**
	 * A null or empty file name is rejected before any I/O. On success the status moves from
	 * SAVING to SAVED.
	 */
	private void savePlaylist(Playlist playlist, String playlistFileName) {
		if (playlist == null
				|| playlistFileName == null
				|| ("").equals(playlistFileName)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(playlistFileName, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field with a saving loader. onDestroy relies on the SAVING
			// status to avoid marking this loader cancelled.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, playlistFileName);
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(playlistFileName);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(playlistFileName, null);
				}
			}
		}
	}

	/**
	 * These helpers read the persisted status rather than the field, so they work without a
	 * reference to the running service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.LOADING
				|| playlistStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.SAVING
				|| playlistStatus == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast method uses this, so none may run before onCreate.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Cancel the loader if it is still loading or saving
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && 
					(loader.isPending() || loader.isRunning()) ) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		// Cancel the expander if it is still running
		if (expander != null && 
				(expander.isPending() || expander.isRunning()) ) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// When the extra is absent, the max age defaults to 86400000 ms. createLoadIntent
				// always passes 0.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (fileName == null || ("").equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				} else {
					// Load playlist now, returns null if unsuccessful
					Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeMillis);
					// Cancellation is checked only after loadPlaylist returns. It also counts an
					// expander left cancelled by an earlier expand intent.
					if (cancelled 
							|| (loader != null && loader.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					} else {
						if (loadedPlaylist != null) {
							broadcastLoaded(fileName, loadedPlaylist);
						} else {
							// The status carried here is STALE, NOT_FOUND or ERROR_LOADING.
							Intent localIntent = new Intent();
							localIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							localIntent.putExtra(EXTRA_STATUS, status.name());
							localIntent.putExtra(EXTRA_FILENAME, fileName);
							broadcastManager.sendBroadcast(localIntent);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				// Expand the current playlist from the string array resources
				// given in the intent

				setStatus(PlaylistStatus.EXPANDING);

				// Copied once so the rest of this branch uses one playlist even if the static
				// field changes.
				final Playlist playlist = currentPlaylist;
				if (playlist != null) {
					final String playlistId = playlist.id;

					Playlist expandedPlaylist = null;
					final Resources resources = this.getResources();
					// Each ID should name a string array resource; 0 is used when its extra is
					// missing.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String fileName = intent.getStringExtra(EXTRA_FILENAME);
					// Only an empty name is excluded. For example, a null name with the flag set
					// gives true, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = 
							!("").equals(fileName) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					// A cancel that arrived before expansion began returns here without building
					// an expander.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else if (playlist != null) {
						if  (resources != null) {
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								expander.description = playlist.description;
								expander.artwork = playlist.artwork;
								expander.author = playlist.author;
								expander.category = playlist.category;

								// The four arrays are handed to addTracks together, with each
								// track taken from the same index in every array.
								expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// Cancellation is checked after build, because a cancel can arrive while
					// addTracks runs.
					if ((expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService receives the playlist as it was before expansion, while
							// the broadcast and currentPlaylist get the expanded one.
							AudioService.onPlaylistExpanded(playlist);
							broadcastExpanded(fileName, expandedPlaylist);
							// The save runs after the expanded broadcast, so the status continues
							// from EXPANDED through SAVING to SAVED or ERROR_SAVING.
							if (saveAfterExpanding) {
								savePlaylist(expandedPlaylist, fileName);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again or replaces it with ERROR_SAVING when the
				// playlist or name is missing.
				setStatus(PlaylistStatus.SAVING);

				// Save the current playlist
				final Playlist playlist = currentPlaylist;
				final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, playlistFileName);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand()
			}
		}
	}

	private void broadcastLoaded(String playlistFileName, Playlist playlist) {
		if (playlist != null) {
			Intent localIntent = new Intent();
			localIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			localIntent.addCategory(Intent.CATEGORY_DEFAULT);

			// The playlist itself stays in the static field; only its ID is broadcast
			setCurrentPlaylist(playlist);
			localIntent.putExtra(EXTRA_FILENAME, playlistFileName);
			localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

			broadcastManager.sendBroadcast(localIntent);
		}
	}

	private void broadcastExpanded(String playlistFileName, Playlist playlist) {
		if (playlist != null) {
			Intent localIntent = new Intent();
			localIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			localIntent.addCategory(Intent.CATEGORY_DEFAULT);

			// The playlist itself stays in the static field; only its ID is broadcast
			setCurrentPlaylist(playlist);
			localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

			broadcastManager.sendBroadcast(localIntent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				// Cancel the loader
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				// Cancel the expander
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf stops the service, and onDestroy then repeats the loader and expander
				// cancellation.
				stopSelf();
			}
		}
		// The cancel intent is still queued through super, and onHandleIntent does nothing with
		// it.
		return super.onStartCommand(intent, flags, startId);
	}
}
