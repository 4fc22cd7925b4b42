/*
 * Runs playlist jobs one at a time on the IntentService worker thread: loading a playlist from a
 * file, expanding the current playlist with tracks taken from string-array resources, and saving
 * it to a file. Requests arrive as intents carrying the ACTION_LOAD, ACTION_EXPAND or ACTION_SAVE
 * actions, and results go out as local broadcasts with filename, playlist id or status extras. The
 * static currentPlaylist is set by a successful load or expand and read by expand and save. Every
 * status change is also written to SharedPreferences so the static helpers can query it.
 * ACTION_CANCEL is handled on the main thread in onStartCommand, and sets flags that the worker
 * checks after loading or expanding.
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

public class Audioplayer_1598784131_97da6fd8fb_PlaylistManager extends IntentService {
	
	private LocalBroadcastManager broadcaster;
	
	
	/**
	 * Prefix for the request and broadcast action names; the EXTRA_ keys use a separate, shorter
	 * prefix.
	 */
	public static String getPrefix() {
		return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598784131_97da6fd8fb.PlaylistManager.";
	}


	/**
	 * Handled by onHandleIntent, except ACTION_CANCEL, which takes effect in onStartCommand.
	 */
	public static final String ACTION_LOAD                =
		getPrefix() + "action.LOAD";
	public static final String ACTION_EXPAND              =
		getPrefix() + "action.EXPAND";
	public static final String ACTION_SAVE                =
		getPrefix() + "action.SAVE";	
	public static final String ACTION_CANCEL              =
		getPrefix() + "action.CANCEL";
	
	/**
	 * Sent through LocalBroadcastManager, so only receivers registered in this process get them.
	 */
	public static final String ACTION_PLAYLIST_LOADED     =
		getPrefix() + "broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED =
		getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_EXPANDED   = 
		getPrefix() + "broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_PLAYLIST_SAVED      = 
		getPrefix() + "broadcast.PLAYLIST_SAVED";
	public static final String ACTION_ERROR               =
		getPrefix() + "broadcast.ERROR";
	
	public static final String EXTRA_FILENAME               =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID            =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING   =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_MAX_AGE_MILLISECS      =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID           =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID          =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID    =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID     =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_STATUS                 =
		"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; it is used only when a load intent lacks
	 * EXTRA_MAX_AGE_MILLISECS.
	 */
	public static final long DEFAULT_MAX_AGE_MILLISECS      = 24 * 60 * 60 * 1000;
	
	
	/**
	 * Static so the playlist stays reachable between requests and from the static accessors,
	 * independent of the service instance.
	 */
	private static Playlist currentPlaylist;
	
	// cancelled and loader are used if the service is cancelled by ACTION_CANCEL
	private volatile Playlist.PlaylistLoader loader;
	private volatile boolean cancelled;
	/**
	 * Created for each expand request; cancel() may be called on it from the main thread while
	 * addTracks runs on the worker, hence volatile.
	 */
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Last value given to setStatus; broadcasts copy its name into EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;;
	

	public Audioplayer_1598784131_97da6fd8fb_PlaylistManager() {
		super("Audioplayer_1598784131_97da6fd8fb_PlaylistManager");
	}
	
	
	/**
	 * Returns UNKNOWN when no status has been stored yet; otherwise it parses the enum name that
	 * putStatusPref wrote to the same preferences file.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.
				getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784131_97da6fd8fb.PlaylistManager",
						Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(
					prefs.getString(
							"STATUS",
							PlaylistStatus.UNKNOWN.name()
					)
			);
		}
		return status;
	}
	
	
	/**
	 * Reflects only the last stored status, so it turns false as soon as setStatus writes any
	 * later value such as FRESH or ERROR_LOADING.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return
			status == PlaylistStatus.LOADING ||
			status == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return
			status == PlaylistStatus.SAVING ||
			status == PlaylistStatus.EXPANDING;
	}
	
	
	/**
	 * A max age of 0 makes loadPlaylist accept the file whatever its timestamp.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598784131_97da6fd8fb_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
		
		return intent;
	}
	
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Needs the service context, so it is obtained here rather than in the constructor.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Written first so isLoadingOrExpanding reports true while the file is read.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.
						getStringExtra(EXTRA_FILENAME);
				long maxAgeMillis = intent.
						getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						             DEFAULT_MAX_AGE_MILLISECS);				
				// A null or empty filename is not loaded and ends as ERROR_LOADING.
				if (filename != null && ! "".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					
					// No broadcast of ACTION_PLAYLIST_LOADED if the service, the loader or the
					// expander was cancelled.
					if (cancelled ||
						(loader != null && loader.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}
					
					// A null result means not found, stale or failed; loadPlaylist has already
					// stored which one in status.
					if (playlist != null) {
						if (playlist != null) {
							Intent intentBroadcast = new Intent();
							intentBroadcast.setAction(ACTION_PLAYLIST_LOADED);
							intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before the broadcast so receivers that call
							// getCurrentPlaylist see the new playlist.
							currentPlaylist = playlist;
							intentBroadcast.putExtra(EXTRA_FILENAME, filename);
							intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(intentBroadcast);
						}
					} else {
						Intent intentBroadcast = new Intent();
						intentBroadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
						intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Lets receivers tell apart, for example, STALE from NOT_FOUND.
						intentBroadcast.putExtra(EXTRA_STATUS, status.name());
						intentBroadcast.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(intentBroadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}				 
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				final Playlist playlist = currentPlaylist;
				// There is nothing to expand until a load or setCurrentPlaylist has provided a
				// playlist.
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				final String playlistId = playlist.id;
				Playlist expandedPlaylist = null;
				boolean saveAfterExpanding = false;
				// Each resource id defaults to 0 when the extra is absent.
				int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename still passes this check, and savePlaylist then rejects it with
				// ERROR_SAVING.
				if (! "".equals(saveFilename)) {
					saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				}
				
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				} else {
					Resources res = getResources();
					if (res != null) {
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
						if (expander != null) {
							// The four arrays are passed together to addTracks, which receives the
							// matching file name, title, description and type arrays.
							String[] fileNames = res.getStringArray(filesResId);
							String[] titles = res.getStringArray(titlesResId);
							String[] descs = res.getStringArray(descriptionsResId);
							String[] trackTypes = res.getStringArray(trackTypesResId);
							
							// Set expander attributes from the playlist attributes
							expander.category = playlist.category;
							expander.author = playlist.author;
							expander.description = playlist.description;
							expander.artwork = playlist.artwork;
							
							expandedPlaylist = expander.addTracks(fileNames, titles, descs, trackTypes)
								.build();
						}
					}
				}
				
				// The expander can be cancelled from onStartCommand while addTracks() runs, so this
				// is checked before the result is accepted.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				} else if (expandedPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				AudioService.onPlaylistExpanded(playlist);
				if (expandedPlaylist != null) {
					Intent intentBroadcast = new Intent();
					intentBroadcast.setAction(ACTION_PLAYLIST_EXPANDED);
					intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// Replaces the current playlist so a later ACTION_SAVE writes the expanded
					// version.
					currentPlaylist = expandedPlaylist;
					intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
					broadcaster.sendBroadcast(intentBroadcast);
				}
				// Reuses the save path, including its own SAVED or error broadcast.
				if (saveAfterExpanding)
					savePlaylist(expandedPlaylist, saveFilename);
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever currentPlaylist holds when the request is processed, which may be
				// null and then yields ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				String filename = intent.
						getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
		}
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread when the intent arrives, so a cancel reaches a job already
		// running on the worker. The cancel intent is still passed to super and queued, but
		// onHandleIntent has no branch for it and ignores it.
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
				
				// The worker checks the cancelled flag and the cancelled loader or expander once
				// its current step returns.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	@Override
	public void onDestroy() {
		// While saving, the loader field holds the save loader, so it is not marked cancelled
		// here.
		if (status != PlaylistStatus.SAVING) {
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
	 * Returns the playlist only when loading succeeds and the file is fresh enough; otherwise it
	 * returns null. After a cancel the status is left as is, and the caller sets
	 * CANCELLED_LOADING.
	 */
	private Playlist loadPlaylist (String filename, long maxAgeMillis) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				long t0 = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed())
						setStatus(PlaylistStatus.ERROR_LOADING);
					return null;
				}
				// t0 is taken before load. A timestamp 1,000 ms earlier gives age 1000, which
				// passes a max of 86,400,000. A timestamp after t0 gives a negative age, which is
				// rejected unless maxAgeMillis <= 0.
				long age = t0 - loader.timestamp;
				if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				} else {
					setStatus(PlaylistStatus.STALE);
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
	
	
	private void savePlaylist (Playlist playlist, String filename) {
		// An invalid request is reported at once as ERROR_SAVING, with the filename attached if it
		// has one.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		// The save also uses the shared loader field, which is why onDestroy checks for SAVING.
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
	
	
	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}
	
	
	private void putStatusPref(String key, PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(
				"com.bravorio.lguacehterbaruoffln.Audioplayer_1598784131_97da6fd8fb.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so readStatus called right afterwards sees the new
				// value.
				editor.commit();
			}
		}
	}
	
	
	/**
	 * Keeps the field and the stored preference in step; every status change in this class goes
	 * through here.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatusPref("STATUS", status);
	}
	
	
	/**
	 * EXTRA_STATUS carries the status set just before the call, for example CANCELLED_EXPANDING.
	 * The filename and playlist id extras are added only when non-null.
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
	
	
}
