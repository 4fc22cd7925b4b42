/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome through local broadcasts. onHandleIntent picks a branch by
 * action. Loading reads a file through Playlist.PlaylistLoader and checks its age. Expanding
 * builds a new playlist from the current one plus string-array resources and can go on to save it.
 * Every status change goes through setStatus, which keeps the volatile field and a private
 * SharedPreferences entry in step so the static helpers can read it from any context. Cancel
 * intents act in onStartCommand, which runs on the main thread, so they reach work already running
 * on the worker.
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

public class Audioplayer_1599913421_64250e2856_PlaylistManager extends IntentService {
	
    /**
     * Action names and, through BROADCAST_PREFIX, broadcast names share this prefix; extras use
     * EXTRA_PREFIX instead.
     */
    private static final String ACTION_PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913421_64250e2856.PlaylistManager.";

    static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * Preferences file where putStatus stores the status under STATUS_KEY, so the status outlives
     * this service instance.
     */
    static final String PREFS_NAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913421_64250e2856.PlaylistManager";
	
    static final String EXTRA_PREFIX = "com.bravorio.lguacehterbaruoffln.PlaylistManager.";
	    
    static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

    static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

    static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

    static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

    private static final String STATUS_KEY = "STATUS";
 
	// The status of the current playlist. UNKNOWN means we don't have a reliable status for the
	// current playlist.
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Set when a cancel request arrives.
	private volatile boolean cancelled;

	/**
	 * Kept in a field so onStartCommand and onDestroy can mark it cancelled from another thread;
	 * both loadPlaylist and savePlaylist replace it.
	 */
	private volatile Playlist.PlaylistLoader loader;

	// The currently loaded playlist, shared with other components of the app.
	private static Playlist currentPlaylist;

	/**
	 * Replaced on each expand request; onStartCommand and onDestroy cancel it from another thread.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Set in onCreate, so every broadcast helper relies on onCreate having run first.
	 */
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1599913421_64250e2856_PlaylistManager() {
		super(Audioplayer_1599913421_64250e2856_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Notify subscribers that the playlist has been saved.
	 */
	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Receivers learn the cause from EXTRA_STATUS, which is read from the status field at send
	 * time, so every caller sets the status before calling this. The filename and id extras are
	 * added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A running or pending load is marked CANCELLED. The SAVING check keeps a save's loader,
		// which uses the same field, from being marked.
		if (status != PlaylistStatus.SAVING &&
				loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Returns UNKNOWN when nothing has been stored yet. PlaylistStatus.valueOf throws
	 * IllegalArgumentException if the stored string is not a constant name.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null && settings.contains(STATUS_KEY)) {
			status = PlaylistStatus.valueOf(
					settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING ||
				  status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING ||
				  status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Max age 0 means no limit in loadPlaylist, so a load started from this intent never ends
	 * STALE. An intent without the extra gets the default in onHandleIntent, 24*60*60*1000 =
	 * 86,400,000 ms.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599913421_64250e2856_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
		return intent;
	}

	// Set the playlist that is considered current.
	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599913421_64250e2856_PlaylistManager.currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING without writing anything.
	 * Otherwise the playlist is wrapped in a new loader and saved. Success sets SAVED and
	 * broadcasts; an IOException sets ERROR_SAVING and broadcasts an error.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) {
			return;
		}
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

	@Override
	protected void onHandleIntent(Intent intent) {
		Playlist playlist;
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// LOADING is set before the filename is checked, so an empty name moves the status
				// from LOADING straight to ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				playlist = loadPlaylist(filename, maxAgeMillisecs);
				// A cancel flag, a cancelled loader or a cancelled expander turns any result into
				// CANCELLED_LOADING. Otherwise a null playlist sends NOT_LOADED carrying the
				// status loadPlaylist left, such as STALE, NOT_FOUND or ERROR_LOADING.
				if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
					if (playlist != null) {
						broadcastLoaded(filename, playlist);
					}
					else {
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcast);
					}
				}
				else {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist defaultPlaylist = Audioplayer_1599913421_64250e2856_PlaylistManager.currentPlaylist;
				if (defaultPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Kept so the error broadcasts below can name the source playlist.
				String id = defaultPlaylist.id;
				// A missing resource extra reads as 0 here.
				int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descrsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypeResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Needs the flag and a filename other than "". A null filename still passes, and
				// savePlaylist then reports ERROR_SAVING.
				boolean saveAfter =
						!"".equals(filename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, defaultPlaylist.id);
					playlist = null;
					return;
				}
				else if (defaultPlaylist != null) {
					Resources resources = getResources();
					if (resources != null) {
						// The expander gets the source playlist's id and name, and below its
						// description, author, category and artwork. The tracks from the four
						// resource arrays are then added and built into a new playlist.
						expander = new Playlist.PlaylistExpander(defaultPlaylist.id, defaultPlaylist.name);
						if (expander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descrsResId);
							String[] trackTypes = resources.getStringArray(trackTypeResId);
							Playlist.PlaylistExpander currentExpander = expander;
							currentExpander.description = defaultPlaylist.description;
							currentExpander.author = defaultPlaylist.author;
							currentExpander.category = defaultPlaylist.category;
							currentExpander.artwork = defaultPlaylist.artwork;
							playlist = currentExpander.addTracks(files, titles, descriptions, trackTypes)
								.build();
						}
						else {
							playlist = null;
						}
					}
					else {
						playlist = null;
					}
				}
				else {
					playlist = null;
				}
				
				// Checked after the build, because a cancel from onStartCommand can arrive while
				// addTracks is running.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, id);
				}
				else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService is told about the source playlist. The expanded one replaces
					// currentPlaylist inside broadcastExpanded.
					AudioService.onPlaylistExpanded(defaultPlaylist);

					if (playlist != null) {
						broadcastExpanded(playlist);
					}

					// By this point broadcastExpanded has made the expanded playlist current, so
					// the chained save and a later ACTION_SAVE write the same playlist.
					if (saveAfter) {
						savePlaylist(playlist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, id);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// Saves whatever currentPlaylist holds; a null one ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(
						Audioplayer_1599913421_64250e2856_PlaylistManager.currentPlaylist,
						intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}

	/**
	 * Load a playlist from the specified file, unless it is older than the given maximum age.
	 * 
	 * @param filename Name of the playlist file
	 * @param maxAgeMillisecs Maximum age of the playlist; 0 or less means no limit
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		// The loader is not cancelled or failed, and its timestamp is compared with the time taken
		// just before the load started. Example: with a max age of 86,400,000 and a file stamped
		// 90,000,000 ms before now, the age exceeds the limit, the status becomes STALE and null
		// is returned. A timestamp in the future also gives STALE, and a max age of 0 or less
		// skips the check.
		Playlist result = null;
		loader = new Playlist.PlaylistLoader();
		if (loader == null) {
			return result;
		}
		try {
			long now = System.currentTimeMillis();
			loader.load(this, filename);
			// A cancelled or failed open returns null. A cancelled one leaves the status as
			// LOADING, and a failed one sets ERROR_LOADING.
			boolean isCancelled = loader.isCancelled() || loader.hasFailed();
			if (loader.hasFailed() && !loader.isCancelled()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
			if (!isCancelled) {
				long ageMillisecs = now - loader.timestamp;
				if (maxAgeMillisecs > 0 &&
						(ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
					setStatus(PlaylistStatus.STALE);
				}
				else {
					// Only a FRESH result is returned. It becomes currentPlaylist later, in
					// broadcastLoaded, and only if no cancel has been seen.
					result = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(result);
				}
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so this catch must stay first
			// for NOT_FOUND to be reported apart from ERROR_LOADING.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return result;
	}

	/**
	 * The field is updated first, so the broadcast that follows reads the new value, and then the
	 * status is persisted for other components.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatus(STATUS_KEY, status);
	}

	private void broadcastExpanded(Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The expanded playlist becomes the app-wide current playlist before receivers are told
		// its id.
		Audioplayer_1599913421_64250e2856_PlaylistManager.currentPlaylist = playlist;
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastLoaded(String filename, Playlist result) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The loaded playlist becomes current before the broadcast goes out, so receivers can
		// fetch it with getCurrentPlaylist.
		Audioplayer_1599913421_64250e2856_PlaylistManager.currentPlaylist = result;
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, result.id);
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Sets the flag onHandleIntent checks, marks any loader and expander cancelled, and
			// stops the service. The intent is still passed to super and queued, where
			// onHandleIntent ignores it.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * commit writes synchronously, so a getStatus call made after this returns sees the new value.
	 */
	private void putStatus(String key, PlaylistStatus value) {
		SharedPreferences settings = getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	/**
	 * Exposes the shared prefix for action and broadcast names to code outside this class.
	 */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
}
