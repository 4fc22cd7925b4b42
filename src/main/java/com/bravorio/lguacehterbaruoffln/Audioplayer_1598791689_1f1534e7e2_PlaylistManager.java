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
 * Asynchronously manages playlist entries.
 * 
 */
public class Audioplayer_1598791689_1f1534e7e2_PlaylistManager extends
								IntentService {
	// The current loading/saving and expanding tasks
	private volatile Playlist.PlaylistLoader loader;
	/**
	 * Both fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread. Cancellation writes from one thread must be
	 * visible to the other.
	 */
	private volatile Playlist.PlaylistExpander expander;
	
	// The local broadcast manager
	private LocalBroadcastManager broadcastManager;
	
	// The current playlist
	private static Playlist currentPlaylist;
	
	// The status of the manager
	private volatile PlaylistStatus status;

	// To keep track of when the user has requested that the task be aborted
	private volatile boolean cancelled;
	
	/**
	 * Creates the playlist manager service.
	 */
	public Audioplayer_1598791689_1f1534e7e2_PlaylistManager() {
		// Invoke superclass's constructor
		super(Audioplayer_1598791689_1f1534e7e2_PlaylistManager.class.getSimpleName());
		
		// Initialize instance variables
		status = PlaylistStatus.UNKNOWN;
	}
	
	/**
	 * IntentService calls onCreate before it handles any intent, so broadcastManager is always set
	 * before a broadcast helper uses it.
	 */
	@Override
	public void onCreate() {
		// Invoke the superclass method
		super.onCreate();
		
		// Get the local broadcast manager
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * This runs on the main thread and may run while onHandleIntent is still working on the worker
	 * thread.
	 */
	@Override
	public void onDestroy() {
		// If the service is destroyed while loading or expanding, try to
        // abort the loading or expanding.  A save that is in progress is
        // left alone.

        // Cancel the current loading task, if it is being loaded
        if (status != PlaylistStatus.SAVING && loader != null
            && (loader.isPending() || loader.isRunning()))
        {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        // Cancel the current expanding task, if it is expanding
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }

        // Invoke the superclass method
        super.onDestroy();
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time, so LOAD, EXPAND and SAVE
	 * never overlap. Only CANCEL is acted on earlier, in onStartCommand.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Bail if the intent is null
		if (intent == null)
		{
			// A null intent changes no status and sends no broadcast.
			return;
		}
			
		// Get the action from the intent
		String action = intent.getAction();
		
		// See if the user just wants to load a playlist
		if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.action.LOAD".equals(action))
		{
			// Update the playlist manager status
			setStatus(PlaylistStatus.LOADING);
			
			// Save the playlist filename
			String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
			
			// How old can the file be?  Default is 1 day
			long maxAgeMilliseconds = intent.getLongExtra(
						"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000L * 60L * 60L * 24L);
			
			// Handle the case where the filename is blank
			if (filename == null || "".equals(filename))
			{
				// Attempt to broadcast the error
				setStatus(PlaylistStatus.ERROR_LOADING);
				// The FILENAME extra is left out only when filename is null; an empty string is
				// still included.
				broadcastError(filename, null);
				return;
			}
			
			// Load the playlist
			Playlist pl = loadPlaylist(filename, maxAgeMilliseconds);

			// Make sure that the playlist manager wasn't cancelled while it
			// was loading
			if (cancelled
				|| (loader != null && loader.isCancelled())
				|| (expander != null && expander.isCancelled()))
			{
				// This overwrites whatever status loadPlaylist set, so receivers see
				// CANCELLED_LOADING even if the file itself was read.
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			
			// Simply bail out if the playlist was null
			if (pl == null)
			{
				// Broadcast the message that this playlist could not
				// be loaded
				Intent msg = new Intent();
				msg.setAction(
						"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				msg.addCategory(Intent.CATEGORY_DEFAULT);
				// STATUS gives the reason set in loadPlaylist: STALE, NOT_FOUND or ERROR_LOADING.
				msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
				msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
				broadcastManager.sendBroadcast(msg);
				return;
			}
			
			// Broadcast that the playlist was loaded
			if (pl != null)
			{
				// Create the intent that will notify the calling
				// Activity class that the playlist was loaded
				Intent msg = new Intent();
				msg.setAction(
						"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.broadcast.PLAYLIST_LOADED");
				msg.addCategory(Intent.CATEGORY_DEFAULT);
				// Assigned before the broadcast, so a receiver that calls getCurrentPlaylist
				// already sees the new playlist. It is static, so it outlives this service
				// instance.
				currentPlaylist = pl;
				msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME",
						filename);
				msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID",
						pl.id);
				
				// Broadcast the notification
				broadcastManager.sendBroadcast(msg);
			}
		}
		else if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.action.EXPAND".equals(action))
		{
			// Update the playlist manager status
			setStatus(PlaylistStatus.EXPANDING);
			
			// Get the user-defined playlist, if it exists
			Playlist pl 	= null;
			// EXPAND works on whatever was last loaded, expanded or passed to setCurrentPlaylist.
			Playlist oldPl = Audioplayer_1598791689_1f1534e7e2_PlaylistManager.currentPlaylist;
			
			// Report an error if there is no playlist to expand
			if (oldPl == null)
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			// The id is captured here so that error broadcasts still carry the old playlist's id.
			String playlistId = oldPl.id;
			
			// Extract the resource ids and filename from the request
			int filesResId 			= intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
			// Callers must supply all four IDs. A missing extra gives 0, which is not a valid
			// resource ID, and getStringArray rejects it with Resources.NotFoundException.
			int titlesResId 		= intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
			int descriptionsResId 	= intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
			int trackTypesResId 	= intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			String filename 		= intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
			// True only when the flag is true and filename is not "". A null filename passes this
			// test, and savePlaylist then reports ERROR_SAVING.
			boolean saveAfterExpanding = !(
							"".equals(filename)
							|| intent.getBooleanExtra(
								"com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
								false) == false);
			
			// Do not proceed if the task has been cancelled
			if (cancelled)
			{
				// Update the status
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				
				// Attempt to broadcast the error
				broadcastError(null, oldPl.id);
				return;
			}
			else
			{
				// Ensure that the old playlist is not null
				if (oldPl == null)
				{
					pl = null;
				}
				else // Load the playlist
				{
					// Obtain the resources to retrieve strings
					Resources res = getResources();
					if (res == null)
					{
						pl = null;
					}
					else
					{
						// The expander is stored in the field before expanding, so that
						// onStartCommand and onDestroy can cancel it partway through.
						expander = new Playlist.PlaylistExpander(
								oldPl.id,
								oldPl.name
						);
						
						// Do not proceed if the PlaylistExpander is null
						if (expander == null)
						{
							pl = null;
						}
						else
						{	
							String[] files = null;
							String[] titles = null;
							String[] descriptions = null;
							String[] trackTypes = null;
							
							// Retrieve the files, titles, descriptions and
							// track types arrays
							files = res.getStringArray(
									filesResId);
							titles = res.getStringArray(
									titlesResId);
							descriptions = res.getStringArray(
									descriptionsResId);
							trackTypes = res.getStringArray(
									trackTypesResId);
							
							// Expand the playlist
							expander.title = oldPl.title;
							expander.author = oldPl.author;
							expander.description = oldPl.description;
							expander.category = oldPl.category;
							pl = expander.addTracks(
									files,
									titles,
									descriptions,
									trackTypes)
									.build(); // Extract the playlist
						}
					}
				}
			}

			// Make sure that the playlist manager wasn't cancelled while it
			// was expanding
			if (expander == null || !(expander.isCancelled()))
			{
				// Update the playlist manager status
				if (pl == null)
				{
			        // Update the status to indicate that the
					// expansion failed
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					// Attempt to broadcast the error
					broadcastError(null, playlistId);
				}
				else
				{
					setStatus(PlaylistStatus.EXPANDED);
					
					// Notify the audio service about the expanded playlist
					AudioService.onPlaylistExpanded(oldPl);
				}
			}
			else
			{
				// Update the status
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				
				// Attempt to broadcast the error
				broadcastError(null, playlistId);
				// On cancellation this returns before the EXPANDED broadcast and the save, so
				// currentPlaylist keeps the old playlist.
				return;
			}
			
			// Broadcast that the playlist was expanded
			if (pl != null)
			{
				// Create the intent that will notify the calling
				// Activity class that the playlist was expanded
				Intent msg = new Intent();
				msg.setAction(
						"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
				msg.addCategory(Intent.CATEGORY_DEFAULT);
				// From here on, a later SAVE request writes the expanded playlist, not the one
				// that was loaded.
				currentPlaylist = pl;
				msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID",
						pl.id);
				
				// Broadcast the notification
				broadcastManager.sendBroadcast(msg);
			}
				
			// Save the expanded playlist if a file name was specified and
			// the user set the flag
			if (pl != null && saveAfterExpanding)
			{
				// The save runs after the EXPANDED broadcast, so receivers get PLAYLIST_EXPANDED
				// first. The final status is then SAVED or ERROR_SAVING rather than EXPANDED.
				savePlaylist(pl, filename);
			}
		}
		else if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.action.SAVE".equals(action))
		{
			// Update the playlist manager status
			setStatus(PlaylistStatus.SAVING);
			
			// Save the filename and playlist
			String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
			// When nothing has been loaded this is null, and savePlaylist broadcasts ERROR_SAVING.
			Playlist pl = Audioplayer_1598791689_1f1534e7e2_PlaylistManager.currentPlaylist;
			
			// Save the playlist
			savePlaylist(pl, filename);
		}
		else if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.action.CANCEL".equals(action))
		{
			// Nothing to do here; cancelling is handled in onStartCommand
		}
	}
	
	/**
	 * Loads a playlist from a file.
	 * @param filename Name of the file that is to be loaded.
	 * @param maxAge Maximum age that the file can be.  If the file is older,
	 *               the status is set to stale and no playlist is returned.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		// Attempt to load the playlist
		Playlist pl = null;
		
		// Create the playlist loader
		loader = new Playlist.PlaylistLoader();
		if (loader == null)
			return pl;
		
		// Load the playlist from the file
		try
		{
			// Read the saved playlist
			long now = System.currentTimeMillis();
			// now is taken before the read, so the age is measured from when the request started,
			// not after a slow load.
			loader.load(this, filename);
			
			// Bail if the loading was cancelled or aborted
			if (loader.isCancelled() || loader.hasFailed())
			{
				if (loader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				return pl;
			}
			
			// Make sure that the entry age is not too old
			long entryAge = now - loader.timestamp;

            // A maxAge of 0 skips the check. With the default 86,400,000 ms, a timestamp of
            // 10,000,000 and a now of 100,000,000 give an age of 90,000,000, which is STALE. A
            // timestamp in the future gives a negative age and also counts as stale.
            if (maxAge > 0
                && (entryAge < 0 || entryAge > maxAge))
            {
				// Set the playlist status to stale
                setStatus(PlaylistStatus.STALE);
            }
			else
            {
                // The maximum age was 0 or the file was not too old
				// Build the playlist
				pl = loader.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);

                // Notify the audio service about the loaded playlist
                AudioService.onPlaylistLoaded(pl);
            }
		}
		catch (FileNotFoundException fnfe)
		{
			// FileNotFoundException is a subclass of IOException, so this catch must come before
			// the IOException one or the code will not compile.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		// Attempt to deal with other IO exceptions
		catch (IOException e)
		{
			// Print the stack trace
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		// The result is null for stale, missing, failed or stopped loads. The reason is only in
		// status.
		return pl;
	}
	
	/**
	 * Saves a playlist to a file.
	 * @param pl Playlist to be persisted
	 * @param filename Filename of the file to save
	 */
	private void savePlaylist(Playlist pl, String filename) {
		// Bail if the playlist is null
		if (pl == null || filename == null || "".equals(filename))
		{
			// Attempt to broadcast the error
			setStatus(PlaylistStatus.ERROR_SAVING);
			// filename may be null here; the FILENAME extra is then left out.
			broadcastError(filename, null);
			return;
		}
		
		// Save the playlist
		setStatus(PlaylistStatus.SAVING);
		// This replaces the loader field. onDestroy leaves it alone while status is SAVING, but
		// CANCEL in onStartCommand still marks it cancelled.
		loader = new Playlist.PlaylistLoader(pl);
		if (loader == null)
			return;
		
		// Only IOException is caught here.
		try
		{
			// Write the playlist to the file
			loader.save(this, filename);
			

			// Set the playlist status to saved
			setStatus(PlaylistStatus.SAVED);
			
			// Broadcast the playlist saved event
			broadcastPlaylistSaved(filename);
		}
		catch (IOException e)
		{
			// Print the stack trace
			e.printStackTrace();
			
			// Report that the playlist could not be saved as a result of the
			// error
			setStatus(PlaylistStatus.ERROR_SAVING);
			
			// Attempt to broadcast the error
			broadcastError(filename, null);
		}
	}
	
	/**
	 * Broadcasts an error.
	 * @param filename Optional name of the file that is to be opened
	 * @param playlistId Optional ID of the playlist
	 */
	private void broadcastError(String filename, String playlistId) {
		// Attempt to broadcast the error
		Intent msg = new Intent();
		msg.setAction(
						"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.broadcast.ERROR");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		// The broadcast carries status as it is at this moment, so callers set the status before
		// calling this method.
		msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
		
		// Only included the filename if it was provided
		if (filename != null)
		{
			msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
		}
		
		// Only include the playlist ID if it was provided
		if (playlistId != null)
		{
			msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		
		// Broadcast the notification
		broadcastManager.sendBroadcast(msg);
	}
	
	/**
	 * Broadcasts that a playlist was saved successfully.
	 * @param filename Name of the file that was saved
	 */
	private void broadcastPlaylistSaved(String filename) {
		// Attempt to broadcast the playlist saved
		Intent msg = new Intent();
		msg.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.broadcast.PLAYLIST_SAVED");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
		
		// Broadcast the notification
		broadcastManager.sendBroadcast(msg);
	}
	
	/**
	 * Sets the status of the playlist manager.
	 */
	private void setStatus(PlaylistStatus value) {
		// The in-memory field is used for broadcasts, and the persisted copy is what other
		// components read through getStatus.
		status = value;
		saveStatus("STATUS", value);
	}
	
	/**
	 * Saves the status of the playlist manager to shared preferences so that
	 * it can be read by other components.
	 * @param property Name of the property to save
	 * @param value Value of the property
	 */
	private void saveStatus(String property, PlaylistStatus value) {
		// Save the status value
		SharedPreferences prefs = getSharedPreferences(
				"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager",
				MODE_PRIVATE);
		
		// Commit the change to shared preferences
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(property, value.name());
				// commit writes synchronously, so the new status is stored once setStatus returns.
				// It blocks the worker thread, not the main thread.
				editor.commit();	
			}
		}
	}
	
	/**
	 * @return The current playlist
	 */
	static Playlist getCurrentPlaylist() {
		// Null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called.
		return currentPlaylist;
	}
	
	/**
	 * @return Status of the playlist manager
	 */
	static PlaylistStatus getStatus(ContextWrapper cw) {
		// Open the status store
		SharedPreferences prefs = cw.getSharedPreferences(
				"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager",
				MODE_PRIVATE);
		
		// Retrieve the property from the store
		if (prefs != null)
		{
			// valueOf throws IllegalArgumentException if the stored text is not the name of a
			// current PlaylistStatus constant.
			if (prefs.contains("STATUS"))
			{
				// Parse the stored status
				return PlaylistStatus.valueOf(
						prefs.getString(
								"STATUS",
								PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		// This point will be reached if the retrieval failed
		return PlaylistStatus.UNKNOWN;
	}
	
	/**
	 * @return The action prefix of the playlist manager
	 */
	static public String getActionPrefix() {
		// The prefix ends with a dot and matches the action strings above; for example, prefix +
		// "action.LOAD" is the LOAD action.
		return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.";
	}
	
	/**
	 * @param pl The new playlist to use
	 */
	static void setCurrentPlaylist(Playlist pl) {
		currentPlaylist = pl;
	}

    /**
     * @return true if a playlist is retrieving data at the moment
     */
    static boolean isLoading(ContextWrapper cw) {
        // Retrieve the status of the playlist manager
        PlaylistStatus status = getStatus(cw);

        // EXPANDING counts as both loading and saving, so isLoading and isSaving are both true
        // during an expansion.
        return status == PlaylistStatus.LOADING
               || status == PlaylistStatus.EXPANDING;
    }

    /**
     * @return true if a playlist is saving data at the moment
     */
    static boolean isSaving(ContextWrapper cw) {
        // Retrieve the status of the playlist manager
        PlaylistStatus status = getStatus(cw);

        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

	/**
	 * @return true if the playlist manager is expanding a templated playlist
	 */
	static boolean isExpanding(ContextWrapper cw) {
		// Return if the playlist manager is currently expanding the playlist
		return getStatus(cw) == PlaylistStatus.EXPANDING;
	}

	/**
	 * A max age of 0 turns off the staleness check, so loads built here never come back STALE.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent load = new Intent(
				"com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.action.LOAD", null, context,
                Audioplayer_1598791689_1f1534e7e2_PlaylistManager.class);
		load.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
		load.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		
		return load;
	}

    /**
     * This runs on the main thread before the intent is queued, so CANCEL takes effect without
     * waiting behind the running task.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Cancel the running task
        if (intent != null
                && "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791689_1f1534e7e2.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            // Update the status
            cancelled = true;

            // Cancel the current loading task, if it is being loaded
            if (loader != null)
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }

            // Cancel the current expanding task, if it is expanding
            if (expander != null)
            {
                expander.cancel();
            }

            // stopSelf() with no start ID ends the service no matter what is still queued, and
            // onDestroy follows.
            stopSelf();
        }

        // The CANCEL intent is still passed on and queued; onHandleIntent treats it as doing
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
