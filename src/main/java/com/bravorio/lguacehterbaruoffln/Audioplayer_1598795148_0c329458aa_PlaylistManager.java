/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work by each queued intent's action. Cancel intents are handled in onStartCommand
 * on the main thread, which sets volatile flags that the worker checks after each step. Every step
 * records a PlaylistStatus in a field and in private SharedPreferences, so static helpers such as
 * isLoading can read progress from any context. Each outcome goes out as a local broadcast with
 * the filename, playlist id or status name. The static currentPlaylist holds the shared result:
 * load and expand broadcasts store into it, and expand and save read from it.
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

/** An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a single service.  This service loads, expands and saves playlists in the background.
 */
public class Audioplayer_1598795148_0c329458aa_PlaylistManager extends IntentService
{
	/**
	 * Base name for the actions, broadcasts and preferences file; each action and broadcast
	 * appends a suffix, so receivers must match the full composed string.
	 */
	private static final String PLAYLIST_MANAGER = "com.example.lguacehterbaruoffln.Audioplayer_1598795148_0c329458aa.PlaylistManager";
	private static final String ACTION_LOAD = PLAYLIST_MANAGER + ".action.LOAD";
	private static final String ACTION_EXPAND = PLAYLIST_MANAGER + ".action.EXPAND";
	private static final String ACTION_SAVE = PLAYLIST_MANAGER + ".action.SAVE";
	private static final String ACTION_CANCEL = PLAYLIST_MANAGER + ".action.CANCEL";
	
	/**
	 * Intent extra keys; the max-age extra is read as a long and the four resource id extras as
	 * ints defaulting to 0.
	 */
	private static final String FILENAME_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	private static final String MAX_AGE_MILLISECS_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String FILES_RES_ID_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RES_ID_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String SAVE_AFTER_EXPANDING_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * Result broadcasts, sent only through LocalBroadcastManager, so only receivers registered in
	 * this process get them.
	 */
	private static final String PLAYLIST_LOADED_BROADCAST = PLAYLIST_MANAGER + ".broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_SAVED_BROADCAST = PLAYLIST_MANAGER + ".broadcast.PLAYLIST_SAVED";
	private static final String PLAYLIST_NOT_LOADED_BROADCAST = PLAYLIST_MANAGER + ".broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED_BROADCAST = PLAYLIST_MANAGER + ".broadcast.PLAYLIST_EXPANDED";
	private static final String ERROR_BROADCAST = PLAYLIST_MANAGER + ".broadcast.ERROR";

	private static final String STATUS_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	private static final String PLAYLIST_ID_EXTRA = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Shared between the service and callers through the static accessors; replaced whenever a
	 * loaded or expanded playlist is broadcast.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * updates these on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;

    public Audioplayer_1598795148_0c329458aa_PlaylistManager()
    {
        super("Audioplayer_1598795148_0c329458aa_PlaylistManager");
    }
    
	/**
	 * Max age 0 makes loadPlaylist skip its staleness check, so a file of any age is accepted.
	 */
	static Intent createLoadIntent(Context parent, String filename)
	{
        Intent intent = new Intent(ACTION_LOAD, null, parent, Audioplayer_1598795148_0c329458aa_PlaylistManager.class);
        intent.putExtra(FILENAME_EXTRA, filename);
        intent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);
		return intent;
	}
	
	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Counts an expansion as loading too, so a caller waiting for a usable playlist keeps waiting
	 * while tracks are added.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	public static String getKeyPrefix()
	{
		return PLAYLIST_MANAGER + '.';
	}

	/**
	 * Reads the status stored by saveStatus, so it works from any context and still sees the last
	 * state after the service stops; UNKNOWN when nothing was stored. valueOf throws
	 * IllegalArgumentException if the stored text is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = context.getSharedPreferences(PLAYLIST_MANAGER, Context.MODE_PRIVATE);
		if ((pref != null) && pref.contains("STATUS"))
		{
			String status = pref.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			result = PlaylistStatus.valueOf(status);
		}
		return result;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Every broadcast method sends through this field, so it must be set before any intent is
		// handled.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// While SAVING the loader field holds the save started by savePlaylist, so its state is
		// left alone; only a pending or running load is marked cancelled.
		if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning()))
		{
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if ((expander != null) && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(FILENAME_EXTRA);
				// Without the extra the limit is 86,400,000 ms, one day; createLoadIntent always
				// sends 0, which turns the check off.
				long maxAge = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, 86400000L);
				if ((filename != null) && ( ! "".equals(filename)))
				{
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Tested before the null check so a cancelled load reports CANCELLED_LOADING
					// through the error broadcast rather than a not-loaded broadcast.
					if (cancelled || (((loader != null) && loader.isCancelled())) || (((expander != null) && expander.isCancelled())))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}
					if (playlist != null)
					{
						broadcastPlaylistLoaded(filename, playlist);
					}
					else
					{
						// A null result carries the status loadPlaylist set, such as STALE,
						// NOT_FOUND or ERROR_LOADING, in the broadcast's status extra.
						broadcastPlaylistNotLoaded(filename);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				String playlistId = null;
				// Local copy of the shared playlist, so the whole expansion works on one object
				// even if setCurrentPlaylist replaces it meanwhile.
				Playlist max = currentPlaylist;
				if (max != null)
				{
					playlistId = max.id;
					// A missing id extra leaves 0, which is not a valid resource id, so
					// getStringArray would throw Resources.NotFoundException.
					int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
					int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
					int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
					int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
					String filename = intent.getStringExtra(FILENAME_EXTRA);
					// An empty filename turns saving off; a null one still reads the flag, and
					// savePlaylist then rejects it with ERROR_SAVING.
					boolean saveAfterExpanding = ("".equals(filename)) ? false : intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, max.id);
						return;
					}
					else if ((max != null))
					{
						Resources resources = getResources();
						if (resources != null)
						{
							String[] files = null;
							String[] titles = null;
							String[] descriptions = null;
							String[] trackTypes = null;
							// The expander takes the id, name and metadata of the current
							// playlist, then adds the four parallel resource arrays as tracks;
							// build yields the expanded playlist.
							this.expander = new Playlist.PlaylistExpander(max.id, max.name);
							if (expander != null)
							{
								files = resources.getStringArray(filesResId);
								titles = resources.getStringArray(titlesResId);
								descriptions = resources.getStringArray(descriptionsResId);
								trackTypes = resources.getStringArray(trackTypesResId);
								expander.description = max.description;
								expander.author = max.author;
								expander.category = max.category;
								expander.artwork = max.artwork;
								playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// A cancel that arrived through onStartCommand during addTracks or build is
					// reported here instead of a result.
					if (((expander != null) && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
					if (playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the playlist as it was before expansion; the
						// broadcast that follows stores the expanded one in currentPlaylist.
						AudioService.onPlaylistExpanded(max);
						broadcastPlaylistExpanded(playlist);
						if (saveAfterExpanding)
						{
							savePlaylist(playlist, filename);
						}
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
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is current; a null playlist, or a null or empty
				// filename, ends in ERROR_SAVING and an error broadcast.
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(FILENAME_EXTRA);
				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// cancelling is handled in onStartCommand()
			}
		}
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{
    	if (intent != null)
		{
			final String action = intent.getAction();
			// Runs on the main thread as soon as the intent arrives, ahead of the worker queue, so
			// a cancel reaches a load or expansion already in progress.
			if (ACTION_CANCEL.equals(action))
			{
				cancelled = true;
				if (loader != null)
				{
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (expander != null)
				{
					expander.cancel();
				}
				stopSelf();
			}
		}
		// Cancel intents are still queued to onHandleIntent, where they do nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private Playlist loadPlaylist(final String filename, long maxAgeMillis)
	{
		Playlist playlist = null;
		this.loader = new Playlist.PlaylistLoader();
		if (loader != null)
		{
			try
			{
				// Taken before reading so the age is measured from the request time, not from when
				// reading finished.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.hasFailed())
				{
					if (loader.hasFailed())
					{
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					return playlist;
				}
				// Example: with a limit of 86,400,000 ms and a timestamp 90,000,000 ms before now,
				// the age exceeds the limit and STALE is set; a timestamp later than now gives a
				// negative age and is stale too.
				if (maxAgeMillis > 0)
				{
					long date = loader.timestamp;
					long age = now - date;
					long maxAge = maxAgeMillis;
					if ((age < 0) || (age > maxAge))
					{
						setStatus(PlaylistStatus.STALE);
						return playlist;
					}
				}
				playlist = loader.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				AudioService.onPlaylistLoaded(playlist);
			}
			catch (FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		if ((playlist != null) && (filename != null) && ( ! "".equals(filename)))
		{
			setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field; the SAVING status set just before tells onDestroy not to
			// cancel it.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null)
			{
				try
				{
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Reached by every path that did not return after saving: bad arguments or an IOException.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		// The field serves onDestroy and broadcast extras; the preference serves the static
		// readers.
		saveStatus("STATUS", status);
	}
	
	private void saveStatus(String key, PlaylistStatus value)
	{
		SharedPreferences pref = getSharedPreferences(PLAYLIST_MANAGER, Context.MODE_PRIVATE);
		if (pref != null)
		{
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null)
			{
				editor.putString(key, value.name());
				// commit writes synchronously, so the status is stored before the following
				// broadcast goes out and receivers calling readStatus see it.
				editor.commit();
			}
		}
	}
	
	private void broadcastPlaylistLoaded(final String filename, final Playlist playlist)
	{
		if (playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction(PLAYLIST_LOADED_BROADCAST);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Broadcasting also publishes the playlist as currentPlaylist, so receivers can fetch
			// it through getCurrentPlaylist.
			currentPlaylist = playlist;
			intent.putExtra(FILENAME_EXTRA, filename);
			intent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistSaved(final String filename)
	{
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(FILENAME_EXTRA, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistNotLoaded(final String filename)
	{
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status name lets receivers tell STALE, NOT_FOUND and ERROR_LOADING apart.
		intent.putExtra(STATUS_EXTRA, status.name());
		intent.putExtra(FILENAME_EXTRA, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistExpanded(final Playlist playlist)
	{
		if (playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction(PLAYLIST_EXPANDED_BROADCAST);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			currentPlaylist = playlist;
			intent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastError(final String filename, final String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction(ERROR_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Filename and playlist id are added only when known; the status extra always names the
		// step that failed or was cancelled.
		intent.putExtra(STATUS_EXTRA, status.name());
		if (filename != null)
		{
			intent.putExtra(FILENAME_EXTRA, filename);
		}
		if (playlistId != null)
		{
			intent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

}
