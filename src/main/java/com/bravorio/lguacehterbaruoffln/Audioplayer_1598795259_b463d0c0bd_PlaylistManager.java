/*
 * Runs playlist work on the IntentService worker thread: LOAD reads a file through
 * Playlist.PlaylistLoader and keeps the result in a static field, EXPAND builds a new playlist
 * from that kept playlist plus four resource string arrays, and SAVE writes the kept playlist to a
 * file. Load, expand and save record their progress as a PlaylistStatus, both in a volatile field
 * and in SharedPreferences, so the static helpers at the end can read it from any context. Results
 * go out as local broadcasts carrying the filename, the playlist ID or the status name. A CANCEL
 * intent is acted on in onStartCommand on the main thread, which flags the service and the active
 * loader or expander; the worker checks those flags after each long step. LOAD must run, or
 * setLoadedPlaylist be called, before EXPAND or SAVE has a playlist to work on.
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

// Loads, expands and saves playlists on the IntentService worker thread.
// Cancel requests are handled in onStartCommand, which runs on the main thread.
public class Audioplayer_1598795259_b463d0c0bd_PlaylistManager extends IntentService {
	
	/**
	 * Volatile because the worker thread assigns them while onStartCommand and onDestroy read them
	 * on the main thread; savePlaylist also reuses the loader field for a loader that wraps the
	 * playlist being saved.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Set only by a CANCEL intent and checked by the LOAD and EXPAND branches after their long
	 * steps.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Static, so the playlist produced by LOAD or EXPAND stays available to later intents even
	 * after this service instance is destroyed.
	 */
	private static Playlist loadedPlaylist;
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	// Local broadcaster for the results and errors of load, expand and save requests.
	private android.support.v4.content.LocalBroadcastManager broadcaster;
	
	/**
	 * Prefix shared by the action strings and by the preferences file name below.
	 */
	private static final String PACKAGE_NAME = "com.example.lguacehterbaruoffln.Audioplayer_1598795259_b463d0c0bd";

	public static String getActionPrefix() {
		return PACKAGE_NAME + ".PlaylistManager.";
	}
	
	/**
	 * The preferences file that setStatus writes and readStatus reads, so both must keep the same
	 * name.
	 */
	private static final String PLAYLIST_MANAGER_SETTINGS = PACKAGE_NAME + ".PlaylistManager";
	private static final String PLAYLIST_MANAGER_STATUS_SETTING = "STATUS";

	public static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	public static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

	public static final String ACTION_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";

	public static final String ACTION_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";

	public static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

	private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";

	private static final String ACTION_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
	
	public static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";

	private static final String ACTION_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";

	private static final String ACTION_ERROR = getActionPrefix() + "broadcast.ERROR";

	/**
	 * The string given to IntentService names its worker thread.
	 */
	public Audioplayer_1598795259_b463d0c0bd_PlaylistManager() {
		super("Audioplayer_1598795259_b463d0c0bd_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A save runs through the loader field too, so the loader is marked CANCELLED only when no
		// save is in progress.
		if (status != PlaylistStatus.SAVING) {
			// Cancel the playlist loading if it's in progress.
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}
	
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	/**
	 * A maximum age of 0 turns off the staleness check in loadPlaylist, so a playlist loaded with
	 * this intent is never reported as STALE.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent filterIntent = new Intent(Audioplayer_1598795259_b463d0c0bd_PlaylistManager.ACTION_LOAD,
				null, context, Audioplayer_1598795259_b463d0c0bd_PlaylistManager.class);
		filterIntent.putExtra(Audioplayer_1598795259_b463d0c0bd_PlaylistManager.EXTRA_FILENAME, filename);
		filterIntent.putExtra(Audioplayer_1598795259_b463d0c0bd_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, (long) 0);
		return filterIntent;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Storing LOADING before any work lets isLoadingOrExpanding report true while the
				// file is being read.
				setStatus(PlaylistStatus.LOADING); 
	 			// Load a playlist. Expanding a playlist is handled by ACTION_EXPAND below.
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The one-day default applies only when the extra is absent; createLoadIntent
				// always puts 0.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						86400000L); // one day
				Playlist playlist;
				// A null or empty filename ends the request with ERROR_LOADING and an ACTION_ERROR
				// broadcast that carries no filename.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				} else {
					playlist = loadPlaylist(filename, maxAge);
					// Cancellation can come from three places: the service flag, the loader state
					// or the expander state, each of which onStartCommand may set from the main
					// thread during the load.
					if (!cancelled
							&& (loader == null || !loader.isCancelled())
							&& (expander == null || !expander.isCancelled())) {
						// EXTRA_STATUS shows why: NOT_FOUND, STALE or ERROR_LOADING. A loader that
						// fails without throwing also sets ERROR_LOADING.
						if (playlist == null)   { // Not found, stale or failed to load
							Intent errorIntent = new Intent();
							errorIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
							errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
							errorIntent.putExtra(EXTRA_STATUS, status.name());
							errorIntent.putExtra(EXTRA_FILENAME, filename);
							broadcaster.sendBroadcast(errorIntent);
							return;
						}
					} else {
						// Loading was cancelled.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}
			    }

				if (playlist != null) {
					Intent intentS = new Intent();
					intentS.setAction(ACTION_PLAYLIST_LOADED);
					intentS.addCategory(Intent.CATEGORY_DEFAULT);
					// Keeping the result in the static field is what later EXPAND and SAVE intents
					// work on.
					loadedPlaylist = playlist;
					intentS.putExtra(EXTRA_FILENAME, filename);
					intentS.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcaster.sendBroadcast(intentS);
				}

			} else if (ACTION_EXPAND.equals(action)) {
				// Expand the loaded playlist and broadcast its playlist ID when it's finished.
				setStatus(PlaylistStatus.EXPANDING); 
				// EXPAND reads the static field, not a file, so without a prior load it fails at
				// once with ERROR_EXPANDING.
				Playlist inputPlaylist = loadedPlaylist;
				if (inputPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
	 			Playlist playlist = null;
				// Each resource ID falls back to 0 when its extra is missing; the four arrays are
				// fetched separately and handed to addTracks together.
				int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String[] files, titles, descriptions, trackTypes;
				String inputPlaylistId = null;
				if (inputPlaylist != null) {
					inputPlaylistId = inputPlaylist.id;
				}
				// The expanded playlist is saved only if that was requested and the filename isn't empty.
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes this test, so save can be true; savePlaylist then rejects
				// the null name and reports ERROR_SAVING.
				boolean save = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
				if (cancelled) { // Expanding was cancelled
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, inputPlaylist.id);
					return;
				} else if (inputPlaylist != null) {
					Resources resources = getResources();
					if (resources != null) {
						// Create an expander for the loaded playlist
						expander = new Playlist.PlaylistExpander(inputPlaylist.id, inputPlaylist.name);
						if (expander != null) {
							files = resources.getStringArray(filesResId);
							titles = resources.getStringArray(titlesResId);
							descriptions = resources.getStringArray(descriptionsResId);
							trackTypes = resources.getStringArray(trackTypesResId);

							// Copies the playlist's metadata so the expanded playlist keeps its
							// description, category, author and artwork.
							expander.description = inputPlaylist.description;
							expander.category = inputPlaylist.category;
							expander.author = inputPlaylist.author;
							expander.artwork = inputPlaylist.artwork;
							// Add all the files specified in the Resources string arrays to the playlist.
							playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}
				// Checked again after build because onStartCommand may call expander.cancel() on
				// the main thread while addTracks runs.
				if (expander != null && expander.isCancelled()) {
					// Expanding was cancelled.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, inputPlaylistId);
					return;
				} else if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, inputPlaylistId);
					return;
				} else {
					setStatus(PlaylistStatus.EXPANDED);
					
					// AudioService is handed the input playlist, before the static field is
					// replaced by the expanded one.
					AudioService.onPlaylistExpanded(inputPlaylist);

		    		if (playlist != null) {
						Intent intentS = new Intent();
						intentS.setAction(ACTION_PLAYLIST_EXPANDED);
						intentS.addCategory(Intent.CATEGORY_DEFAULT);
						// Replacing the stored playlist means a later SAVE writes the expanded
						// version.
						loadedPlaylist = playlist;
						intentS.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcaster.sendBroadcast(intentS);
		    		}

					if (save) {
						savePlaylist(playlist, filename);
			    	}
				}

			} else if (ACTION_SAVE.equals(action)) {
				// SAVE takes whatever playlist is stored; a null playlist or an empty filename
				// ends in ERROR_SAVING inside savePlaylist.
				setStatus(PlaylistStatus.SAVING); 
				// Save the loaded playlist to a file.
				Playlist playlist = loadedPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
				
			} else if (ACTION_CANCEL.equals(action)) {
				// Do nothing -- the cancel intent is processed in onStartCommand
			}
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect at once
	 * instead of waiting behind the running request.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancel requests are handled here on the main thread,
		// while onHandleIntent runs on the worker thread.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf leads to onDestroy, which cancels a pending or running loader unless a
				// save is under way.
				stopSelf();
			}
		}
		// The cancel intent is still passed to super and queued, which is why onHandleIntent
		// ignores ACTION_CANCEL.
		return super.onStartCommand(intent, flags, startId);
    }
	
	/**
	 * Returns a playlist only when the load succeeds and the file is fresh; every other path
	 * returns null and leaves the reason in status.
	 */
	private Playlist loadPlaylist(String filename, long defaultMaxAge) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				long start_millis = System.currentTimeMillis();
				// Read the playlist file
				loader.load(this, filename);
				if (loader.isCancelled() || loader.hasFailed()) {
					// Load cancelled or failed; the caller records a cancel as CANCELLED_LOADING
					setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					// Example with a one-day maxAge: a timestamp 25 hours old gives an age of
					// 90000000 ms, above 86400000, so the result is STALE; a timestamp later than
					// start gives a negative age, which also counts as stale.
					long playlist_age_millis = start_millis - loader.timestamp;
					boolean stalePlaylist = ( defaultMaxAge > 0
							&& (playlist_age_millis < 0 || playlist_age_millis > defaultMaxAge));
					if (stalePlaylist) {
						setStatus(PlaylistStatus.STALE);
						// playlist is null at this point
					} else {
						// Status turns FRESH only after getPlaylist returns, so AudioService is
						// told only about a fresh playlist.
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before its superclass IOException so a missing
				// file gets NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		boolean success = false;
		// A playlist and a non-empty filename are both required; otherwise nothing is written and
		// ERROR_SAVING is broadcast.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING); 
			// Overwrites the loader field with one wrapping this playlist, which is why onDestroy
			// checks for SAVING before touching the loader.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
					success = true;
					setStatus(PlaylistStatus.SAVED);
					// SAVED is broadcast only after save returns without an IOException.
					broadcastSaved(filename);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!success) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * The status name is read from the field, so callers set the failing status before calling
	 * this; filename and playlist ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * The field serves this instance, while the stored copy lets the static helpers read the
	 * status through any ContextWrapper.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		// Also store the status in the shared preferences so other components can read it.
		saveStatus(PLAYLIST_MANAGER_STATUS_SETTING, newStatus);
	}
	
	private void saveStatus(String name, PlaylistStatus value) {
		SharedPreferences settings = getSharedPreferences(PLAYLIST_MANAGER_SETTINGS, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(name, value.name());
				// commit writes synchronously, so a reader that runs right after setStatus sees
				// the new value.
				editor.commit();
			}
		}
	}

	/**
	 * Reads the last stored status of the playlist manager.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		// UNKNOWN is returned when no status was ever stored; a stored string that is not a
		// PlaylistStatus name makes valueOf throw IllegalArgumentException.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(PLAYLIST_MANAGER_SETTINGS, MODE_PRIVATE);
		if (settings != null && settings.contains(PLAYLIST_MANAGER_STATUS_SETTING)) {
			status = PlaylistStatus.valueOf(settings.getString(PLAYLIST_MANAGER_STATUS_SETTING,
					PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		boolean expanding = false;
		PlaylistStatus status = readStatus(context);
		// Only EXPANDING counts; LOADING or SAVING give false here.
		if (status == PlaylistStatus.EXPANDING) {
			expanding = true;
		}
		return expanding;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// Reflects the last stored status, which stays LOADING or EXPANDING if the process stops
		// before a later status is written.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// Used to ask whether the stored playlist is being written or replaced.
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

}
