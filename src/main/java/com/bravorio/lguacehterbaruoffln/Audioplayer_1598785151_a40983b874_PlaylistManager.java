/*
 * Runs playlist jobs on a background worker thread: loading a saved playlist from file, expanding
 * the loaded playlist with tracks from string-array resources, and saving it back to file. Each
 * job writes its progress as a PlaylistStatus, both to a field and to SharedPreferences, so other
 * components can poll it through the static getStatus helpers. Results go out as local broadcasts
 * whose actions are the action prefix plus a suffix such as LOAD_DONE. The current playlist lives
 * in a static field that the load and expand jobs set and the save job reads. A CANCEL intent is
 * handled in onStartCommand, so it can stop a job that is already running.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander;
import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598785151_a40983b874_PlaylistManager extends IntentService {
	/** Actions */
	static android.content.Intent createLoadIntent(Context context,
			String playlistFilename) {
		// Puts a max age of 0 in the intent, so loadPlaylist ignores how old the saved file is;
		// the one-day default (86400000 ms = 24 × 60 × 60 × 1000) applies only when the extra is
		// absent.
		return new Intent(LOAD, null, context,
				Audioplayer_1598785151_a40983b874_PlaylistManager.class)
				.putExtra(FILENAME, playlistFilename).putExtra(
						MAX_AGE_MILLISECS, 0l);
	}

	private static final String LOAD = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager.action.LOAD";

	private static final String EXPAND = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager.action.EXPAND";
	static final String SAVE = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager.action.SAVE";
	static final String CANCEL = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager.action.CANCEL";
	
	/** Action extras */
	static final String MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME",
			PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID",
			FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID",
			TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID",
			DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/** Action broadcasts */
	static final String LOAD_DONE = "broadcast.PLAYLIST_LOADED",
			EXPAND_DONE = "broadcast.PLAYLIST_EXPANDED",
			SAVE_DONE = "broadcast.PLAYLIST_SAVED",
			ERROR = "broadcast.ERROR",
			LOAD_FAILED = "broadcast.PLAYLIST_NOT_LOADED";

	/** Action broadcast extras. */
	static final String STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

	/**
	 * Broadcast actions are this prefix plus a suffix, e.g. the prefix followed by
	 * "broadcast.PLAYLIST_SAVED" for SAVE_DONE, so receivers must register the combined string.
	 */
	public static String getActionPrefix() {
		return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager.";
	}

	private LocalBroadcastManager broadcastManager;

	/**
	 * Volatile because onStartCommand sets it on the main thread while onHandleIntent reads it on
	 * the worker thread; once set it stays true for this service instance.
	 */
	private volatile boolean cancelled;
	// The loader is used both while loading and saving.
	private volatile PlaylistExpander expander;
	private volatile PlaylistLoader loader;
	/**
	 * In-memory copy of the persisted status; broadcastError and the LOAD_FAILED broadcast read
	 * it, so setStatus has to run before either one.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Static so the playlist outlives a single service instance; getLoadedPlaylist exposes it to
	 * the rest of the package.
	 */
	private static Playlist loadedPlaylist;

	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	/**
	 * Returns UNKNOWN when nothing has been stored yet; stored values always come from
	 * PlaylistStatus.name() in saveStatus, so valueOf gets a valid constant name.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager",
				Context.MODE_PRIVATE);
		return (prefs == null || !prefs.contains("STATUS")) ? defaultStatus : PlaylistStatus
				.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as loading here and also as saving in isSaving.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus currentStatus = getStatus(contextWrapper);
		return currentStatus == PlaylistStatus.LOADING
				|| currentStatus == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus currentStatus = getStatus(contextWrapper);
		return currentStatus == PlaylistStatus.SAVING
				|| currentStatus == PlaylistStatus.EXPANDING;
	}

	static void setLoadedPlaylist(Playlist loadedPlaylist) {
		Audioplayer_1598785151_a40983b874_PlaylistManager.loadedPlaylist = loadedPlaylist;
	}

	public Audioplayer_1598785151_a40983b874_PlaylistManager() {
		super("Audioplayer_1598785151_a40983b874_PlaylistManager");
	}

	/**
	 * Attempts to load an already saved playlist from file.
	 * 
	 * @param filename
	 *            The name of the file containing the saved playlist.
	 * @param maxAgeMilliseconds
	 *            Treats the playlist as stale if saved more than this many
	 *            milliseconds ago. If this value is equal to or less than zero,
	 *            the age of the playlist will not be considered.
	 * @return The loaded Playlist object.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		// Returns null when the load is cancelled, fails, or finds a stale file; only a fresh load
		// yields a playlist.
		Playlist playlist = null;
		loader = new PlaylistLoader();
		if (loader != null) {
			try {
				// The time is read before load runs, so the age is measured from when the load
				// began.
				long nowMilliseconds = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled()
						&& !loader.hasFailed()) {
					// Example: maxAge 86400000 and a file saved 90000000 ms ago gives a delta
					// above the limit, so the result is STALE and the playlist stays null; a
					// negative delta, from a timestamp in the future, is also stale.
					long deltaMilliseconds = (nowMilliseconds - loader.timestamp);
					if (maxAgeMilliseconds > 0
							&& (deltaMilliseconds < 0 || deltaMilliseconds > maxAgeMilliseconds)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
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
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, is reported as ERROR_SAVING without
		// touching disk.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// The new loader is stored in the shared field, and onDestroy sees SAVING and leaves
			// it to finish.
			loader = new PlaylistLoader(playlist);
			if (loader != null) {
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
	}

	private void broadcastPlaylistSaved(String filename) {
		final Intent broadcast = new Intent();
		broadcast.setAction(getActionPrefix() + SAVE_DONE);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(FILENAME, filename);
		broadcastManager.sendBroadcast(broadcast);
	}

	private void broadcastError(String filename,
			String playlistId) {
		final Intent broadcast = new Intent();
		broadcast.setAction(getActionPrefix() + ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);

		// Carries the status set just before this call, e.g. NOT_FOUND or CANCELLED_EXPANDING, so
		// receivers can tell failures apart.
		broadcast.putExtra(STATUS, status.name());
		if (filename != null)
			broadcast.putExtra(FILENAME, filename);
		if (playlistId != null) {
			broadcast.putExtra(PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcast);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Saves are not interrupted on destroy; a pending or running load is marked cancelled by
		// setting its state directly.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = PlaylistLoader.LoadState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (LOAD.equals(action)) {
				// Set status now.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(FILENAME);
				// Missing max age defaults to one day.
				final long maxAgeMilli = intent.getLongExtra(MAX_AGE_MILLISECS,
						86400000l);
				// Fail if no filename was given.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMilli);
					// Checked after loading so that a CANCEL arriving mid-load turns any result
					// into CANCELLED_LOADING.
					if (cancelled
							|| (loader != null && loader.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							// Tell UI playlist is loaded.
							if (playlist != null) {
								final Intent broadcast = new Intent();
								broadcast
										.setAction(getActionPrefix()
												+ LOAD_DONE);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// Assigned before the broadcast goes out, so a receiver calling
								// getLoadedPlaylist sees the new playlist.
								loadedPlaylist = playlist;
								broadcast.putExtra(FILENAME, filename);
								broadcast.putExtra(PLAYLIST_ID, playlist.id);
								broadcastManager.sendBroadcast(broadcast);
							}
						} else {
							// Failed to load playlist.
							Intent broadcast = new Intent();
							broadcast.setAction(getActionPrefix()
									+ LOAD_FAILED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The status here is whatever loadPlaylist left: STALE, NOT_FOUND or
							// ERROR_LOADING.
							broadcast.putExtra(STATUS, status.name());
							broadcast.putExtra(
									Audioplayer_1598785151_a40983b874_PlaylistManager.FILENAME, filename);
							broadcastManager.sendBroadcast(broadcast);
						}
					}
				}
			} else if (EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion needs a playlist already loaded; without one the job ends with
				// ERROR_EXPANDING and an error broadcast with no filename or id.
				Playlist playlistWithVars = loadedPlaylist;
				if (playlistWithVars != null) {
					final String playlistId = playlistWithVars.id;
					// Each resource id defaults to 0 when absent, so callers must supply all four
					// string-array ids.
					final int filesResId = intent.getIntExtra(FILES_RES_ID, 0), titlesResId = intent
							.getIntExtra(TITLES_RES_ID, 0), descriptionsResId = intent
							.getIntExtra(DESCRIPTIONS_RES_ID, 0), tracktypesResId = intent
							.getIntExtra(TRACK_TYPES_RES_ID, 0);
					String saveToFilename = intent.getStringExtra(FILENAME);
					// Saving needs SAVE_AFTER_EXPANDING true and a filename other than the empty
					// string; a null filename passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(saveToFilename)
							&& intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);
					Playlist expandedPlaylist = null;
					// A cancel already received skips building entirely and returns before any
					// success broadcast.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistWithVars.id);
						return;
					} else {
						if (playlistWithVars != null) {
							Resources res = getResources();
							if (res != null) {
								expander = new PlaylistExpander(
										playlistWithVars.id,
										playlistWithVars.name);
								if (expander != null) {
									String[] files = res
											.getStringArray(filesResId),
											titles = res
													.getStringArray(titlesResId),
											descriptions = res
													.getStringArray(descriptionsResId),
											trackTypes = res
													.getStringArray(tracktypesResId);

									// Metadata is copied from the loaded playlist so the expanded
									// one keeps it.
									expander.description = playlistWithVars.description;
									expander.category = playlistWithVars.category;
									expander.author = playlistWithVars.author;
									expander.artwork = playlistWithVars.artwork;
									expandedPlaylist = expander
											.addTracks(files, titles, descriptions,
													trackTypes).build();
								}
							}
						}
					}
					// The expander may have been cancelled from onStartCommand while building.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						// AudioService is handed the playlist as it was before expansion; the
						// static field is switched to the expanded one just below.
						AudioService.onPlaylistExpanded(playlistWithVars);
						if (expandedPlaylist != null) {
							final Intent broadcast = new Intent();
							broadcast
									.setAction(getActionPrefix()
											+ EXPAND_DONE);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							loadedPlaylist = expandedPlaylist;
							broadcast.putExtra(PLAYLIST_ID,
									expandedPlaylist.id);
							broadcastManager.sendBroadcast(broadcast);
						}

						// Status then moves from EXPANDED to SAVING to SAVED or ERROR_SAVING, with
						// a second broadcast for the save.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, saveToFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever the static playlist holds, which may be null if nothing was
				// loaded, giving ERROR_SAVING.
				savePlaylist(loadedPlaylist,
						intent.getStringExtra(FILENAME));
			} else if (CANCEL.equals(action)) {
				// DO NOTHING. We use onStartCommand for this.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as each intent arrives, before it joins the worker queue, so a
		// CANCEL reaches a job that is already in progress.
		if (intent != null) {
			final String action = intent.getAction();
			if (CANCEL.equals(action)) {
				this.cancelled = true;
				if (loader != null) {
					loader.state = PlaylistLoader.LoadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// The CANCEL intent is still passed to super below and queued, so onHandleIntent
				// sees it and ignores it.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Updates the field used in broadcasts and the stored copy read by getStatus.
	 */
	private void setStatus(PlaylistStatus saveStatus) {
		this.status = saveStatus;
		saveStatus("STATUS", saveStatus);
	}

	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = this.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598785151_a40983b874.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(key, status.name());
				// commit writes synchronously, so a getStatus call made after this returns sees
				// the new value.
				edit.commit();
			}
		}
	}
}
