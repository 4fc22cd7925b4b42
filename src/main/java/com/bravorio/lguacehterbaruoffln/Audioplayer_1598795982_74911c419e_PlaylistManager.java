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

/**
 * Handles load, save and expand intents one at a time on the IntentService worker thread. The
 * status is persisted to shared preferences, so other components can query it through the static
 * readers without holding this service.
 */
public class Audioplayer_1598795982_74911c419e_PlaylistManager extends IntentService {
	private static final String PLAYLIST_MANAGER_ACTION_PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795982_74911c419e.PlaylistManager.";
	private static final String PLAYLIST_MANAGER_SETTINGS = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795982_74911c419e.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";

	static final String PLAYLIST_LOAD_ACTION = PLAYLIST_MANAGER_ACTION_PREFIX + "action.LOAD";
	static final String PLAYLIST_SAVE_ACTION = PLAYLIST_MANAGER_ACTION_PREFIX + "action.SAVE";
	static final String PLAYLIST_EXPAND_ACTION = PLAYLIST_MANAGER_ACTION_PREFIX + "action.EXPAND";
	static final String PLAYLIST_CANCEL_ACTION = PLAYLIST_MANAGER_ACTION_PREFIX + "action.CANCEL";

	private static final String INTENT_PLAYLIST_SAVED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String INTENT_ERROR = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.ERROR";
	private static final String INTENT_PLAYLIST_LOADED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String INTENT_PLAYLIST_NOT_LOADED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String INTENT_PLAYLIST_EXPANDED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

	private static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/** Default maximum playlist age: one day. */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * loader, expander, cancelled and status are volatile because onStartCommand and onDestroy run
	 * on the main thread while onHandleIntent runs on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;

	private volatile Playlist.PlaylistExpander expander;
	
	private volatile boolean cancelled;
	
	/**
	 * Static, so the playlist outlives this service instance between intents and callers can read
	 * it through getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
    /**
     * A broadcast manager for broadcasting status updates. 
     */
    private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1598795982_74911c419e_PlaylistManager() {
		super("Audioplayer_1598795982_74911c419e_PlaylistManager");
	}

	/**
	 * A max age of 0 turns off the age check. An intent without this extra gets the one-day
	 * default instead.
	 */
	static Intent createLoadIntent(Context ctx, String filename) {
		Intent i = new Intent(PLAYLIST_LOAD_ACTION, null, ctx, Audioplayer_1598795982_74911c419e_PlaylistManager.class);
		i.putExtra(EXTRA_FILENAME, filename);
		i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return i;
	}

	/**
	 * Attempts to load the playlist with the specified name, subject to maximum allowed age.
	 * Expandable container items will not be expanded.
	 * @param filename
	 * @param maxAge maximum allowed age in milliseconds that the playlist will be considered up to date;
	 * 0 or less means do not check the age.
	 * @return the loaded playlist or null if none was found
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist result = null;
		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null) {
			try {
				// The time is taken before opening, so age counts from the start of the request.
				// For example, timestamp 90,000,000 ms ago exceeds the 86,400,000 ms default
				// and gives STALE.
				final long now = System.currentTimeMillis();
				this.loader.load(this, filename);
				if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
					final long age = now - this.loader.timestamp;
					// A negative age, where the file is newer than the clock, counts as stale
					// unless the age check is off.
					if (maxAge <= 0L || (age >= 0L && age <= maxAge)) {
						result = this.loader.getPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(result);
					} else {
						this.setStatus(PlaylistStatus.STALE);
					}									
				} else if (this.loader.hasFailed()) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException ex) {
				// For NOT_FOUND and STALE the result stays null, and the caller broadcasts
				// PLAYLIST_NOT_LOADED with this status.
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				ex.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}				
		}
		return result;
	}

	/**
	 * Saves the specified playlist with the specified name.
	 * @param playlist
	 * @param filename
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null or empty name writes nothing and falls through to ERROR_SAVING plus an error
		// broadcast.
		if (playlist != null && filename != null && !"".equals(filename)) {
			// onDestroy skips cancelling the loader while status is SAVING, so this order keeps a
			// destroy from cancelling the save.
			this.setStatus(PlaylistStatus.SAVING); // Set status prior to replacing the loader.
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader != null) {
				try {
					this.loader.save(this, filename);
					this.setStatus(PlaylistStatus.SAVED);
					this.broadcastPlaylistSaved(filename);
					return;
				} catch (IOException ex) {
					ex.printStackTrace();
				}				
			}
		}
		// Reached on invalid arguments or an IOException, because success returns early.
		this.setStatus(PlaylistStatus.ERROR_SAVING);
		this.broadcastError(filename, null);
	}

	/**
	 * Broadcasts that the specified playlist was saved successfully.
	 * @param filename
	 */
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
        intent.setAction(INTENT_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Stores the name of the specified status in the app's shared preferences under the specified key.
	 * @param key the key
	 * @param value the value to store
	 */
	private void storeStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = this.getSharedPreferences(PLAYLIST_MANAGER_SETTINGS, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(key, value.name());
				// commit writes synchronously, so readStatus called from another component sees
				// the new status at once.
				edit.commit();
			}
		}
	}

	/**
	 * Reads the stored status from the app's shared preferences,
	 * returning UNKNOWN if no status was stored.
	 * @param ctx
	 * @return the stored status or UNKNOWN if not found
	 */
	static PlaylistStatus readStatus(ContextWrapper ctx) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = ctx.getSharedPreferences(PLAYLIST_MANAGER_SETTINGS, Context.MODE_PRIVATE);
		// storeStatus writes the constant's name(), and valueOf maps it back to the same constant.
		if (prefs != null && prefs.contains(STATUS_KEY)) {
			result = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));	
		}
		return result;
	}

	/**
	 * Sets the current status and stores it in the app's shared preferences.
	 * @param status the status
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		this.storeStatus(STATUS_KEY, status);
	}

	/**
	 * Broadcasts error information together with the current status.
	 * @param filename
	 * @param playlistId
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
    	intent.setAction(INTENT_ERROR);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.putExtra(EXTRA_STATUS, this.status.name());
    	if (filename != null) {
    		intent.putExtra(EXTRA_FILENAME, filename);    		
    	}
    	if (playlistId != null) {
    		intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    	}
        this.broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Returns the prefix shared by this service's actions and broadcasts.
	 * @return
	 */
	public static String actionPrefix() {
		return PLAYLIST_MANAGER_ACTION_PREFIX;
	}

	/**
	 * Sets the current playlist.
	 * @param playlist the playlist or null
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Gets the current playlist.
	 * @return the current playlist or null
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns true if the playlist is being saved or expanded.
	 * @return
	 */
	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		// Reads the persisted status rather than the field, so it works without a running service.
		// It may reflect the last status of an earlier run.
		PlaylistStatus cur = readStatus(ctx);
		return cur == PlaylistStatus.SAVING || cur == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns true if the playlist is being loaded or expanded.
	 * @return
	 */
	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus cur = readStatus(ctx);
		return cur == PlaylistStatus.LOADING || cur == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns true if the playlist is being expanded.
	 * @return
	 */
	static boolean isExpanding(ContextWrapper ctx) {
		PlaylistStatus cur = readStatus(ctx);
		return cur == PlaylistStatus.EXPANDING;
	}
	
	@Override
    public void onCreate() {
		super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// Cancel a load that is still in progress.
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
			this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;			
		}
		if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
		    String action = intent.getAction();
			if (PLAYLIST_LOAD_ACTION.equals(action)) {
				// Load the specified playlist.
				this.setStatus(PlaylistStatus.LOADING); 
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
						DEFAULT_MAX_AGE_MILLISECS);
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = this.loadPlaylist(filename, maxAge);
					// Cancellation is checked after loading, so a cancel that arrives mid-load is
					// reported as CANCELLED_LOADING even if a playlist was read.
					if (this.cancelled || (this.loader != null && this.loader.isCancelled())
							|| (this.expander != null && this.expander.isCancelled())) {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);						
					} else if (playlist != null) {
						if (playlist != null) {
							// Broadcast that the playlist was loaded.
							Intent intent2 = new Intent();
							intent2.setAction(INTENT_PLAYLIST_LOADED);
							intent2.addCategory(Intent.CATEGORY_DEFAULT);
							// Set the current playlist before broadcasting that it was loaded.
							currentPlaylist = playlist;
					    	intent2.putExtra(EXTRA_FILENAME, filename);
					    	intent2.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					        this.broadcastManager.sendBroadcast(intent2);
						}						
					} else {
						// No playlist was loaded: broadcast the current status.
						Intent intent2 = new Intent();
				    	intent2.setAction(INTENT_PLAYLIST_NOT_LOADED);
				    	intent2.addCategory(Intent.CATEGORY_DEFAULT);
				    	// Carries the status left by loadPlaylist, such as STALE, NOT_FOUND or
				    	// ERROR_LOADING.
				    	intent2.putExtra(EXTRA_STATUS, this.status.name());
				    	intent2.putExtra(EXTRA_FILENAME, filename);				    		
				        this.broadcastManager.sendBroadcast(intent2);
					}
				} else {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);					
				}				
			} else if (PLAYLIST_EXPAND_ACTION.equals(action)) {
				// Expand container items in the current playlist.
				this.setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					final String playlistId = playlist.id;
					// Callers must supply all four string-array resource IDs. 0 is not a valid
					// resource ID.
					final int playlistFiles = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int playlistTitles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int playlistDescriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int playlistTrackTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this check. savePlaylist then rejects it with
					// ERROR_SAVING.
					final boolean savePlaylist = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist expandedPlaylist = null;
					if (this.cancelled) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlist.id);
						return;
					} else if (playlist != null) {
						Resources resources = this.getResources();
						if(resources != null) {
				    		this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
				    		if (this.expander != null) {
				        		String[] files = resources.getStringArray(playlistFiles);
				        		String[] titles = resources.getStringArray(playlistTitles);              				
				        		String[] descriptions = resources.getStringArray(playlistDescriptions);
				        		String[] trackTypes = resources.getStringArray(playlistTrackTypes);
				        		// Copy the playlist's attributes to the expander.
				    			this.expander.author = playlist.author;
				    			this.expander.artwork = playlist.artwork;
				    			this.expander.description = playlist.description;
				    			this.expander.category = playlist.category;
				        		expandedPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
				    		}						
						}						
					}
					
					// Checked after expansion, so a cancel received during addTracks takes
					// precedence over a finished result.
					if (this.expander != null && this.expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						this.setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						if (expandedPlaylist != null) {
							Intent i = new Intent();
					        i.setAction(INTENT_PLAYLIST_EXPANDED);
					        i.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before broadcasting, so receivers that call
							// getCurrentPlaylist get the expanded playlist.
							currentPlaylist = expandedPlaylist;
					    	i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
			                this.broadcastManager.sendBroadcast(i);
						}
						// Saving follows the EXPANDED broadcast. Status then moves to SAVING and
						// ends as SAVED or ERROR_SAVING.
						if (savePlaylist) {
							this.savePlaylist(expandedPlaylist, filename);							
						}
					} else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
					}
				} else {
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);					
				}
			} else if (PLAYLIST_SAVE_ACTION.equals(action)) {
				// Save the current playlist under the specified name.
				this.setStatus(PlaylistStatus.SAVING);
				// Saves whatever currentPlaylist holds. With none loaded, the result is
				// ERROR_SAVING.
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				Playlist playlist = currentPlaylist;
				this.savePlaylist(playlist, filename);
			} else if (PLAYLIST_CANCEL_ACTION.equals(action)) {
				// Cancellation is handled in onStartCommand().
			}
		}		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
		    String action = intent.getAction();
			// Cancel is handled here on the main thread because onHandleIntent queues intents and
			// would only see it after the current work finishes.
			if (PLAYLIST_CANCEL_ACTION.equals(action)) {
				this.cancelled = true;
				if (this.loader != null) {
					this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;		
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				this.stopSelf();
			}
		}
		// super still enqueues the cancel intent, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
	
}
