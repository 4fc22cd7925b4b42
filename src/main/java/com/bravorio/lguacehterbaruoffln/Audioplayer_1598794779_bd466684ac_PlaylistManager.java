/*
 * Runs playlist jobs on one background worker thread: loading a playlist file, expanding the
 * current playlist with tracks from string-array resources, saving it to a file, and cancelling
 * whatever is in progress. Callers start it with an ACTION_ intent, and onHandleIntent picks the
 * job from the action. Each job records its progress through setStatus, which keeps an in-memory
 * status and also persists it to private shared preferences, where the static helpers read it from
 * any context. Results go out as local broadcasts, and each job sets the status before it
 * broadcasts. The playlist held in a static field is the input to the expand and save jobs, while
 * a cancel request is handled on the main thread in onStartCommand.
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

public class Audioplayer_1598794779_bd466684ac_PlaylistManager extends IntentService {
	/**
	 * onStartCommand writes this on the main thread and onHandleIntent reads it on the worker
	 * thread, so this flag and the job fields below are volatile to make those writes visible
	 * across the two threads.
	 */
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistLoader playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * In-memory copy of the last status passed to setStatus; the error and not-loaded broadcasts
	 * read its name, while the static helpers read the persisted copy instead.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so it outlives a single service instance: the loaded and expanded broadcasts and
	 * setCurrentPlaylist set it, and the expand and save jobs read it as their input.
	 */
	private static Playlist currentPlaylist = null;
	public static final String ACTION_LOAD         = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.action.LOAD";
	public static final String EXTRA_FILENAME      = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String ACTION_EXPAND       = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.action.EXPAND";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_FILES_RES_ID  = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID  = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID  = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String ACTION_SAVE         = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL       = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.action.CANCEL";
	public static final String BROADCAST_PLAYLIST_LOADED   = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED    = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR     = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.broadcast.ERROR";
	public static final String EXTRA_PLAYLIST_ID   = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS        = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	/**
	 * Name of the private shared-preferences file that holds the status under STATUS_KEY.
	 */
	private static final String STATUS_FILE = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";
	// Broadcast manager:
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1598794779_bd466684ac_PlaylistManager() {
		super("Audioplayer_1598794779_bd466684ac_PlaylistManager");
	}

	/**
	 * Builds a load request with a maximum age of 0, which loadPlaylist treats as no age limit; an
	 * intent without that extra gets the 24-hour default in onHandleIntent instead.
	 */
	static Intent createLoadIntent(Context context, String filePath) {
		Intent startServiceIntent = new Intent(Audioplayer_1598794779_bd466684ac_PlaylistManager.ACTION_LOAD,
		                                       null, context, Audioplayer_1598794779_bd466684ac_PlaylistManager.class);
		startServiceIntent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME, filePath);
		startServiceIntent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return startServiceIntent;
	}

	/**
	 * Returns null when the file is stale, missing, unreadable, cancelled or failed. Cancel
	 * leaves the status unchanged (still LOADING); failure sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filePath, long maxAgeMillisecs) {
		Playlist returnValue = null;
		this.playlistStore = new Playlist.PlaylistLoader();
		if (this.playlistStore != null) {
			try {
				// Taken before the load, so the age is measured from when the request began rather
				// than from when reading finished.
				long currentTime = System.currentTimeMillis();
				this.playlistStore.load(this, filePath);
				if (!this.playlistStore.isCancelled()) {
					if (!this.playlistStore.hasFailed()) {
						long loadedAt = this.playlistStore.timestamp;
						long timeSinceLoading = currentTime - loadedAt;
						// With the default limit of 86,400,000 ms, a playlist timestamped
						// 90,000,000 ms ago is over the limit and ends as STALE. A timestamp later
						// than now gives a negative age and is treated as stale too, and a limit
						// of 0 or less skips the check.
						if (maxAgeMillisecs > 0 && (timeSinceLoading < 0 || timeSinceLoading > maxAgeMillisecs)) {
							// A playlist was loaded, but it is too old:
							this.setStatus(PlaylistStatus.STALE);
							return returnValue;
						}
						returnValue = this.playlistStore.getPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
						// AudioService hears of the new playlist here, before onHandleIntent sends
						// the loaded broadcast.
						AudioService.onPlaylistLoaded(returnValue);
					} else {
						this.setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
			} catch (FileNotFoundException e) {
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return returnValue;
	}

	/**
	 * Read the status of the PlaylistManager.
	 * @param callee ContextWrapper of the caller
	 * @return Status as PlaylistStatus enum type
	 */
	static PlaylistStatus readStatus(ContextWrapper callee) {
		// Reads the persisted status, so it answers from any context whether or not the service is
		// running, and it returns UNKNOWN when nothing is stored. saveStatus writes the enum name,
		// which valueOf maps back.
		PlaylistStatus returnValue = PlaylistStatus.UNKNOWN;
		SharedPreferences status = callee.getSharedPreferences(STATUS_FILE, MODE_PRIVATE);
		if (status != null && status.contains(Audioplayer_1598794779_bd466684ac_PlaylistManager.STATUS_KEY)) {
			returnValue = PlaylistStatus.valueOf(status.getString(
				Audioplayer_1598794779_bd466684ac_PlaylistManager.STATUS_KEY,
				PlaylistStatus.UNKNOWN.name()));
		}
		return returnValue;
	}

	/**
	 * Access the key prefix used for all keys in the shared preferences and broadcasts
	 * that are related to PlaylistManager.
	 * @return Key prefix as string
	 */
	public static String getKeyPrefix() {
		// Matches the start of every ACTION_ and BROADCAST_ string; the EXTRA_ keys use a shorter
		// prefix and do not start with it.
		return "com.exampledev.lguacehterbaruoffln.Audioplayer_1598794779_bd466684ac.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598794779_bd466684ac_PlaylistManager.currentPlaylist = playlist;
	}


	/**
	 * A null playlist or a null or empty path gives ERROR_SAVING and an error broadcast. Otherwise
	 * the write goes through a new loader stored in playlistStore, so a cancel request can reach
	 * it, while onDestroy leaves it alone during SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filePath) {
		if (playlist == null || filePath == null || "".equals(filePath)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.sendErrorBroadcast(filePath, null);
		} else {
			this.setStatus(PlaylistStatus.SAVING);
			this.playlistStore = new Playlist.PlaylistLoader(playlist);
			if (this.playlistStore != null) {
				// Save the playlist to the file:
				try {
					this.playlistStore.save(this, filePath);
					this.setStatus(PlaylistStatus.SAVED);
					this.sendSavedBroadcast(filePath);
				} catch (IOException e) {
					e.printStackTrace();
					this.setStatus(PlaylistStatus.ERROR_SAVING);
					this.sendErrorBroadcast(filePath, null);
				}
			}
		}
	}

	/**
	 * Every status change goes through here so the field and the persisted copy stay in step. The
	 * broadcast helpers read the field, so this must run before them.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		this.saveStatus(Audioplayer_1598794779_bd466684ac_PlaylistManager.STATUS_KEY, status);
	}

	private void sendSavedBroadcast(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Audioplayer_1598794779_bd466684ac_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME, filePath);
		this.broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Save a status to the shared preferences of PlaylistManager.
	 * @param statusKey Name of the status as string
	 * @param status Status as PlaylistStatus enum type
	 */
	private void saveStatus(String statusKey, PlaylistStatus status) {
		SharedPreferences statusPrefs = this.getSharedPreferences(STATUS_FILE, MODE_PRIVATE);
		if (statusPrefs != null) {
			SharedPreferences.Editor editor = statusPrefs.edit();
			if (editor != null) {
				editor.putString(statusKey, status.name());
				// commit writes synchronously on the worker thread, so a readStatus call made
				// after setStatus returns sees the new value.
				editor.commit();
			}
		}
	}

	private void sendErrorBroadcast(String filePath, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(Audioplayer_1598794779_bd466684ac_PlaylistManager.BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the current status name, so callers set the failure status first.
		intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_STATUS, this.status.name());
		// The file name and playlist ID are added only when non-null, so receivers must treat
		// either one as optional.
		if (filePath != null) {
			intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME, filePath);
		}
		if (playlistId != null) {
			intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		this.broadcastManager.sendBroadcast(intent);
	}

	/**************************************************************************
	 * Returns the current playlist
	 * @return The current playlist
	 *
	 **************************************************************************
	 */
	static Playlist getCurrentPlaylist() {
		return Audioplayer_1598794779_bd466684ac_PlaylistManager.currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper ctx) {
		// These helpers compare against the persisted status, which outlives the service, so they
		// report whatever the last setStatus call stored, even after the job has ended.
		return Audioplayer_1598794779_bd466684ac_PlaylistManager.readStatus(ctx) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = Audioplayer_1598794779_bd466684ac_PlaylistManager.readStatus(ctx);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = Audioplayer_1598794779_bd466684ac_PlaylistManager.readStatus(ctx);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, which runs before any onHandleIntent call, so every broadcast helper
		// can use it.
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()  {
		// savePlaylist keeps its saver in playlistStore, so while the status is SAVING the store
		// is not marked cancelled and the write can finish; otherwise a pending or running load is
		// marked cancelled.
		if (this.status != PlaylistStatus.SAVING) {
			if (this.playlistStore != null) {
				if (this.playlistStore.isPending() || this.playlistStore.isRunning()) {
					this.playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
			}
		}
		// A pending or running expansion is cancelled on destroy whatever the status is.
		if (this.playlistExpander != null) {
			if (this.playlistExpander.isPending() || this.playlistExpander.isRunning()) {
				this.playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic.
	 * So, if this code takes a long time, it will hold up other requests to
	 * the same IntentService, but it will not hold up anything else.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (Audioplayer_1598794779_bd466684ac_PlaylistManager.ACTION_LOAD.equals(action)) {
				this.setStatus(PlaylistStatus.LOADING);
				final String filePath = intent.getStringExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME);
				// A missing extra means a 24-hour limit (1000*60*60*24 = 86,400,000 ms);
				// createLoadIntent passes 0 to turn the check off.
				final long maxAgeMillisecs = intent.getLongExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 1000*60*60*24L);
				Playlist playlist = null;
				if (filePath == null || "".equals(filePath)) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.sendErrorBroadcast(filePath, null);
				} else {
					playlist = this.loadPlaylist(filePath, maxAgeMillisecs);
					// Cancellation is checked after the load returns. It can come from the flag,
					// from the loader, or from an expander left in the field by an earlier expand
					// job, and it wins over any playlist that was loaded.
					if (this.cancelled || (this.playlistStore != null && this.playlistStore.isCancelled()) || (this.playlistExpander != null && this.playlistExpander.isCancelled())) {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.sendErrorBroadcast(filePath, null);
					} else {
						if (playlist != null) {
							// Only this path makes a loaded playlist current, through
							// sendLoadedBroadcast.
							Audioplayer_1598794779_bd466684ac_PlaylistManager.this.sendLoadedBroadcast(filePath, playlist);
						} else {
							this.sendNotLoadedBroadcast(filePath);
						}
					}
				}
			} else if (Audioplayer_1598794779_bd466684ac_PlaylistManager.ACTION_EXPAND.equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				Playlist currentPlaylist = Audioplayer_1598794779_bd466684ac_PlaylistManager.getCurrentPlaylist();
				if (currentPlaylist != null) {
					String playlistId = currentPlaylist.id;
					// A missing resource ID defaults to 0, which getStringArray cannot resolve, so
					// callers pass all four array IDs.
					int filesResId = intent.getIntExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					String filePath = intent.getStringExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME);
					// Only save the playlist to file, if it was passed an extra:
					boolean save = false;
					// A null path still passes this test and can turn saving on, and savePlaylist
					// then reports ERROR_SAVING for it; an empty path leaves save false.
					if (!"".equals(filePath)) {
						save = intent.getBooleanExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					// A cancel that arrived before the expander exists stops the job here, before
					// anything is built.
					if (this.cancelled) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.sendErrorBroadcast(null, currentPlaylist.id);
						return;
					} else if (currentPlaylist != null) {
						Resources resources = this.getResources();
						if (resources != null) {
							// The new expander is stored in the field so onStartCommand and
							// onDestroy can cancel it while addTracks runs.
							this.playlistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);
							if (this.playlistExpander != null) {
								// Copy description, category and author information to the expander
								// and expand the playlist from the resource arrays:
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// The artwork is copied as well.
								this.playlistExpander.description = currentPlaylist.description;
								this.playlistExpander.category = currentPlaylist.category;
								this.playlistExpander.author = currentPlaylist.author;
								this.playlistExpander.artwork = currentPlaylist.artwork;
								playlist = this.playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// Cancellation is tested before the result, so a playlist built after a cancel
					// is dropped rather than reported.
					if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.sendErrorBroadcast(null, playlistId);
					} else if (playlist != null) {
						this.setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the playlist that was current before expansion;
						// sendExpandedBroadcast below then makes the built playlist current.
						AudioService.onPlaylistExpanded(currentPlaylist);
						if (playlist != null) {
							Audioplayer_1598794779_bd466684ac_PlaylistManager.this.sendExpandedBroadcast(playlist);
						}
						// Saving runs after the expanded broadcast, so the final stored status
						// becomes SAVED or ERROR_SAVING rather than EXPANDED.
						if (save) {
							// Save the expanded playlist to file:
							this.savePlaylist(playlist, filePath);
						}
					} else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.sendErrorBroadcast(null, playlistId);
					}
				} else {
					// Oops.... Current playlist's not been set.
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.sendErrorBroadcast(null, null);
				}
			} else if (Audioplayer_1598794779_bd466684ac_PlaylistManager.ACTION_SAVE.equals(action)) {
				// savePlaylist sets the status again: ERROR_SAVING for bad input, or SAVING until
				// the write ends.
				this.setStatus(PlaylistStatus.SAVING);
				Playlist currentPlaylist = Audioplayer_1598794779_bd466684ac_PlaylistManager.getCurrentPlaylist();
				final String filePath = intent.getStringExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME);
				// Saves whatever getCurrentPlaylist holds, so a load or expand must have set it
				// first; with no current playlist the job ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, filePath);
			} else if (Audioplayer_1598794779_bd466684ac_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	/**
	 * @return Value returned by the superclass
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Runs on the main thread before the intent is queued, so a cancel reaches a job already
		// running in onHandleIntent. stopSelf then stops the service, and onDestroy cancels the
		// running load or expand again.
		if (intent != null && Audioplayer_1598794779_bd466684ac_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
			this.cancelled = true;
			if (this.playlistStore != null) {
				this.playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
			if (this.playlistExpander != null) {
				this.playlistExpander.cancel();
			}
			this.stopSelf();
		}
		// The cancel intent is still passed on and queued, and onHandleIntent does nothing with
		// it.
		return super.onStartCommand(intent, flags, startId);
	}

	private void sendLoadedBroadcast(String filePath, Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(Audioplayer_1598794779_bd466684ac_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The playlist becomes current before the broadcast is sent, so receivers that call
			// getCurrentPlaylist see it.
			Audioplayer_1598794779_bd466684ac_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME, filePath);
			intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
			this.broadcastManager.sendBroadcast(intent);
		}
	}

	private void sendNotLoadedBroadcast(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Audioplayer_1598794779_bd466684ac_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status tells receivers why: STALE, NOT_FOUND or ERROR_LOADING.
		intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_STATUS, this.status.name());
		intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_FILENAME, filePath);
		this.broadcastManager.sendBroadcast(intent);
	}

	private void sendExpandedBroadcast(Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(Audioplayer_1598794779_bd466684ac_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Same order as the loaded broadcast. The intent carries only the ID, so receivers get
			// the playlist itself through getCurrentPlaylist.
			Audioplayer_1598794779_bd466684ac_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra(Audioplayer_1598794779_bd466684ac_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
			this.broadcastManager.sendBroadcast(intent);
		}
	}
}
