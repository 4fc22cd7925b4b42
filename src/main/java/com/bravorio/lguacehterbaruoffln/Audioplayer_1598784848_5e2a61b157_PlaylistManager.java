/*
 * Runs playlist loading, track expansion and saving as queued jobs on one background worker
 * thread, one intent at a time. Each job stores its progress as a PlaylistStatus in private shared
 * preferences, where static helpers such as getStatus and isLoading can read it from any context.
 * Each job reports its outcome through local broadcasts. A successful load or expand replaces the
 * static current playlist, and the expand and save jobs work on that playlist, so one must be in
 * place before either can succeed. Cancel requests skip the queue through onStartCommand and flag
 * the running loader or expander.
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

public class Audioplayer_1598784848_5e2a61b157_PlaylistManager extends IntentService
{
	/**
	 * Shared by every instance of the service and by callers through the static getter and setter,
	 * and replaced after each successful load or expand.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Read and written both by the worker thread and by onStartCommand and onDestroy on the main
	 * thread, hence volatile. It holds the loader of the current load, or of the current save
	 * after savePlaylist.
	 */
	private volatile Playlist.PlaylistLoader playlistFile;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set only by a cancel request and never cleared in this class, so it stays set for the rest
	 * of this service instance's life.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status; setStatus keeps it in step with the stored value, and the
	 * error and not-loaded broadcasts send its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Names the preferences file and, with a trailing dot, forms the prefix of every action and
	 * broadcast name below.
	 */
	private static final String PREFS_NAME = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598784848_5e2a61b157.PlaylistManager";
	private static final String PREFIX = PREFS_NAME + ".";
	private static final String EXTRA_PREFIX = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	private LocalBroadcastManager broadcastManager;

	private static final String ACTION_LOAD = PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = PREFIX + "action.SAVE";
	private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

	private static final String PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String ERROR = PREFIX + "broadcast.ERROR";

	private static final String STATUS = "STATUS";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	public Audioplayer_1598784848_5e2a61b157_PlaylistManager()
	{
		super("Audioplayer_1598784848_5e2a61b157_PlaylistManager");

		return;
	}

	static Intent getLoadIntent(Context context, String playlistFile)
	{
		Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598784848_5e2a61b157_PlaylistManager.class);

		loadIntent.putExtra(EXTRA_FILENAME, playlistFile);

		// A max age of zero or less makes loadPlaylist accept the file whatever its timestamp, so
		// intents from this helper never end as STALE.
		loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);

		return loadIntent;
	}

	/**
	 * Returns the parsed playlist only when the file loaded without failure or cancellation and is
	 * young enough. Otherwise it returns null, with the reason left in status except after a
	 * cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist playlist = null;

		playlistFile = new Playlist.PlaylistLoader();

		if (playlistFile != null)
		{
			long ldTime = (long) 0;

			try
			{
				ldTime = System.currentTimeMillis();

				playlistFile.load(this, filename);

				// A cancelled load leaves the status at LOADING and returns null.
				if (playlistFile.isCancelled() == false && playlistFile.hasFailed() == false)
				{
					// Age counts from the loader's timestamp to the moment the load began. With
					// maxAge 86,400,000 (one day), a file stamped 90,000,000 ms earlier gives
					// STALE. A timestamp in the future gives a negative age, which is also STALE
					// unless maxAge is zero or less.
					long age = ldTime - playlistFile.timestamp;

					if ((maxAge <= (long) 0) || (age >= (long) 0 && age <= maxAge))
					{
						playlist = playlistFile.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
						// AudioService hears of the playlist here, before onHandleIntent has
						// checked for cancellation or sent any broadcast.
						AudioService.onPlaylistLoaded(playlist);
					}
					else
						setStatus(PlaylistStatus.STALE);
				}
				else if (playlistFile.hasFailed() == true)
					setStatus(PlaylistStatus.ERROR_LOADING);
			}
			catch (FileNotFoundException fnfe)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();

				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Reads the stored status rather than an instance field, so callers without a service instance
	 * see the last state any job wrote. The result is UNKNOWN when nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = null;

		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if (preferences != null)
		{
			if (preferences.contains(STATUS))
				status = PlaylistStatus.valueOf(preferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	public static String getPrefix()
	{
		return PREFIX;
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;

		return;
	}

	/**
	 * Like isSaving and isExpanding, this takes its answer from the stored status, so it reflects
	 * the last job even after the service has stopped. EXPANDING counts as both loading and
	 * saving.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		status = getStatus(context);

		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		status = getStatus(context);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		status = getStatus(context);

		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Updates the field first and then the preferences, so broadcasts sent afterwards and any
	 * getStatus call see the same value.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;

		persistStatus(STATUS, status);
	}

	private void persistStatus(String key, PlaylistStatus status)
	{
		SharedPreferences preferences = null;
		SharedPreferences.Editor editor = null;

		preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if (preferences != null)
		{
			editor = preferences.edit();

			if (editor != null)
			{
				editor.putString(key, status.name());
				// commit writes synchronously, so the new status is stored before the job moves on
				// to broadcasting.
				editor.commit();
			}
		}

		return;
	}

	/**
	 * Callers pass the playlist id as playlistTitle. The filename and id extras are left out when
	 * null, so receivers cannot count on them.
	 */
	private void broadcastError(String filename, String playlistTitle)
	{
		Intent intent = new Intent();

		intent.setAction(ERROR);

		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_STATUS, this.status.name());

		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);

		if (playlistTitle != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistTitle);

		broadcastManager.sendBroadcast(intent);

		return;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Broadcasts sent through this manager go only to receivers inside this app's process.
		broadcastManager = LocalBroadcastManager.getInstance(this);

		return;
	}

	@Override
	public void onDestroy()
	{
		// While saving, the loader that savePlaylist reuses is left alone, so tearing down the
		// service does not mark a save in progress as cancelled.
		if (this.status != PlaylistStatus.SAVING)
		{
			if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning()))
				playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();

		super.onDestroy();

		return;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent broadcastIntent = null;
		String action = null;
		String filename = null;
		String playlistId = null;
		long maxAge = 0;
		Playlist playlist = null;

		if (intent != null)
		{
			action = intent.getAction();

			if (ACTION_LOAD.equals(action) == true)
			{
				// LOADING is stored before the filename is checked, so isLoading reports true for
				// the whole job.
				setStatus(PlaylistStatus.LOADING);

				if (intent.hasExtra(EXTRA_FILENAME) == true)
					filename = intent.getStringExtra(EXTRA_FILENAME);

				// The one-day default (24 × 60 × 60 × 1000 = 86,400,000 ms) applies only when the
				// extra is absent.
				maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

				if (filename != null && "".equals(filename) == false)
				{
					playlist = loadPlaylist(filename, maxAge);
					// Send the loaded broadcast only in case the manager hasn't been cancelled in the meantime
					if (cancelled == false
						&& (playlistFile == null || playlistFile.isCancelled() == false)
						&& (playlistExpander == null || playlistExpander.isCancelled() == false))
					{
						if (playlist != null)
						{
							if (playlist != null)
							{
								broadcastIntent = new Intent();

								broadcastIntent.setAction(PLAYLIST_LOADED);

								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

								currentPlaylist = playlist;

								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

								broadcastManager.sendBroadcast(broadcastIntent);
							}
						}
						else
						{
							broadcastIntent = new Intent();

							broadcastIntent.setAction(PLAYLIST_NOT_LOADED);

							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// Carries the status loadPlaylist left: STALE, NOT_FOUND or
							// ERROR_LOADING.
							broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());

							broadcastIntent.putExtra(EXTRA_FILENAME, filename);

							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
					else
					{
						// Reached when a cancel arrived during the load; this case goes out as an
						// error broadcast rather than as not-loaded.
						setStatus(PlaylistStatus.CANCELLED_LOADING);

						broadcastError(filename, null);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);

					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action) == true)
			{
				int filesResId = 0;
				int titlesResId = 0;
				int descriptionsResId = 0;
				int trackTypesResId = 0;
				boolean saveAfterExpand = false;
				String playlistFileName = null;
				String[] files = null;
				String[] titles = null;
				String[] descriptions = null;
				String[] trackTypes = null;
				Resources resources = null;

				// Expansion needs a current playlist; without one the job ends at once with
				// ERROR_EXPANDING and an error carrying neither filename nor id.
				setStatus(PlaylistStatus.EXPANDING);

				if (currentPlaylist != null)
				{
					playlistId = currentPlaylist.id;

					if (intent.hasExtra(EXTRA_FILES_RES_ID) == true)
						filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);

					if (intent.hasExtra(EXTRA_TITLES_RES_ID) == true)
						titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);

					if (intent.hasExtra(EXTRA_DESCRIPTIONS_RES_ID) == true)
						descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);

					if (intent.hasExtra(EXTRA_TRACK_TYPES_RES_ID) == true)
						trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					if (intent.hasExtra(EXTRA_FILENAME) == true)
						playlistFileName = intent.getStringExtra(EXTRA_FILENAME);

					// A missing filename passes this test as null; if saving was requested,
					// savePlaylist then reports ERROR_SAVING after the expand.
					if ("".equals(playlistFileName) == false && intent.hasExtra(EXTRA_SAVE_AFTER_EXPANDING) == true)
						saveAfterExpand = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					// A cancel that arrived before this point ends the job before any resources
					// are read.
					if (cancelled == true)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, currentPlaylist.id);

						return;
					}
					else if (currentPlaylist != null)
					{
						resources = getResources();

						if (resources != null)
						{
							playlist = null;

							// The expander starts from the current playlist's id and name and
							// copies its metadata, then adds the tracks listed in the four string
							// arrays.
							playlistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);

							if (playlistExpander != null)
							{
								files = resources.getStringArray(filesResId);
								titles = resources.getStringArray(titlesResId);
								descriptions = resources.getStringArray(descriptionsResId);
								trackTypes = resources.getStringArray(trackTypesResId);

								playlistExpander.description = currentPlaylist.description;
								playlistExpander.category = currentPlaylist.category;
								playlistExpander.author = currentPlaylist.author;
								playlistExpander.artwork = currentPlaylist.artwork;

								playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
						else
							playlist = null;
					}
					else
						playlist = null;

					if (playlistExpander != null && playlistExpander.isCancelled() == true)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, playlistId);
					}
					else if (playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						// AudioService receives the playlist as it was before expansion, because
						// currentPlaylist is swapped for the expanded one only below.
						AudioService.onPlaylistExpanded(currentPlaylist);

						if (playlist != null)
						{
							broadcastIntent = new Intent();

							broadcastIntent.setAction(PLAYLIST_EXPANDED);

							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

							currentPlaylist = playlist;

							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

							broadcastManager.sendBroadcast(broadcastIntent);
						}

						// The save runs on this same worker thread after the expanded broadcast,
						// so the status moves from EXPANDED to SAVING and then to SAVED or
						// ERROR_SAVING.
						if (saveAfterExpand == true)
							savePlaylist(playlist, playlistFileName);
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);

						broadcastError(null, playlistId);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);

					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action) == true)
			{
				setStatus(PlaylistStatus.SAVING);

				if (intent.hasExtra(EXTRA_FILENAME) == true)
					filename = intent.getStringExtra(EXTRA_FILENAME);

				// Saves the static current playlist; if none is set, savePlaylist reports
				// ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action) == true)
			{
				/*
				 * Nothing to do; cancelling is handled in onStartCommand
				 * so that it takes effect without waiting in the intent queue
				 */
			}
		}

		return;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on the main thread before the intent joins the worker queue, so a cancel can reach
		// a job that is already running.
		if (intent != null)
		{
			if (ACTION_CANCEL.equals(intent.getAction()) == true)
			{
				cancelled = true;

				if (playlistFile != null)
					playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;

				if (playlistExpander != null)
					playlistExpander.cancel();

				// The stop is requested at once, but the cancel intent still goes to super and is
				// queued, where onHandleIntent does nothing with it.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A save succeeds when save returns without an IOException; SAVED is then stored and
	 * broadcast. A null playlist, a null or empty filename, or an IOException each lead to
	 * ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		boolean result = false;

		if (playlist != null && filename != null && "".equals(filename) == false)
		{
			setStatus(PlaylistStatus.SAVING);

			// Replaces the loader field, so a later cancel or onDestroy acts on this save's
			// loader.
			playlistFile = new Playlist.PlaylistLoader(playlist);

			if (playlistFile != null)
			{
				try
				{
					playlistFile.save(this, filename);

					result = true;
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}

		if (result == false)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);

			broadcastError(filename, null);
		}

		return;
	}

	private void broadcastSaved(String filename)
	{
		Intent intent = new Intent();

		intent.setAction(PLAYLIST_SAVED);

		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_FILENAME, filename);

		broadcastManager.sendBroadcast(intent);

		return;
	}
}
