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
 * Runs each LOAD, EXPAND and SAVE intent one at a time on a worker thread. Progress is stored in
 * shared preferences so other components can read it through getStatus() and the is*() helpers.
 */
public class AudioplayerPlaylistManager extends IntentService
{

	public AudioplayerPlaylistManager()
	{
		super("Audioplayer_1598784014_323e9ff370_PlaylistManager");
	}

	private volatile Playlist.PlaylistExpander playlistExpander;
	private volatile Playlist.PlaylistLoader playlistLoader;
	/**
	 * Volatile because onStartCommand() and onDestroy() run on the main thread while
	 * onHandleIntent() runs on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;

	/**
	 * Static so the loaded playlist outlives this service instance, which stops once its queue is
	 * empty. EXPAND and SAVE act on whatever is stored here.
	 */
	private static Playlist currentPlaylist;

	// Intent actions
	public static final String ACTION_LOAD = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.action.CANCEL";

	// Intent extras
	public static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";

	// Intent broadcasts
	public static final String BROADCAST_PLAYLIST_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager.broadcast.ERROR";

	// Broadcast extras
	public static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

	private static final String STATUS_PREF = "com.example.lguacehterbaruoffln.Audioplayer_1598784014_323e9ff370.PlaylistManager";
	private static final String CURRENT_STATUS_KEY = "STATUS";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before widening to long. It is used
	 * only when the intent has no max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;  // 24hrs


	public static String getActionPrefix()
	{
		return STATUS_PREF + ".";
	}


	static Intent createLoadIntent(Context context, String filename)
	{
		// Form the load intent with necessary action and extra params
		Intent intent = new Intent(
				ACTION_LOAD,
				null,
				context,
				AudioplayerPlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist(), so loads started from
		// this intent never report STALE.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}


	static PlaylistStatus getStatus(android.content.ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(STATUS_PREF, Context.MODE_PRIVATE);
		if (prefs != null
			&& prefs.contains(CURRENT_STATUS_KEY))
		{
			// The stored text must match a PlaylistStatus constant name, or valueOf throws
			// IllegalArgumentException. Renaming a constant breaks reading a previously saved
			// status.
			status = PlaylistStatus.valueOf(prefs.getString(CURRENT_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}


	static void setCurrentPlaylist(Playlist currentPlaylist)
	{
		AudioplayerPlaylistManager.currentPlaylist = currentPlaylist;
	}


	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}


	/**
	 * @param context	Context used to read the stored status
	 * @return	True if a playlist is being loaded or expanded (otherwise false)
	 */
	static boolean isLoading(android.content.ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		// EXPANDING counts as loading too.
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}


	static boolean isExpanding(android.content.ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}


	static boolean isSaving(android.content.ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}


	@Override
	public void onCreate()
	{
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}


	/**
	 * Runs on the main thread as soon as the intent arrives, so a cancel reaches the current
	 * loader or expander while onHandleIntent() is still busy. The cancel intent is still queued
	 * by the super call and does nothing there.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Check to see if the incoming Intent is a request to cancel asynchronous
		// loading or expanding of a playlist
		if (intent != null
			&& ACTION_CANCEL.equals(
					intent.getAction()))
		{
			// Set the cancelled flag
			cancelled = true;

			// Cancel loading and expanding if they're in progress
			if (playlistLoader != null) {
				playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			
			// Stop this service
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * Loading is cancelled only when status is not SAVING, because savePlaylist() reuses the
	 * playlistLoader field. An active expander is always cancelled.
	 */
	@Override
	public void onDestroy()
	{
		// Make sure we cancel any asynchronous loading or expanding
		// (loading is left alone while saving)
		if (status != PlaylistStatus.SAVING
			&& playlistLoader != null
			&& (playlistLoader.isPending()
				|| playlistLoader.isRunning()))
		{
			playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (playlistExpander != null
			&& (playlistExpander.isPending()
				|| playlistExpander.isRunning()))
		{
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * This method is invoked asynchronously by startService() when an
	 * Intent of type ACTION_LOAD, ACTION_EXPAND or ACTION_SAVE is received, as
	 * indicated by the incoming Intent type parameter.
	 * @param intent	Indicates whether to load, expand or save a playlist
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// Status is set before the filename check, so an empty filename moves it from
				// LOADING to ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);

				String filename =
					intent.getStringExtra(EXTRA_FILENAME);
				// The 24-hour default applies only without the extra; createLoadIntent() always
				// sends 0.
				long maxAgeMillisecs =
					intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS);

				if (filename == null
					|| "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				// Load the playlist from the file
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation wins over a loaded result. Status is overwritten with
				// CANCELLED_LOADING and the playlist is dropped, even if loadPlaylist() already
				// set FRESH.
				if (cancelled
					|| (playlistLoader != null
						&& playlistLoader.isCancelled())
					|| (playlistExpander != null
						&& playlistExpander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if (playlist == null)
				{
					// Failed to load the playlist: send a broadcast to
					// notify other components
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// EXTRA_STATUS tells receivers why: NOT_FOUND, STALE or ERROR_LOADING.
					broadcast.putExtra(EXTRA_STATUS, status.name());
					broadcast.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcast);
					return;
				}
				else if (playlist != null)
				{
					// Format the successfully loaded playlist into a broadcast
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);

					// Define the successfully loaded playlist object
					setCurrentPlaylist(playlist);

					// Only the id is broadcast. Receivers fetch the playlist through
					// getCurrentPlaylist(), which is set just above, before sending.
					broadcast.putExtra(EXTRA_FILENAME, filename);
					broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

					// Broadcast the loaded playlist
					broadcastManager.sendBroadcast(broadcast);
					return;
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// The playlist to expand is kept in the static
				// currentPlaylist field
				Playlist pl = getCurrentPlaylist();

				// Make sure there's a playlist to expand
				if (pl == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// The id is taken before expansion so every later error broadcast names the
				// playlist that was requested.
				final String playlistId = pl.id;

				Playlist expandedPlaylist = null;

				// All four array ids must be supplied. The default 0 is not a valid resource id,
				// and getStringArray() throws Resources.NotFoundException for it.
				final int filesResId =
					intent.getIntExtra(
							EXTRA_FILES_RES_ID,
							0);
				final int titlesResId =
					intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);

				final int descriptionsResId =
					intent.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0);

				final int trackTypesResId =
					intent.getIntExtra(
						EXTRA_TRACK_TYPES_RES_ID, 0);

				final String filename =
					intent.getStringExtra(EXTRA_FILENAME);

				// Only an empty filename disables saving here. A null filename with the flag set
				// reaches savePlaylist(), which reports ERROR_SAVING after a successful expansion.
				final boolean saveAfterExpanding =
					!"".equals(filename)
					&& intent.getBooleanExtra(
							EXTRA_SAVE_AFTER_EXPANDING, false);

				// Check to see if we're cancelled
				if (cancelled) {
					// Only the flag is checked because this intent's expander has not been created
					// yet.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, pl.id);
					return;
				}

				// Expand the playlist using the resIds, and update status
				// accordingly
				else
				{
					final Resources resources = getResources();
					if (resources != null)
					{
						// Create an expander for the current playlist
						playlistExpander = new Playlist.PlaylistExpander(pl.id, pl.name);
						// The expander is kept in the field, not just locally, so onStartCommand()
						// and onDestroy() can cancel it mid-expansion.
						final Playlist.PlaylistExpander expander = playlistExpander;
						if (expander != null)
						{
							// Expand the playlist items
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descr = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);

							// The expander is built from id and name only, so the remaining
							// metadata is copied from the loaded playlist.
							expander.description = pl.description;
							expander.artwork = pl.artwork;
							expander.author = pl.author;
							expander.category = pl.category;

							expandedPlaylist = expander
									.addTracks(files, titles, descr, trackTypes)
									.build();
						}	
					}
				}

				// Check to see if we were cancelled while expanding.
				if (playlistExpander != null
					&& (playlistExpander.isCancelled())) {
					// Checked before the null result, so a cancelled expansion reports
					// CANCELLED_EXPANDING rather than ERROR_EXPANDING.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}

				// Broadcast an error if expansion failed
				else if (expandedPlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
				else
				{
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(pl);

					if (expandedPlaylist != null)
					{
						// Format the expanded playlist in a broadcast
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);

						// Define the successfully expanded playlist object
						setCurrentPlaylist(expandedPlaylist);

						// The expanded playlist replaces the stored one before the broadcast, so
						// receivers reading getCurrentPlaylist() get the expanded version.
						broadcast.putExtra(
								EXTRA_PLAYLIST_ID,
								expandedPlaylist.id);
						broadcastManager.sendBroadcast(broadcast);
					}

					// Optionally save expanded playlist to file
					if (saveAfterExpanding)
					{
						// Saving moves the status on to SAVING and then SAVED or ERROR_SAVING, so
						// EXPANDED is not the final stored status. It also replaces
						// playlistLoader.
						savePlaylist(expandedPlaylist, filename);
					}

				}

				return;
			}
			else if (ACTION_SAVE.equals(action))
			{
				// With no current playlist or no filename, savePlaylist() ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				// Save a playlist to the indicated filename
				savePlaylist(
						getCurrentPlaylist(),
						intent.getStringExtra(EXTRA_FILENAME));

				return;
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand()
			}
		}
	}


	/**
	 * Load the playlist from the indicated file using a PlaylistLoader and update
	 * the status.
	 * @param filename	Name of the playlist file
	 * @param maxAgeMillisecs	Maximum age of the stored playlist (0 for no limit)
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist playlist = null;
		// Stored in the field before load() so a cancel from the main thread can mark it CANCELLED
		// mid-load.
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null)
		{
			// FileNotFoundException extends IOException, so its catch must stay before the general
			// one.
			try
			{
				// Record the time before loading
				final long startTime = System.currentTimeMillis();

				// Load the playlist from the file
				playlistLoader.load(this, filename);

				// Make sure the playlist wasn't cancelled while loading.
				if (playlistLoader.isCancelled()
					|| playlistLoader.hasFailed())
				{
					// nothing to do: no playlist is returned
					if (playlistLoader.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
				else
				{
					// Age is measured from when loading began, so time spent loading does not
					// count. Example: a timestamp 1,000 ms before start gives age 1,000, which is
					// fresh under an 86,400,000 limit. A timestamp after start gives a negative
					// age, which is treated as stale. A max age of 0 or less skips the check.
					long playlistAge = startTime - playlistLoader.timestamp;

					// Make sure the playlist is within its expiration date
					// (if one is set) before using it.
					if (maxAgeMillisecs > 0
						&& (playlistAge < 0
								|| playlistAge > maxAgeMillisecs))
					{
						// No playlist is returned, so the caller broadcasts NOT_LOADED with STALE.
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						// Create a Playlist from the loaded data
						playlist = playlistLoader.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);

						AudioService.onPlaylistLoaded(playlist);
					}
				}
			}
			catch (FileNotFoundException t)
			{
				// Indicate the file wasn't found
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();

				// Indicate we encountered a general error.
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		// Return a Playlist on success
		return playlist;
	}


	/**
	 * Save the playlist to a file of the indicated name and update status.
	 * @param filename The name of the file to store the playlist
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist, null filename or empty filename ends in ERROR_SAVING and an error
		// broadcast before any loader is created.
		if (playlist == null
			|| filename == null
			|| "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// Replaces any loader from an earlier load. onDestroy() leaves it running while status is
		// SAVING.
		playlistLoader = new Playlist.PlaylistLoader(playlist);
		if (playlistLoader == null) {
			return;
		}
		try {
			playlistLoader.save(this, filename);

			// Update the status
			setStatus(PlaylistStatus.SAVED);

			// Broadcast the result indicating the playlist file has been saved.
			broadcastPlaylistSaved(filename);
		}
		catch (IOException e) {
			e.printStackTrace();

			// Update the status
			setStatus(PlaylistStatus.ERROR_SAVING);

			// Broadcast the error result
			broadcastError(filename, null);
		}
	}


	/**
	 * Set the current status
	 */
	private void setStatus(PlaylistStatus status)
	{
		// Both the field and the preference are updated. The field feeds broadcast extras and the
		// preference feeds getStatus().
		this.status = status;
		saveStatus(CURRENT_STATUS_KEY, status);
	}


	/**
	 * Broadcast a result after the indicated playlist has been saved to a file with
	 * the indicated filename.
	 */
	private void broadcastPlaylistSaved(String filename)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcast);
	}


	/**
	 * Save the status of the playlist into shared preferences
	 * so it can be read through getStatus().
	 */
	private void saveStatus(String key, PlaylistStatus status)
	{
		SharedPreferences prefs = getSharedPreferences(STATUS_PREF, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(key, status.name());
				// commit() writes synchronously, so getStatus() sees the new value as soon as
				// setStatus() returns.
				editor.commit();
			}
		}
	}


	/**
	 * Broadcast an error
	 *
	 * @param filename		Name of file that was used
	 */
	private void broadcastError(String filename, String playlistId)
	{
		// EXTRA_STATUS is the status at the time of the call, so callers set the status first.
		// Filename and id extras are added only when non-null.
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(
				EXTRA_STATUS,
				status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcast);
	}
}
