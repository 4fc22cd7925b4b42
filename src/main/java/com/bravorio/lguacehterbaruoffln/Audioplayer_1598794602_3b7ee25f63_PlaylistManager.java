/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work by the intent's action in onHandleIntent. Each step records progress through
 * setStatus, which sets a volatile field and also writes the status name to private
 * SharedPreferences, so the static helpers can query it from other components. Results go out as
 * local broadcasts carrying the filename, playlist id or status name. A successfully loaded or
 * expanded playlist is kept in a static field that expand and save requests later read. Cancel
 * intents are acted on in onStartCommand on the main thread, so they can flag the loader and
 * expander while another request is still running.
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

/**
 * An {@link IntentService} subclass for handling asynchronous playlist-related
 * requests on a separate handler thread.
 */
public class Audioplayer_1598794602_3b7ee25f63_PlaylistManager extends IntentService {

	/**
	 * Set after a successful load or expand and read by the expand and save actions; being static,
	 * it outlives a single service instance within the process.
	 */
	private static Playlist sharedPlaylist;
	/**
	 * Volatile because onDestroy reads it on the main thread while onHandleIntent updates it on
	 * the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the loader of the latest load or save; each call replaces it, so cancellation reaches
	 * only the most recent one.
	 */
	private volatile Playlist.PlaylistLoader playlistStorage;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set by a cancel intent; checked after loading and before expanding.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	
	private static final String PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794602_3b7ee25f63.PlaylistManager"; 
	
	public static String getActionPrefix() { return PREFIX + "."; }
	
	private static final String ACTION_PREFIX = PREFIX + ".action."; 
	private static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
	private static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
	private static final String STATUS_KEY = "STATUS";
	
	/**
	 * One day in milliseconds (1000 × 60 × 60 × 24 = 86,400,000), used only when a load intent
	 * carries no max-age extra.
	 */
	private static final long TRACK_LIST_MAX_AGE = 1000L * 60L * 60L * 24L;
	
	private static final String EXTRA_PREFIX = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RESID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RESID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RESID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RESID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	
	public static final String ACTION_PLAYLIST_NOT_LOADED = PREFIX + ".broadcast.PLAYLIST_NOT_LOADED"; 
	public static final String ACTION_PLAYLIST_LOADED = PREFIX + ".broadcast.PLAYLIST_LOADED"; 
	public static final String ACTION_PLAYLIST_EXPANDED = PREFIX + ".broadcast.PLAYLIST_EXPANDED"; 
	public static final String ACTION_PLAYLIST_SAVED = PREFIX + ".broadcast.PLAYLIST_SAVED"; 
	public static final String ACTION_SERVICE_ERROR = PREFIX + ".broadcast.ERROR";
	
	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist, so a stored playlist of any
	 * age is accepted.
	 */
	static Intent createLoadIntent(Context context, String fileName) {
		Intent loadIntent = new Intent(ACTION_LOAD, null, context, 
			Audioplayer_1598794602_3b7ee25f63_PlaylistManager.class);
    	loadIntent.putExtra(EXTRA_FILENAME, fileName);
    	loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    	return loadIntent;		
	}

	/**
	 * Returns UNKNOWN when nothing has been persisted yet; valueOf throws IllegalArgumentException
	 * if the stored text is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences status = context.getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
		if (status != null && status.contains(STATUS_KEY)) {
			playlistStatus = PlaylistStatus.valueOf(status.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}
	
	static void setSharedPlaylist(Playlist playlist) {
		sharedPlaylist = playlist;
	}
	
	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return PlaylistStatus.EXPANDING == readStatus(context);
	}

	/**
	 * EXPANDING counts here and in isSavingOrExpanding alike, since an expand request can end with
	 * a save.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status;
	}

	/**
	 * Creates the service with a worker thread named after this class.
	 */
	public Audioplayer_1598794602_3b7ee25f63_PlaylistManager() {
		super(Audioplayer_1598794602_3b7ee25f63_PlaylistManager.class.getSimpleName());
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any broadcast; onCreate runs before the first intent reaches
		// onHandleIntent.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Cancel loading or expansion
		if (this.status != PlaylistStatus.SAVING && this.playlistStorage != null) {
			// Skipped while SAVING so an in-flight save runs to completion; only a pending or
			// running loader is marked cancelled.
			if (this.playlistStorage.isPending() || this.playlistStorage.isRunning())
				this.playlistStorage.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) {
			this.playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Falls back to one day when the extra is absent; createLoadIntent always supplies
				// 0.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, TRACK_LIST_MAX_AGE);
				// An empty filename is still added to the error broadcast, because broadcastError
				// skips only null.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					
					// Cancellation is checked first, so a cancelled run reports CANCELLED_LOADING
					// even if a playlist came back.
					if (this.cancelled || 
						this.playlistStorage != null && this.playlistStorage.isCancelled() ||
						this.playlistExpander != null && this.playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null) {
						// A null result covers STALE, NOT_FOUND and ERROR_LOADING; the status
						// extra lets receivers tell them apart.
						Intent notLoaded = new Intent();
						notLoaded.setAction(ACTION_PLAYLIST_NOT_LOADED);
						notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
						notLoaded.putExtra(EXTRA_STATUS, status.name());
						notLoaded.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(notLoaded);
					}
					else {
						if (playlist != null) {
							Intent loaded = new Intent();
							loaded.setAction(ACTION_PLAYLIST_LOADED);
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist is replaced before the broadcast, so receivers
							// calling getSharedPlaylist see the new one.
							sharedPlaylist = playlist;
							loaded.putExtra(EXTRA_FILENAME, filename);
							loaded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(loaded);
						}				
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on whatever an earlier load or setSharedPlaylist left here; when
				// it is null, an error is broadcast with no filename or id.
				Playlist rootPlaylist = sharedPlaylist;
				boolean saveAfterExpand = false;
				if (rootPlaylist != null) {
					String playlistId = rootPlaylist.id;
					Resources resources;
					int foldersResId = intent.getIntExtra(EXTRA_FILES_RESID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RESID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RESID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RESID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Saving follows only when the flag is true and the filename is not empty; a
					// null filename passes this test and savePlaylist then reports ERROR_SAVING.
					saveAfterExpand = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist playlist = null;
					// Returns before any expander is created, so nothing needs cancelling
					// afterwards.
					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, rootPlaylist.id);
						return;
					}
					else if (rootPlaylist != null && (resources = getResources()) != null) {
				        // Stored in the field so onStartCommand and onDestroy can cancel it while
				        // addTracks runs.
				        this.playlistExpander = new Playlist.PlaylistExpander(rootPlaylist.id, rootPlaylist.name);
						if (this.playlistExpander != null) {
							String[] folders = resources.getStringArray(foldersResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);
							Playlist.PlaylistExpander expander = this.playlistExpander;
							expander.description = rootPlaylist.description;
							expander.author = rootPlaylist.author;
							expander.category = rootPlaylist.category;
							expander.artwork = rootPlaylist.artwork;
							playlist = expander.addTracks(folders, titles, descriptions, trackTypes)
					        	.build();
						}
					} 

					// Cancellation takes precedence over a playlist that was built anyway.
					if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is given the root playlist, while the expanded one replaces
						// the shared playlist below.
						AudioService.onPlaylistExpanded(rootPlaylist);
						if (playlist != null) {
							Intent expanded = new Intent();
							expanded.setAction(ACTION_PLAYLIST_EXPANDED);
							expanded.addCategory(Intent.CATEGORY_DEFAULT);
							sharedPlaylist = playlist;
							expanded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(expanded);
						}				
						// The status then moves on from EXPANDED to SAVING and then to SAVED or
						// ERROR_SAVING, and the saved broadcast follows the expanded one.
						if (saveAfterExpand) {
							savePlaylist(playlist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// Store the playlist in a background thread
				setStatus(PlaylistStatus.SAVING);
				// Saves the shared playlist; a null playlist or a missing filename ends in
				// ERROR_SAVING.
				savePlaylist(sharedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Ignoring as onStartCommand() handles this 
			}
		}
	}

	/**
	 * Returns a playlist only when the status becomes FRESH; otherwise it returns null with STALE,
	 * NOT_FOUND or ERROR_LOADING, or with LOADING left as is after a cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		// Assigned to the field before load starts, so a cancel arriving mid-load can mark it.
		final Playlist.PlaylistLoader ps = playlistStorage = new Playlist.PlaylistLoader();
		if (ps != null) {
			try {
				long now, ageMilliSeconds;
				now = System.currentTimeMillis();
				ps.load(this, filename);
				if (!ps.isCancelled() && !ps.hasFailed()) {
					// If maxAgeMillis is supplied, check if the playlist is too old
					boolean isStale = false;
					// Example: with maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms old, the
					// age exceeds the limit and the playlist is stale; a timestamp in the future
					// gives a negative age and is stale too.
					ageMilliSeconds = now - ps.timestamp; 
					if (maxAgeMillis > 0L) {
						isStale = ageMilliSeconds < 0L || ageMilliSeconds > maxAgeMillis; 
					}
					if (isStale) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistStorage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService hears of the playlist before onHandleIntent broadcasts it.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else if (!ps.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught ahead of its superclass IOException, so a
				// missing file yields NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			} 
		}
		return playlist;
	}
		
    private void savePlaylist(Playlist playlist, String playlistFilename) {
    	if (playlist == null || playlistFilename == null || "".equals(playlistFilename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(playlistFilename, null);
    	}
    	else {
	    	setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field, so a later cancel marks this saving loader rather than an
			// earlier load.
			playlistStorage = new Playlist.PlaylistLoader(playlist);
			if (playlistStorage != null) {
				try {
					playlistStorage.save(this, playlistFilename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(playlistFilename);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(playlistFilename, null);
				} 
			}
    	}
	}
    
    private void setStatus(PlaylistStatus value) {
    	this.status = value;
    	// commit writes synchronously, so once this returns, readStatus in another component sees
    	// the new value.
    	persistStatus(STATUS_KEY, value);
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Handled here because IntentService runs queued intents one after another, and a
			// cancel waiting in the queue would arrive only after the work it should stop; the
			// queued copy is then ignored by onHandleIntent.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (this.playlistStorage != null)
					this.playlistStorage.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				if (this.playlistExpander != null)
					this.playlistExpander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId );
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent saved = new Intent();
		saved.setAction(ACTION_PLAYLIST_SAVED);
		saved.addCategory(Intent.CATEGORY_DEFAULT);
		saved.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(saved);
	}
    
	private void persistStatus(String key, PlaylistStatus status) {
		SharedPreferences sharedPref = getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
		if (sharedPref != null) {
			SharedPreferences.Editor editor = sharedPref.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent error = new Intent();
		error.setAction(ACTION_SERVICE_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		// Reports the current status field, so callers set the failing status before calling this.
		error.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			error.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			error.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(error);
	}
	
}
