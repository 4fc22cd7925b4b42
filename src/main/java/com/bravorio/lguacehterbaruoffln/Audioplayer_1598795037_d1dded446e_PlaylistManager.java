/*
 * Handles load, expand and save requests for one shared playlist on the IntentService worker
 * thread and reports each outcome as a local broadcast. A load reads the file through a
 * Playlist.PlaylistLoader, checks the saved timestamp against a maximum age and stores the result
 * in a static field. Later expand and save requests, possibly in a new service instance, read that
 * field. Expansion builds a new playlist from four string-array resources named in the intent,
 * copies the old playlist's metadata and can save the result. Each status change is written to
 * private shared preferences so static helpers can report progress to other components, and a
 * cancel intent is acted on in onStartCommand as soon as it arrives.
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
 * Processes requests to load a playlist from a data file, to expand the
 * loaded playlist from resources and to save it.
 * <p/>
 * The current status is kept in shared preferences and every result is sent
 * as a local broadcast.
 */
public class Audioplayer_1598795037_d1dded446e_PlaylistManager extends IntentService {

	/**
	 * The name passed to the superclass names the worker thread that runs onHandleIntent.
	 */
	public Audioplayer_1598795037_d1dded446e_PlaylistManager() {
		super("Audioplayer_1598795037_d1dded446e_PlaylistManager");
	}

	/**
	 * Creates an intent that loads the given playlist file without an age limit.
	 *
	 * @param ctx the context
	 * @param filename the name of the playlist file
	 */
	static Intent createLoadIntent(final Context ctx, final String filename) {
		// Setting the age extra to 0 makes loadPlaylist skip the freshness check; without this
		// extra, onHandleIntent uses a limit of 86400000 ms (one day).
		Intent broadcastIntent = new Intent("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.action.LOAD", null, ctx, Audioplayer_1598795037_d1dded446e_PlaylistManager.class);
		broadcastIntent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
		broadcastIntent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);

		return broadcastIntent;
	}

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and change the loader's
	 * state while onHandleIntent uses it on the worker thread.
	 */
	volatile private Playlist.PlaylistLoader loader;

	/**
	 * Loads a playlist from the given file.
	 *
	 * @param filename the name of the playlist file
	 * @param expirationOverrideMillisecs the maximum age of the saved playlist; 
	 * 0 or less means no limit
	 * @return the loaded playlist, or null if it cannot be loaded, is stale
	 * or the loading task has been cancelled.
	 * @see Playlist.PlaylistLoader#getPlaylist
	 */
	private Playlist loadPlaylist(String filename, long expirationOverrideMillisecs)
	{
		Playlist loadedPlaylist = null;
		// Each load gets a new loader stored in the field, so a cancel arriving now reaches the
		// loader that is actually running.
		loader = new Playlist.PlaylistLoader();
		if (loader == null) return loadedPlaylist;
		try
		{
			// Check if file is fresh
			long currentTime = System.currentTimeMillis();

			// The current time is taken before loading, so time spent reading the file does not
			// add to the computed age.
			loader.load(this, filename);

			// only read if the loader was neither cancelled nor failed
			if (!loader.isCancelled() && !loader.hasFailed())
			{ 
				// Example: a timestamp 1000 ms before currentTime gives an age of 1000; a
				// timestamp ahead of currentTime gives a negative age.
				long fileAge = currentTime - loader.timestamp;
  
				// With a limit of 86400000 and an age of 90000000 the playlist is STALE; a
				// negative age is also stale; a limit of 0 or less accepts any age.
				if ((expirationOverrideMillisecs > 0L) &&
						((fileAge < 0) || (fileAge > expirationOverrideMillisecs)))
				{
					setStatus(PlaylistStatus.STALE);
					return loadedPlaylist; // null
				}

				// !! items loaded here !!
				loadedPlaylist = loader.getPlaylist(this);

				// The status is FRESH before AudioService is told about the new playlist.
				setStatus(PlaylistStatus.FRESH);

				AudioService.onPlaylistLoaded(loadedPlaylist);
			}
			else if (loader.hasFailed())
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		catch (FileNotFoundException e)
		{
			// This catch must come before the IOException one, since FileNotFoundException is a
			// subclass of it.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		// Null covers stale, missing, failed and cancelled loads; the caller tells them apart by
		// the cancellation flags and the saved status. A cancelled load sets no status here, so it
		// stays LOADING.
		return loadedPlaylist;
	}

	/**
	 * Static, so the playlist outlives this service instance; IntentService stops itself when its
	 * queue is empty, and a later expand or save request runs in a new instance.
	 */
	static private Playlist loadedPlaylist;

	/**
	 * Set only by onStartCommand and never reset, so once set it affects every request this
	 * instance handles afterwards.
	 */
	private volatile boolean cancelled;

	private volatile Playlist.PlaylistExpander expander;

	/**
	 * In-memory copy of the last status, read by onDestroy and put into broadcast extras.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Retrieves the last status of the PlaylistManager
	 * @return last known status of the PlaylistManager
	 */
	static PlaylistStatus readStatus(ContextWrapper ctx)
	{
		// UNKNOWN is returned when the preferences hold no STATUS key yet.
		PlaylistStatus lastSavedStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = 
				ctx.getSharedPreferences("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager", Context.MODE_PRIVATE);
		if ((pref != null) && pref.contains("STATUS")) 
		{
			// The stored string is written only by saveStatus from status.name(), so valueOf gets
			// the name of a constant.
			lastSavedStatus= 
					PlaylistStatus.valueOf(pref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return lastSavedStatus;
	}

	/**
	 * Gets the name prefix for the PlaylistManager actions and broadcasts.
	 */
	public static String getActionPrefix() {
		// Action and broadcast names used in this class start with this prefix followed by action.
		// or broadcast.
		return "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.";
	}

	/**
	 * Sets the playlist that the manager expands and saves.
	 * @param pl the playlist
	 */
	static void setLoadedPlaylist(Playlist pl) {
		// Called after a successful load or expansion; the next expand or save request reads this
		// value.
		loadedPlaylist = pl;
	}

	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist means nothing was loaded yet in this process; no file is touched in this
		// case.
		if ((playlist == null) || (filename == null) || ("".equals(filename)))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);
		// The loader wraps the playlist for writing and replaces the field, so onDestroy, seeing
		// status SAVING, leaves it running.
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) return;
		try
		{
			loader.save(this, filename);
			// SAVED is set only once save returns without an exception.
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	private void setStatus(PlaylistStatus status)
	{
		// Keeps the in-memory field and the shared preferences in step.
		this.status = status;
		saveStatus("STATUS", status);
	}
	private void broadcastPlaylistSaved(String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.broadcast.PLAYLIST_SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
		localBroadcaster.sendBroadcast(intent);
	}
	private void saveStatus(String name, PlaylistStatus status)
	{
		SharedPreferences pref = getSharedPreferences("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager", 
				Context.MODE_PRIVATE);
		if (pref != null)
		{
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null)
			{
				editor.putString(name, status.name());
				// commit writes synchronously on the worker thread, so a readStatus call elsewhere
				// sees the new status before any broadcast that follows.
				editor.commit();
			}
		}
	}
	private void broadcastError(String filename, String playlistID)
	{
		Intent intent = new Intent();
		intent.setAction("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Uses the current status, so each caller sets the error status before calling this.
		intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
		if (playlistID != null) intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		localBroadcaster.sendBroadcast(intent);
	}
	/**
	 * Assigned in onCreate, which runs before any onHandleIntent, so the broadcast helpers can use
	 * it.
	 */
	private LocalBroadcastManager localBroadcaster;
static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	static boolean isExpanding(ContextWrapper ctx) {
		PlaylistStatus lastKnownStatus = readStatus(ctx);
		// Reads the persisted status, so it works from any component without a reference to the
		// service.
		return (lastKnownStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isLoading(ContextWrapper ctx) {
		PlaylistStatus lastKnownStatus = readStatus(ctx);
		// EXPANDING counts as loading here.
		return ((lastKnownStatus == PlaylistStatus.LOADING) || 
				(lastKnownStatus == PlaylistStatus.EXPANDING));
	}

	static boolean isSaving(ContextWrapper ctx) {
		PlaylistStatus lastKnownStatus = readStatus(ctx);
		// EXPANDING counts as saving too, since an expansion can end with a save.
		return ((lastKnownStatus == PlaylistStatus.SAVING) || 
				(lastKnownStatus == PlaylistStatus.EXPANDING));
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Register with broadcaster
		localBroadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// If not saving, then cancel any loading that might be occurring
		if (status != PlaylistStatus.SAVING) {
			// Loading is cancelled by setting the loader state directly; a running save is left
			// alone.
			if ((loader != null) && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		// The expander is cancelled regardless of status.
		if ((expander != null) && (expander.isPending() || expander.isRunning())) expander.cancel();

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) 
	{
		// Nothing is done for a null intent.
		if (workIntent == null) return;

		String action = workIntent.getAction();
		if ("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.action.LOAD".equals(action))
		{
			// LOADING is persisted before any checks, so isLoading reports true while the request
			// runs.
			setStatus(PlaylistStatus.LOADING);
			String filename = workIntent.getStringExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
			// Without the extra, the limit is one day; createLoadIntent passes 0 for no limit.
			long maxAgeMillisecs = workIntent.getLongExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 
					86400000L);

			if ((filename == null) || ("".equals(filename)))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}

			Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);

			// Cancellation can be seen through the service flag set in onStartCommand or through
			// the loader or expander state set there or in onDestroy.
			if ((cancelled) || ((loader != null) && (loader.isCancelled())) || 
					((expander != null) && (expander.isCancelled())))
			{
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			if (loadedPlaylist == null)
			{
				Intent intent = new Intent();
				intent.setAction("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The status here is the one loadPlaylist set, such as STALE, NOT_FOUND or
				// ERROR_LOADING, so receivers can tell why nothing was loaded.
				intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
				intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
				localBroadcaster.sendBroadcast(intent);
				return;
			}
			else
			{
				// Broadcast the result to receivers
				Intent intent = new Intent();
				intent.setAction("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.broadcast.PLAYLIST_LOADED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The static field is updated before the broadcast, so a receiver calling
				// getLoadedPlaylist sees the new playlist.
				setLoadedPlaylist(loadedPlaylist);
				intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
				intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", loadedPlaylist.id);
				localBroadcaster.sendBroadcast(intent);
			}
		}
		else if ("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.action.EXPAND".equals(action))
		{
			setStatus(PlaylistStatus.EXPANDING);

			// Expansion works on the playlist from an earlier load or expansion in this process;
			// without one it ends with ERROR_EXPANDING.
			Playlist oldPlaylist = getLoadedPlaylist();
			if (oldPlaylist == null)
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			// The ID is kept for the cancellation and error broadcasts below.
			String oldPlaylistID = oldPlaylist.id;

			// Each ID names a string-array resource; the four arrays are passed together to
			// addTracks.
			int filesArrayID = 0;
			int titlesArrayID = 0;
			int descriptionsArrayID = 0;
			int trackTypesArrayID = 0;
			Playlist newPlaylist = null;
			String[] files;
			String[] titles;
			String[] descriptions;
			String[] trackTypes;
			Resources resources;

			// Expand playlist
			filesArrayID = workIntent.getIntExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
			titlesArrayID = workIntent.getIntExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
			descriptionsArrayID = workIntent.getIntExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
			trackTypesArrayID = workIntent.getIntExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			String filename = workIntent.getStringExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
			// Saving needs both a non-empty filename and the SAVE_AFTER_EXPANDING extra; a null
			// filename passes this test and savePlaylist then reports ERROR_SAVING.
			boolean save = (!"".equals(filename)) &&
					(workIntent.getBooleanExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
							false)); 

			// convert playlist to new expanded one
			if (cancelled)
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, oldPlaylist.id);
				return;
			}
			else if (oldPlaylist != null)
			{
				resources = getResources();
				if (resources != null)
				{
					// The expander starts from the old playlist's ID and name, and the other
					// metadata is copied below.
					expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.name);

					if (expander != null)
					{
						files = resources.getStringArray(filesArrayID);
						titles = resources.getStringArray(titlesArrayID);
						descriptions = resources.getStringArray(descriptionsArrayID);
						trackTypes = resources.getStringArray(trackTypesArrayID);

						expander.description = oldPlaylist.description;
						expander.category = oldPlaylist.category;
						expander.author = oldPlaylist.author;
						expander.artwork = oldPlaylist.artwork;
						// !! Expanding happens here !!
						newPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).
								build();
					}
				}
			}
			// A cancel can arrive through onStartCommand while addTracks runs, so the expander is
			// checked again before using the result.
			if ((expander != null) && (expander.isCancelled()))
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, oldPlaylistID);
				return;
			}

			if (newPlaylist != null)
			{
				setStatus(PlaylistStatus.EXPANDED);

				// AudioService receives the playlist as it was before expansion.
				AudioService.onPlaylistExpanded(oldPlaylist);
 
				if (newPlaylist != null)
				{
					// Broadcast the expanded playlist to receivers
					Intent intent = new Intent();
					intent.setAction("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					setLoadedPlaylist(newPlaylist);
					intent.putExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.id);
					localBroadcaster.sendBroadcast(intent);
				}

				// Saving happens after the broadcast, so the status moves from EXPANDED to SAVING
				// and then to SAVED or ERROR_SAVING.
				if (save) savePlaylist(newPlaylist, filename);
			}
			else
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, oldPlaylistID);
			}
		}
		else if ("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.action.SAVE".equals(action))
		{
			// savePlaylist sets SAVING again or replaces it with ERROR_SAVING when there is no
			// playlist or filename.
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(getLoadedPlaylist(), workIntent.getStringExtra("com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME"));
		}
		else if ("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.action.CANCEL".equals(action)) { }
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ((intent != null) &&
				("com.exampledev.lguacehterbaruoffln.Audioplayer_1598795037_d1dded446e.PlaylistManager.action.CANCEL".equals(intent.getAction())))
		{
			// The flag is read by onHandleIntent between steps, so work already queued in this
			// instance ends as cancelled.
			cancelled = true;
			if (loader != null) loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			if (expander != null) expander.cancel();
			stopSelf();
		}
		// The cancel intent is still passed on and queued; when it reaches onHandleIntent it
		// matches the CANCEL action and does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
