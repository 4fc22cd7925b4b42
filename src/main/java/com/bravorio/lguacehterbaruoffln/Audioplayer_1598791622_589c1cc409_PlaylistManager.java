/*
 * Loads, expands and saves playlists on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome as a broadcast through LocalBroadcastManager. Every phase change
 * goes through setStatus, which also writes the status to SharedPreferences so that other
 * components can query it with loadStatus and the is* helpers. The static loadedPlaylist links the
 * actions: a successful load or expand stores the result there, and a later expand or save reads
 * it, so one of those must come first or setLoadedPlaylist must be called. A cancel request is
 * caught in onStartCommand on the main thread, which sets volatile fields that the worker thread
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

public class Audioplayer_1598791622_589c1cc409_PlaylistManager extends IntentService {
	/**
	 * Static, so it outlives each service instance; null until a load or expand succeeds or
	 * setLoadedPlaylist is called.
	 */
	private static Playlist loadedPlaylist = null;

	/**
	 * Volatile because onStartCommand and onDestroy read or change these fields on the main thread
	 * while onHandleIntent runs on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only a cancel request sets this, and nothing in this class clears it.
     */
    private volatile boolean cancelled;
	private LocalBroadcastManager broadcaster;

	public Audioplayer_1598791622_589c1cc409_PlaylistManager() {
	    super("Audioplayer_1598791622_589c1cc409_PlaylistManager");
	}


	// Static utility methods
	
	static Intent createLoadIntent(Context caller, String filename) {
		// Explicit intent aimed at this service, so it reaches onHandleIntent as ACTION_LOAD.
		Intent intent = new Intent(ACTION_LOAD,
				null, caller, Audioplayer_1598791622_589c1cc409_PlaylistManager.class);

		intent.putExtra(extra.FILENAME, filename);
		
		// 0 = no limit
		final long MAX_PLAYLIST_AGE_MILLISECS = 0 * 24 * 60 * 60 * 1000L;
		
		intent.putExtra(extra.MAX_AGE_MILLISECS, MAX_PLAYLIST_AGE_MILLISECS);	
		
		return intent;
	}

	@Override
    public void onCreate() {
	    super.onCreate();
	    broadcaster = LocalBroadcastManager.getInstance(this);  // Broadcasts stay inside this process
    }

	@Override
    public void onDestroy() {
		// The loader field is reused for saving, so it is left alone while SAVING to let a save
		// finish.
		if ((status != PlaylistStatus.SAVING)
				&& (loader != null)
				&& (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		
		if ((expander != null)
				&& (expander.isPending() || expander.isRunning()))
			expander.cancel();
			
		super.onDestroy();
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);
				
				Playlist playlist = null;
				String filename = intent.getStringExtra(extra.FILENAME);
				// The default 86400000 ms (24 hours) applies only when the extra is missing;
				// createLoadIntent always sets it.
				final long maxPlaylistAge = intent.getLongExtra(extra.MAX_AGE_MILLISECS, 86400000);

				if (filename == null || filename.equals("")) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					playlist = loadPlaylist(filename, maxPlaylistAge);

					// Any of these is reported as a cancelled load, even when a playlist came
					// back.
					if (cancelled
							|| 
							(loader != null && loader.isCancelled()) 
							||
							(expander != null && expander.isCancelled())) {
						
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null) {
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(extra.STATUS, status.name());
						broadcast.putExtra(extra.FILENAME, filename);
						broadcaster.sendBroadcast(broadcast);
					}
					else {
						broadcastPlaylistLoaded(playlist, filename);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist playlist = null;
				// A local copy of the static field, so a concurrent setLoadedPlaylist cannot swap
				// the playlist mid-expansion.
				final Playlist originalPlaylist = loadedPlaylist;
				
				if (originalPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else {
					final String playlistId = originalPlaylist.id;
					
					// All four array resource ids must be supplied; each one is looked up with
					// getStringArray below.
					final int namesResId = intent.getIntExtra(extra.FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(extra.TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(extra.DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(extra.TRACK_TYPES_RES_ID, 0);
					
					final String filename = intent.getStringExtra(extra.FILENAME);
					// An empty filename turns saving off; a null filename leaves it on, and
					// savePlaylist then rejects it with ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename)
														&& intent.getBooleanExtra(extra.SAVE_AFTER_EXPANDING, false);

					// A cancel that arrived before the expander exists is reported here, with no
					// work done.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist.id);
						return;
					}
					else if (originalPlaylist != null) {
						Resources resources = getResources();

						if (resources != null) {
							expander = new Playlist.PlaylistExpander(originalPlaylist.id, originalPlaylist.name);
							
							if (expander != null) {
								
								// Replace the resource ids with arrays of strings
								String[] originalFiles = resources.getStringArray(namesResId);
								String[] originalTitles = resources.getStringArray(titlesResId);
								String[] originalDescriptions = resources.getStringArray(descriptionsResId);
								String[] originalTrackTypes = resources.getStringArray(trackTypesResId);
								
								// Copy fields from original playlist to the expander
								expander.description = originalPlaylist.description;
								expander.category = originalPlaylist.category;
								expander.author = originalPlaylist.author;
								expander.artwork = originalPlaylist.artwork;
								
								// Expand the pending playlist
								playlist = expander.addTracks(originalFiles, originalTitles, originalDescriptions, originalTrackTypes).build();
							}
						}
					}
					
					// A cancel during addTracks or build wins over any playlist that was built.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else {
						if (playlist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							
							// AudioService gets the original playlist, before
							// broadcastPlaylistExpanded replaces loadedPlaylist with the expanded
							// one.
							AudioService.onPlaylistExpanded(originalPlaylist);
							
							if (playlist != null)
							    broadcastPlaylistExpanded(playlist);
							
							// Saving moves the status on to SAVING and then SAVED or ERROR_SAVING,
							// so the stored status does not stay EXPANDED.
							if (saveAfterExpanding)
								savePlaylist(playlist, filename);
						}
						else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				}
			}
			else if (ACTION_SAVE.equals(action)) {

				setStatus(PlaylistStatus.SAVING);
				
				// Saves whatever the static field holds now; if it is null, savePlaylist
				// broadcasts ERROR_SAVING.
				Playlist playlist = loadedPlaylist;
				String filename = intent.getStringExtra(extra.FILENAME);
				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Do nothing; see onStartCommand()
			}
		}
	}

	// A cancel request is handled here, since onHandleIntent() would only see it
	// after the current operation has finished.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// onStartCommand runs on the main thread as soon as the intent arrives, so the
				// worker thread sees the flag and the cancelled loader or expander mid-operation.
				cancelled = true;
				if (loader != null)
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}
			
		// The cancel intent is still passed on and queued; onHandleIntent then ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Returns a playlist only when the loader neither failed nor was cancelled and the age check
	 * passes; otherwise it returns null with the reason left in status.
	 */
	private Playlist loadPlaylist(String filename, long maxPlaylistAge) {

		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before loading, so the age is measured from when the load
				// started.
				final long currentTime = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled loader or one with an error yields null; a cancelled one is then
				// reported as cancelled.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long age = currentTime - loader.timestamp;
					// Example: limit 86400000 and a timestamp 172800000 ms before currentTime give
					// age 172800000 > limit, so the result is STALE and null. A negative age,
					// meaning a timestamp later than currentTime, is also stale.
					if (maxPlaylistAge > 0 && (age < 0 || age > maxPlaylistAge)) {
						playlist = null;
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}
	
	/**
	 * Wraps the playlist in a new loader stored in the shared field, which onDestroy will not
	 * cancel while the status is SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				}
				catch (IOException e) {
				    e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}


	/**
	 * Every change is written to preferences as well, so loadStatus in other components sees the
	 * current phase.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(KEY_STATUS, status);
	}
	
	private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Stored before sending, so receivers that call getLoadedPlaylist get this playlist.
		loadedPlaylist = playlist;
		intent.putExtra(extra.FILENAME, filename);
		intent.putExtra(extra.PLAYLIST_ID, playlist.id);
		broadcaster.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(extra.FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}
	
    private void broadcastPlaylistExpanded(Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		loadedPlaylist = playlist;
		intent.putExtra(extra.PLAYLIST_ID, playlist.id);
		broadcaster.sendBroadcast(intent);
	}

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers tell error causes apart by this status name, such as NOT_FOUND or
		// CANCELLED_EXPANDING.
		intent.putExtra(extra.STATUS, status.name());
		if (filename != null)
			intent.putExtra(extra.FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(extra.PLAYLIST_ID, playlistId);
		broadcaster.sendBroadcast(intent);
	}
	
	
	// ----- Utility methods -----

    static void setLoadedPlaylist(Playlist playlist) {
    	loadedPlaylist = playlist;
    }

	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	/**
	 * Reads the last status that setStatus wrote; UNKNOWN if none was ever stored.
	 */
	static PlaylistStatus loadStatus(ContextWrapper context) {
		
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_PLAYLIST_TAG, MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(KEY_STATUS)) {
				String s = prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(s);
			}
		}
		
		return status;
		
	}
	
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context);
		// EXPANDING counts as loading here.
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context);
		// True for SAVING and also for EXPANDING.
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}
	
	private void saveStatus(String key, PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_PLAYLIST_TAG, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the status is stored before the broadcast that
				// follows it is sent.
				editor.commit();
			}
		}
	}
	
	private static final String SHARED_PREFS_PLAYLIST_TAG = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791622_589c1cc409.PlaylistManager";
	private static final String KEY_STATUS = "STATUS";

	
	
	// ----- Constants -----
	
	private static final String ACTION_PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791622_589c1cc409.PlaylistManager.";
	
	public static String getActionPrefix() {
	    return ACTION_PREFIX;
	}

	
	// Actions
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	// Broadcast messages
	public static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    
	/**
	 * Extra keys use a different prefix from the action and broadcast names.
	 */
	public static class extra {

		// Extras
	    private static final String PREFIX = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
		public static final String FILENAME = PREFIX + "FILENAME";
		public static final String MAX_AGE_MILLISECS = PREFIX + "MAX_AGE_MILLISECS";
		public static final String FILES_RES_ID = PREFIX + "FILES_RES_ID";
		public static final String TITLES_RES_ID = PREFIX + "TITLES_RES_ID";
		public static final String DESCRIPTIONS_RES_ID = PREFIX + "DESCRIPTIONS_RES_ID";
		public static final String TRACK_TYPES_RES_ID = PREFIX + "TRACK_TYPES_RES_ID";
		public static final String SAVE_AFTER_EXPANDING = PREFIX + "SAVE_AFTER_EXPANDING";
		public static final String STATUS = PREFIX + "STATUS";
		public static final String PLAYLIST_ID = PREFIX + "PLAYLIST_ID";
		
	}
    
}
