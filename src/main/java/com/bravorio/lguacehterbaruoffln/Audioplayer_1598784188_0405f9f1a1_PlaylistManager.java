/*
 * Runs playlist work on an IntentService worker thread: loading a playlist file, expanding the
 * current playlist from string-array resources, saving it, and cancelling. Each request updates a
 * status that is kept both in a volatile field and in private shared preferences, so static
 * helpers can query it from any context. Results go out as local broadcasts carrying the status
 * name, file name or playlist id. A loaded or expanded playlist is stored in a static slot that
 * receivers read through getCurrentPlaylist. Cancel intents are caught in onStartCommand on the
 * main thread, where they set flags that the worker checks.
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

public class Audioplayer_1598784188_0405f9f1a1_PlaylistManager extends IntentService {

	/**
	 * Request actions and broadcast actions start with PREFIX, while extras use the separate
	 * EXTRA_PREFIX, so senders and receivers must use these exact keys.
	 */
	private static final String	PREFIX						= "com.exampledev.lguacehterbaruoffln.Audioplayer_1598784188_0405f9f1a1.PlaylistManager.";
	private static final String	ACTION_LOAD					= PREFIX + "action.LOAD";
	private static final String	ACTION_SAVE					= PREFIX + "action.SAVE";
	private static final String	ACTION_EXPAND				= PREFIX + "action.EXPAND";
	private static final String	ACTION_CANCEL				= PREFIX + "action.CANCEL";

	private static final String	EXTRA_PREFIX				= "com.exampledev.lguacehterbaruoffln.PlaylistManager.";
	private static final String	EXTRA_FILENAME				= EXTRA_PREFIX + "extra.FILENAME";
	private static final String	EXTRA_MAX_AGE				= EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

	private static final String	EXTRA_FILES_RES_ID			= EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String	EXTRA_TITLES_RES_ID			= EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String	EXTRA_DESCRIPTIONS_RES_ID	= EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String	EXTRA_TRACK_TYPES_RES_ID	= EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	/**
	 * Carries PlaylistStatus.name(), so a receiver can turn it back with PlaylistStatus.valueOf.
	 */
	private static final String	EXTRA_STATUS				= EXTRA_PREFIX + "extra.STATUS";
	private static final String	EXTRA_PLAYLIST_ID			= EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String	EXTRA_SAVE_AFTER_EXPANDING	= EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

	private static final String	BROADCAST_PREFIX			= PREFIX + "broadcast.";
	private static final String	BROADCAST_PLAYLIST_LOADED	= BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String	BROADCAST_PLAYLIST_NOT_LOADED	= BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String	BROADCAST_PLAYLIST_SAVED	= BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String	BROADCAST_PLAYLIST_EXPANDED	= BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String	BROADCAST_ERROR				= BROADCAST_PREFIX + "ERROR";
	private static final String	PREF_STATUS					= "STATUS";

	/**
	 * Written on the worker thread and read on the main thread by onStartCommand and onDestroy,
	 * hence volatile; each holds the most recent loader or expander, which may belong to a request
	 * that has already finished.
	 */
	private volatile Playlist.PlaylistExpander	expander;
	private volatile Playlist.PlaylistLoader	loader;
	/**
	 * Set only by a CANCEL intent and never cleared, so once set, every later LOAD or EXPAND
	 * handled by this service instance ends as cancelled.
	 */
	private volatile boolean					cancelRequested;
	/**
	 * Broadcasts read this field, while other components see the copy persisted by setStatus.
	 */
	private volatile PlaylistStatus				status					= PlaylistStatus.UNKNOWN;

	private LocalBroadcastManager	broadcastManager;

	public static String getPrefix() {
		return PREFIX;
	}

	/**
	 * Static so the playlist outlives this service instance, which IntentService stops once its
	 * queue is empty.
	 */
	private static Playlist	currentPlaylist;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	public Audioplayer_1598784188_0405f9f1a1_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1598784188_0405f9f1a1_PlaylistManager");
	}

	/**
	 * These helpers read the persisted status rather than the field, so they need no running
	 * service and report the last status written.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus s = readStatus(contextWrapper);
		return ((s == PlaylistStatus.LOADING) || (s == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus s = readStatus(contextWrapper);
		return ((s == PlaylistStatus.SAVING) || (s == PlaylistStatus.EXPANDING));
	}

	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598784188_0405f9f1a1_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 makes loadPlaylist accept a file of any age; an intent without this extra
		// falls back to 86400000 ms, which is 24 hours.
		intent.putExtra(EXTRA_MAX_AGE, 0L);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast in onHandleIntent relies on this manager, so it must be set before any
		// intent is handled.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader still in use while status is SAVING is left alone, so a save in progress is not
		// marked cancelled.
		if ((status != PlaylistStatus.SAVING) && (loader != null)
				&& (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;

		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		super.onDestroy();
	}

	private void setStatus(PlaylistStatus status) {
		// The field is updated before persisting because broadcastError and the NOT_LOADED
		// broadcast read it right after setStatus returns.
		this.status = status;
		putStatus(PREF_STATUS, status);
	}

	private void putStatus(String key, PlaylistStatus status) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.exampledev.lguacehterbaruoffln.Audioplayer_1598784188_0405f9f1a1.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so readStatus in another component sees the new
				// value as soon as setStatus returns.
				editor.commit();
			}
		}
	}

	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus s = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(
				"com.exampledev.lguacehterbaruoffln.Audioplayer_1598784188_0405f9f1a1.PlaylistManager", Context.MODE_PRIVATE);
		// With no stored key the result stays UNKNOWN.
		if ((sharedPreferences != null) && sharedPreferences.contains(PREF_STATUS))
			s = PlaylistStatus.valueOf(sharedPreferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

		return s;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, 86400000L);
				// A null or empty filename skips loading and reports ERROR_LOADING.
				if ((filename != null) && !("".equals(filename))) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked only after the load returns: the CANCEL flag, a
					// cancelled loader, or an expander cancelled during an earlier expand all turn
					// the result into CANCELLED_LOADING, even if a playlist was read.
					if (!cancelRequested && ((loader == null) || !loader.isCancelled())
							&& ((expander == null) || !expander.isCancelled())) {
						if (playlist != null) {
							Intent loadedIntent = new Intent();
							loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static slot is filled before sending, so a receiver calling
							// getCurrentPlaylist gets this playlist.
							setCurrentPlaylist(playlist);
							loadedIntent.putExtra(EXTRA_FILENAME, filename);
							loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(loadedIntent);
						} else {
							Intent notLoadedIntent = new Intent();
							notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status here is one set by loadPlaylist, such as NOT_FOUND, STALE
							// or ERROR_LOADING.
							notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
							notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastManager.sendBroadcast(notLoadedIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expanding works on the current playlist; without one it ends as ERROR_EXPANDING
				// with no id.
				Playlist source = getCurrentPlaylist();
				if (source != null) {
					String sourceId = source.id;

					// Each missing extra gives id 0, so the caller must supply all four ids of
					// string-array resources.
					int entriesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename also passes this test, because "".equals(null) is false;
					// savePlaylist then reports ERROR_SAVING.
					boolean doSave = !("".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist playlist = null;
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
					} else if (source != null) {
						Resources resources = getResources();
						if (resources != null) {
							// The expander is stored in the field before the tracks are built, so
							// a CANCEL that arrives during addTracks or build can reach it.
							expander = new Playlist.PlaylistExpander(source.id, source.name);
							if (expander != null) {
								String[] entries = resources.getStringArray(entriesId);
								String[] titles = resources.getStringArray(titlesId);
								String[] descriptions = resources.getStringArray(descriptionsId);
								String[] trackTypes = resources.getStringArray(trackTypesId);
								expander.description = source.description;
								expander.artwork = source.artwork;
								expander.author = source.author;
								expander.category = source.category;
								playlist = expander.addTracks(entries, titles, descriptions, trackTypes)
								                   .build();
							}
						}
					}

					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// already reported when the request started
					} else if ((expander != null) && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourceId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the source playlist, before the static slot is
						// replaced by the expanded one.
						AudioService.onPlaylistExpanded(source);
						Intent expandedIntent = new Intent();
						expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						setCurrentPlaylist(playlist);
						expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(expandedIntent);
						// The save runs after the expanded broadcast, moving the status from
						// EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
						if (doSave)
							savePlaylist(playlist, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, sourceId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again, which also covers its call from the expand path.
				setStatus(PlaylistStatus.SAVING);
				Playlist source = getCurrentPlaylist();
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(source, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand
			}
		}
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// Any missing input ends as ERROR_SAVING before a loader is created.
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		// The loader field now wraps the playlist being saved; onDestroy leaves it alone while the
		// status is SAVING.
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader != null) {
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status name is taken from the field, so every caller sets the status first.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private Playlist loadPlaylist(String filename, long maxAge) {
		// Each load gets a fresh loader, which replaces any earlier one that onStartCommand or
		// onDestroy could cancel.
		this.loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (loader != null) {
			try {
				// Taking the time before the read means the time spent reading does not add to the
				// age.
				final long now = System.currentTimeMillis();
				this.loader.load(this, filename);
				if (loader.hasFailed())
					setStatus(PlaylistStatus.ERROR_LOADING);
				// A cancelled load returns null with the status still LOADING; onHandleIntent then
				// sees the cancelled loader and reports CANCELLED_LOADING.
				if (loader.isCancelled() || loader.hasFailed())
					return playlist;
				// Example: maxAge 86400000 and a file modified 25 hours earlier gives age
				// 90000000, so the status is STALE and null is returned. A timestamp in the
				// future gives a negative age, also stale unless maxAge is 0 or less.
				final long age = now - loader.timestamp;
				// a non-positive maxAge accepts a playlist of any age
				if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge))) {
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// AudioService is told before onHandleIntent stores the playlist and sends its
					// broadcast.
					AudioService.onPlaylistLoaded(playlist);
				} else
					setStatus(PlaylistStatus.STALE);
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// This runs on the main thread while the worker may be busy, so it can cancel the loader
		// or expander in use.
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
			cancelRequested = true;
			if (loader != null)
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;

			if (expander != null)
				expander.cancel();

			// The intent is still passed on to super below, and onHandleIntent takes no action for
			// CANCEL.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
