/*
 * Runs playlist load, expand and save requests one at a time on the service's worker thread, and
 * reports each outcome as a local broadcast. The static currentPlaylist links the steps: a
 * successful load or expand replaces it, and expand and save read it. Every step records a
 * PlaylistStatus in a volatile field and in shared preferences, so the static readStatus helpers
 * can check progress from elsewhere. Cancel requests are handled in onStartCommand on the main
 * thread, which sets a flag and cancels the active loader or expander. onHandleIntent checks these
 * after the work returns. An expand request can go straight on to a save when it carries a
 * filename and the save flag.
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
 * An {@link IntentService} subclass for handling load, expand and save requests for playlists asynchronously.
 */

public class Audioplayer_1598791342_1519b5dbe7_PlaylistManager extends IntentService {

	/**
	 * Actions matched in onHandleIntent and onStartCommand; only the load intent is built in this
	 * class, by createLoadIntent.
	 */
	private static final String ACTION_LOAD_PLAYLIST = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL_PLAYLIST = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.action.CANCEL";
	/**
	 * Actions of the broadcasts sent through the local broadcaster; receivers get the filename,
	 * playlist id or status name as extras.
	 */
	private static final String BROADCAST_ERROR = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * Extra keys used both in request intents and in outgoing broadcasts; EXTRA_STATUS holds a
	 * PlaylistStatus constant name.
	 */
	private static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	/**
	 * Volatile because onDestroy and broadcastError may read it on the main thread while the
	 * worker thread writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * setStatus saves the status name under this file and key, so readStatus works without a
	 * service instance.
	 */
	private static final String PREFS_NAME = "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";

	/**
	 * Static, so the playlist outlives the service instance between requests.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy cancel these from the main thread while the
	 * worker thread uses them.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private LocalBroadcastManager broadcaster;
	/**
	 * Set only by a cancel request and never reset, so it holds for the rest of this instance's
	 * life.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1598791342_1519b5dbe7_PlaylistManager() {

		super("Audioplayer_1598791342_1519b5dbe7_PlaylistManager");

	}

	/**
	 * Prefix shared by the action and broadcast strings above; the extra keys use a different
	 * prefix.
	 */
	public static String getActionPrefix() {

		return "com.example.lguacehterbaruoffln.Audioplayer_1598791342_1519b5dbe7.PlaylistManager.";

	}

	static Playlist getCurrentPlaylist() {

		return currentPlaylist;

	}

	static void setCurrentPlaylist(Playlist p) {

		currentPlaylist = p;

	}

	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist. Without the extra,
	 * onHandleIntent assumes one day.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		
		Intent intent = new Intent(ACTION_LOAD_PLAYLIST, null, context, Audioplayer_1598791342_1519b5dbe7_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// No max age: always load the playlist, even if there's a stale version.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
		return intent;
		
	}

	static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {

		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// setStatus only ever stores name(), so valueOf gets a valid constant name; with no file
		// or key the result stays UNKNOWN.
		if (prefs != null && prefs.contains(STATUS_KEY)) {
			result = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return result;

	}

	static boolean isExpanding(final ContextWrapper contextWrapper) {

		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;

	}

	/**
	 * EXPANDING counts as loading here and also as saving in isSaving.
	 */
	static boolean isLoading(final ContextWrapper contextWrapper) {

		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;

	}

	static boolean isSaving(final ContextWrapper contextWrapper) {

		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;

	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Created before any request runs, because every branch of onHandleIntent sends through
		// it.
		broadcaster = LocalBroadcastManager.getInstance(this);

	}
	
	@Override
	public void onDestroy() {

		// While SAVING, the loader is the one writing the file, so it is not marked cancelled; an
		// expander is cancelled whatever the status.
		if (status != PlaylistStatus.SAVING) {
			Playlist.PlaylistLoader currLoader = loader;
			if (currLoader != null && (currLoader.isPending() || currLoader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		Playlist.PlaylistExpander currExpander = expander;
		if (currExpander != null && (currExpander.isPending() || currExpander.isRunning())) {
			currExpander.cancel();
		}
		super.onDestroy();

	}

	/**
	 * Handles requests to load, expand or save a playlist.
	 * @param intent
	 * 	Describes the request.
	 */

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			// A null intent is ignored.
			final String action = intent.getAction();
			// Handle the load case.
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// If no maximum age is given, assume one day.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60 * 60 * 24);
				// A null or empty filename skips loading and reports ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					final Playlist result = loadPlaylist(filename, maxAgeMillisecs);
					// Go on only if nothing was cancelled.
					if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (result != null) {
							// Success: broadcast and set the playlist as current.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced only on success, so after a failed load the earlier
							// playlist stays current.
							currentPlaylist = result;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
							broadcaster.sendBroadcast(broadcastIntent);
						} else {
							// Failure: broadcast that the playlist was not loaded.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Here the status is STALE, NOT_FOUND or ERROR_LOADING.
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcaster.sendBroadcast(broadcastIntent);
						}
					} else {
						// Loading was cancelled.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						// Notify via broadcast receivers.
						broadcastError(filename, null);
					}
				} else {
					// Failure: broadcast error message only. There is no current playlist.
					setStatus(PlaylistStatus.ERROR_LOADING);
					// Notify via broadcast receivers.
					broadcastError(filename, null);
				}
			// Handle the expand case.
			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				// When starting to expand, first persist the status.
				setStatus(PlaylistStatus.EXPANDING);
				// A local copy, so a concurrent setCurrentPlaylist cannot swap the playlist
				// partway through.
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String id = playlist.id;
					Resources res;
					// Missing ids default to 0. getStringArray throws Resources.NotFoundException
					// for an id with no array, such as 0.
					int fileUrlsResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Needs the flag and a filename other than ""; a null filename passes this
					// test, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist result = null;
					// Expanding was cancelled before it started.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else if (playlist != null) {
						res = getResources();
						if (res != null) {
							// The expander is stored in the field so a cancel can reach it. It
							// gets the old id and name here, and the metadata lines below copy the
							// rest.
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
							if (expander != null) {
								// Build the expanded playlist from the resource arrays.
								String[] audioUrls = res.getStringArray(fileUrlsResourceId);
								String[] titles = res.getStringArray(titlesResourceId);
								String[] descriptions = res.getStringArray(descriptionsResourceId);
								String[] trackTypes = res.getStringArray(trackTypesResourceId);
								expander.description = playlist.description;
								expander.author = playlist.author;
								expander.artwork = playlist.artwork;
								expander.category = playlist.category;
								result = expander.addTracks(audioUrls, titles, descriptions, trackTypes).build();
							}
						}
					}
					// Checked after build because a cancel from the main thread can arrive while
					// tracks are being added.
					if (expander != null && expander.isCancelled()) {
						// Expanding was cancelled.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// Notify via broadcast receivers.
						broadcastError(null, id);
					} else {
						if (result != null) {
							// Success: broadcast and set the playlist as current.
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService receives the playlist as it was before expansion;
							// currentPlaylist becomes the expanded result only after this call.
							AudioService.onPlaylistExpanded(playlist);
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = result;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
							broadcaster.sendBroadcast(broadcastIntent);
							// Save if told to do so.
							if (saveAfterExpanding) {
								// savePlaylist moves the status from EXPANDED to SAVING, then to
								// SAVED or ERROR_SAVING, and sends its own broadcast.
								savePlaylist(result, filename);
								return;
							}
						} else {
							// Failure: broadcast error message.
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							// Notify via broadcast receivers.
							broadcastError(null, id);
						}
					}
				} else {
					// No current playlist to expand.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// Notify via broadcast receivers.
					broadcastError(null, null);
				}
			// Handle the save case.
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// savePlaylist sets SAVING again; it reports ERROR_SAVING if there is no current
				// playlist or no filename.
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL_PLAYLIST.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs on the main thread even while a request is busy on the worker, so a cancel takes
		// effect at once instead of waiting in the queue. stopSelf then leads to onDestroy, which
		// cancels again.
		if (intent != null && ACTION_CANCEL_PLAYLIST.equals(intent.getAction())) {
			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		// The cancel intent is still queued for onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Attempts to load a playlist.
	 * @param filename
	 * 	The filename from which to load the playlist.
	 * @param maxAgeMillisecs
	 * 	The maximum age of the saved playlist, or 0 for no limit.
	 * @return
	 * 	The playlist, or null if unable.
	 */

	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {

		// Returns null without changing the status when the loader was cancelled.
		Playlist playlist = null;
		// Stored in the field so onStartCommand and onDestroy can mark it cancelled.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The age is measured from before the load. Example: with maxAge 86,400,000 and a
				// file saved 90,000,000 ms earlier, the status becomes STALE and null is returned.
				// A negative age, from a timestamp in the future, is also stale.
				long startedMillisecs = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long ageMillisecs = startedMillisecs - loader.timestamp;
					if (maxAgeMillisecs > 0 && (ageMillisecs < 0L || ageMillisecs > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfex) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioex) {
				ioex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;

	}

	/**
	 * Attempts to save a playlist.
	 * @param playlist
	 * 	A playlist object.
	 * @param filename
	 * 	A filename under which to save the playlist.
	 */

	private void savePlaylist(final Playlist playlist, final String filename) {

		// Starts as true, so bad input and a failed write both reach the error branch below.
		boolean error = true;
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The loader field is reused to wrap the playlist for writing; onDestroy relies on the
			// SAVING status to leave this loader alone.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				// Only an IOException is caught here; on one, error stays true.
				loader.save(this, filename);
				error = false;
				setStatus(PlaylistStatus.SAVED);
				// Notify via broadcast receivers.
				broadcastPlaylistSaved(filename);
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
		}
		if (error) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			// Notify via broadcast receivers.
			broadcastError(filename, null);
		}

	}

	/**
	 * Updates both copies: the field for broadcastError and onDestroy, and the preferences for the
	 * static readers.
	 */
	private void setStatus(PlaylistStatus status) {

		this.status = status;
		writeStatus(STATUS_KEY, status);

	}

	private void writeStatus(final String key, final PlaylistStatus status) {

		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously on the worker thread, so the status is stored before
				// the broadcast that follows.
				editor.commit();
			}
		}

	}

	/**
	 * Carries only the filename, not the playlist id.
	 */
	private void broadcastPlaylistSaved(final String filename) {

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcastIntent);

	}

	/**
	 * Every error broadcast carries the current status name, so receivers can tell a cancel from a
	 * failure; the filename and id are added only when they are non-null.
	 */
	private void broadcastError(final String filename, final String playlistId) {

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(broadcastIntent);

	}

}
