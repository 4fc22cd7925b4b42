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
 * An {@link IntentService} subclass for managing
 * {@link com.bravorio.lguacehterbaruoffln.Playlist} instances.
 * <p/>
 * The supported actions are
 * {@link #ACTION_LOAD}, {@link #ACTION_SAVE}, {@link #ACTION_EXPAND} and {@link #ACTION_CANCEL}.
 * <p/>
 * The calling class should check the status returned by the static
 * method {@link #readStatus(ContextWrapper context)} to determine which action
 * is currently being performed.
 */
public class Audioplayer_1598791425_ee350e2508_PlaylistManager extends IntentService {
  /* Default SharedPreferences name which provides a namespace for our status IDs */
  private static final String PREFS_NAME = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager";
  /* Default SharedPreferences key to store our status ID */
  private static final String PREF_STATUS = "STATUS";
  
  // Actions supported by this service.
  private static final String ACTION_LOAD = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.action.LOAD";
  private static final String ACTION_SAVE = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.action.SAVE";
  private static final String ACTION_CANCEL = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.action.CANCEL";
  private static final String ACTION_EXPAND = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.action.EXPAND";
  
  // Broadcast actions made available by this service.
  private static final String BROADCAST_PLAYLIST_LOADED = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.broadcast.PLAYLIST_LOADED";
  private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  private static final String BROADCAST_PLAYLIST_SAVED = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.broadcast.PLAYLIST_SAVED";
  private static final String BROADCAST_PLAYLIST_EXPANDED = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  private static final String BROADCAST_ERROR = "com.examplestudio.lguacehterbaruoffln.Audioplayer_1598791425_ee350e2508.PlaylistManager.broadcast.ERROR";
  
  // Intent extras that can be passed to the service or returned as broadcast data.
  private static final String EXTRA_FILENAME = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_PLAYLIST_ID = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_MAX_AGE_MILLISECS = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
  private static final String EXTRA_FILES_RES_ID = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_STATUS = "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
  
  // The last Playlist that was created for sharing with other components.
  private static Playlist currentPlaylist = null;
  
  // The loader and expander are kept so that onStartCommand() and
  // onDestroy() can cancel them from another thread.
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Set to true only by a cancel request in onStartCommand() and never reset within this instance.
   * It is volatile because onHandleIntent() reads it on the worker thread.
   */
  private volatile boolean cancelled = false;
  private volatile Playlist.PlaylistLoader loader = null;
  private volatile Playlist.PlaylistExpander expander = null;
  
  // Sends broadcasts to receivers within this app
  private LocalBroadcastManager broadcaster;
  
  /**
   * Helper method to read our current status from the shared preferences.
   * @param context ContextWrapper used to access shared preferences
   * @return the status.  If no status can be read it will return PlaylistStatus.UNKNOWN.
   */
  static PlaylistStatus readStatus(ContextWrapper context) {
    // UNKNOWN is returned while no status has been stored yet. A stored name that no longer
    // matches a PlaylistStatus constant makes valueOf() throw IllegalArgumentException, so
    // renaming a constant breaks reads of older stored values.
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    SharedPreferences prefs =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if ((prefs != null) && prefs.contains(PREF_STATUS)) {
      status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS,
          PlaylistStatus.UNKNOWN.name()));
    }
    
    return status;
  }
  
  /**
   * Helper method to determine whether someone is currently expanding a
   * playlist or not.
   * @param context ContextWrapper used to access shared preferences
   * @return true if we are expanding a playlist, false otherwise.
   */
  static boolean isExpanding(ContextWrapper context) {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }
  
  /**
   * Helper method to determine whether someone is currently loading or
   * expanding a playlist.
   * @param context ContextWrapper we use to access the shared preferences
   * @return true if we are loading or expanding a playlist, false otherwise.
   */
  static boolean isLoadingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
  }
  
  /**
   * Helper method to determine whether someone is currently saving or
   * expanding a playlist.
   * @param context ContextWrapper we use to access the shared preferences
   * @return true if we are saving or expanding a playlist, false otherwise.
   */
  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
  }
  
  /**
   * Accessor to the name prefix the manager uses
   * @return the shared preferences name followed by a dot
   */
  public static String getPrefsName() { return PREFS_NAME + "."; }
  
  /**
   * Updates the current Playlist.
   * @param playlist the new Playlist, which may be null
   */
  static void setCurrentPlaylist(Playlist playlist) {
    // The field is static, so the playlist stays available to other components after this service
    // instance is destroyed.
    currentPlaylist = playlist;
  }
  
  /**
   * Saves the playlist to a file.  A broadcast with EXTRA_STATUS and possibly
   * EXTRA_FILENAME will be posted to the broadcaster if it fails for any
   * reason.
   * @param playlist the playlist to save
   * @param filename  the file to save to
   */
  private void savePlaylist(Playlist playlist, String filename) {
    // A null playlist, or a null or empty filename, is reported as ERROR_SAVING before anything is
    // written. The error broadcast carries the filename only when it is non-null.
    if ((playlist == null) || (filename == null) || ("".equals(filename))) {
      updateStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }
    else {
      updateStatus(PlaylistStatus.SAVING);
    }
    // The loader is kept in the field so onStartCommand() and onDestroy() can reach it. While the
    // status is SAVING, onDestroy() leaves it alone.
    loader = new Playlist.PlaylistLoader(playlist);
    if(loader == null) {
      return;
    }
    try { loader.save(Audioplayer_1598791425_ee350e2508_PlaylistManager.this, filename); }
    catch (IOException e) {
      e.printStackTrace();
      updateStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }
    // SAVED is stored before the broadcast, so a receiver that calls readStatus() sees the final
    // state.
    updateStatus(PlaylistStatus.SAVED);
    broadcastPlaylistSaved(filename);
  }
  
  /**
   * Loads a playlist from a file
   * @param filename the file to load
   * @param maxAge the maximum age of the file in milliseconds.
   *  Specify 0 if the age is irrelevant.
   * @return the newly created Playlist, or null
   */
  private Playlist loadPlaylist(String filename, long maxAge) {
    // Returns null on cancel, failure, stale data, a missing file or an I/O error. On cancel the
    // status is left as the caller set it; a failure sets ERROR_LOADING.
    Playlist playlist = null;
    loader = new Playlist.PlaylistLoader();
    if(loader != null) try {
      // The time is taken before load(), so the age counts from the start of the request and does
      // not include the read.
      long now = System.currentTimeMillis();
      loader.load(Audioplayer_1598791425_ee350e2508_PlaylistManager.this, filename);
      // If cancelled or failed, exit at once.
      if(loader.isCancelled() || loader.hasFailed()) {
        if(loader.hasFailed()) {
          updateStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
      }
    
      // We use the creation timestamp to detect non-fresh results
      long age = now - loader.timestamp;
      // A maxAge of 0 or less disables the check. A timestamp in the future gives a negative age
      // and is treated as stale. Example: maxAge 86400000 with a timestamp 25 hours old gives age
      // 90000000, which is STALE.
      if((maxAge > 0) && ((age < 0) || (age > maxAge))) {
        updateStatus(PlaylistStatus.STALE);
        return playlist;
      }
    
      playlist = loader.getPlaylist(Audioplayer_1598791425_ee350e2508_PlaylistManager.this);
      updateStatus(PlaylistStatus.FRESH);
      // AudioService gets the playlist before the caller broadcasts it and before
      // broadcastPlaylistLoaded() makes it currentPlaylist.
      AudioService.onPlaylistLoaded(playlist);
    }
    catch (FileNotFoundException e) {
      // FileNotFoundException must stay caught before IOException, its superclass, so a missing
      // file is reported as NOT_FOUND rather than ERROR_LOADING.
      updateStatus(PlaylistStatus.NOT_FOUND);
    }
    catch (IOException e) {
      e.printStackTrace();
      updateStatus(PlaylistStatus.ERROR_LOADING);
    }
    
    return playlist;
  }
  
  /**
   * Creates an IntentService.  Invoked by the Android OS
   * when the service is created.
   */
  public Audioplayer_1598791425_ee350e2508_PlaylistManager() {
    // The name is used for the IntentService worker thread.
    super("Audioplayer_1598791425_ee350e2508_PlaylistManager");
  }

  /**
   * Creates an intent to load a file
   */
  static Intent createLoadIntent(Context context, String filename) {
    Intent load = new Intent(ACTION_LOAD, null, context, Audioplayer_1598791425_ee350e2508_PlaylistManager.class);
    load.putExtra(EXTRA_FILENAME, filename);
    // A max age of 0 disables the freshness check. Without this extra, onHandleIntent() would
    // apply a 24-hour default.
    load.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    return load;
  }
  
  /**
   * Returns the current playlist that was most recently
   * loaded or expanded.  Note that the playlist should
   * be treated as immutable - do not modify it in any way.
   * @return the playlist
   */
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }
  
  /**
   * Executes actions passed to the service from other classes.  Normally this method
   * is run asynchronously from the main activity.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    // Runs on the single IntentService worker thread, one intent at a time, so queued LOAD, EXPAND
    // and SAVE requests run in order. ACTION_CANCEL is acted on earlier, in onStartCommand().
    Playlist playlist = null;
    long maxAge;
    String filename = null;
    String playlistId = null;
    int filesResourceId = 0; // Default to 0 because that signifies no array
    int titlesResourceId = 0; // Default to 0 because that signifies no array
    int descriptionsResourceId = 0; // Default to 0 because that signifies no array
    int trackTypesResourceId = 0; // Default to 0 because that signifies no array
    boolean saveAfterExpanding = false;
    
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_LOAD.equals(action)) { // Load a playlist from a file
        updateStatus(PlaylistStatus.LOADING);
        filename = intent.getStringExtra(EXTRA_FILENAME);
        // The default of 24 × 3600 × 1000 = 86400000 ms applies only when the extra is missing.
        maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L * 3600L * 1000L);
        if((filename == null) || ("".equals(filename))) {
          updateStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }
        else {
          // Cancellation is checked after loading, so a cancel during load() reports
          // CANCELLED_LOADING even when a playlist came back.
          playlist = loadPlaylist(filename, maxAge);
          // Bail if the user cancelled us
          if(cancelled || ((loader != null) && loader.isCancelled()) ||
              ((expander != null) && expander.isCancelled())) {
            updateStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
            return;
          }
          else if(playlist != null) {
            if(playlist != null) {
              broadcastPlaylistLoaded(playlist, filename);
            }
            return;
          } // Got nothing back, so send appropriate message
          else {
            // EXTRA_STATUS here is the status left by loadPlaylist(): STALE, NOT_FOUND or
            // ERROR_LOADING.
            broadcastPlaylistNotLoaded(filename);
          }
        }
      }
      else if(ACTION_EXPAND.equals(action)) {
        updateStatus(PlaylistStatus.EXPANDING);
        // Read the shared playlist once; it is used for the whole expansion
        Playlist original = currentPlaylist;
        // Resource IDs of the string arrays to expand the playlist with
        filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        filename = intent.getStringExtra(EXTRA_FILENAME);
        // Only an empty filename turns the save off. A null filename still passes this test, and
        // savePlaylist() then reports ERROR_SAVING.
        saveAfterExpanding = ("".equals(filename) ? false :
          intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
        
        // Expansion needs a current playlist. Without one, the error broadcast carries neither a
        // filename nor an id.
        if((original == null)) {
          updateStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }
        else {
          playlistId = original.id;
        }
        
        if(cancelled) {
          updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, original.id);
          return;
        }
        else if(original != null) {
          Resources resources = getResources();
          if(resources != null) {
            expander = new Playlist.PlaylistExpander(original.id, original.name);
            if(expander != null) {
              // All four resource IDs must be supplied. 0 is not a valid resource ID, so
              // getStringArray() throws Resources.NotFoundException, which is not caught here.
              String[] files = resources.getStringArray(filesResourceId);
              String[] titles = resources.getStringArray(titlesResourceId);
              String[] descriptions = resources.getStringArray(descriptionsResourceId);
              String[] trackTypes = resources.getStringArray(trackTypesResourceId);
              // Copy the original playlist's details into the expander.
              expander.description = original.description;
              expander.artwork = original.artwork;
              expander.author = original.author;
              expander.category = original.category;
              playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
            }
          }
        }
        
        if((expander != null) && expander.isCancelled()) { // expansion was cancelled
          updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);
          return;
        }
        else if(playlist != null) {
          updateStatus(PlaylistStatus.EXPANDED);
          // AudioService receives the original playlist. The expanded one becomes currentPlaylist
          // only in broadcastPlaylistExpanded().
          AudioService.onPlaylistExpanded(original);
          if (playlist != null) {
            broadcastPlaylistExpanded(playlist);
          }
          // Saving runs after the expanded broadcast, so receivers see EXPANDED first. The status
          // then moves to SAVING, then to SAVED or ERROR_SAVING.
          if(saveAfterExpanding) {
            savePlaylist(playlist, filename);
          }
        }
        else {
          updateStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
          return;
        }
        return;
      }
      else if(ACTION_SAVE.equals(action)) { // Saves the playlist to a file
        updateStatus(PlaylistStatus.SAVING);
        filename = intent.getStringExtra(EXTRA_FILENAME);
        // currentPlaylist may be null here, in which case savePlaylist() reports ERROR_SAVING.
        savePlaylist(currentPlaylist, filename);
        return;
      }
      else if(ACTION_CANCEL.equals(action)) {
        // Cancelling is handled in onStartCommand().
      }
    }
  }

  /**
   * Cancel any load or expansion still underway before
   * destroying the service.
   */
  @Override
  public void onDestroy() {
    // A loader used for saving is not cancelled, so destroying the service does not cut off a file
    // write. A load or expansion that is still pending or running is cancelled.
    if((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() ||
        loader.isRunning())) {
      loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    }
    if((expander != null) && (expander.isPending() || expander.isRunning())) {
      expander.cancel();
    }
    super.onDestroy();
  }
  
  /**
   * Called by the super class when the service has been created.  We can initialize
   * anything we need to here.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    
    // Broadcasts sent through this manager stay within the app.
    broadcaster = LocalBroadcastManager.getInstance(this);
  }
  
  /**
   * Called when the service receives a new request.  A cancel request sets the
   * cancel flag, cancels any running loader or expander and stops the service;
   * every request is then passed on to the super class.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // This runs on the main thread before the intent is queued, so a cancel reaches a loader or
    // expander while onHandleIntent() is still busy. The cancel intent is still passed to the
    // super class afterwards.
    if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
      cancelled = true;
      if(loader != null) {
        loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
      }
      if(expander != null) {
        expander.cancel();
      }
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
  
  /**
   * Helper method to update both our internal status and the shared preference.
   */
  private void updateStatus(PlaylistStatus newStatus) {
    // The field is written first, so broadcasts built afterwards carry the new status. The
    // preference lets other components read it through readStatus().
    status = newStatus;
    saveStatus(PREF_STATUS, newStatus);
  }
  
  /**
   * Generic method to save the current status to the shared preferences.
   */
  private void saveStatus(String key, PlaylistStatus value) {
    SharedPreferences prefs =
      getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    
    if(prefs != null) {
      SharedPreferences.Editor ed = prefs.edit();
      if(ed != null) {
        ed.putString(key, value.name());
        // commit() writes synchronously on this thread, so the stored status is in place before
        // the broadcast that follows.
        ed.commit();
      }
    }
  }

  /**
   * Convenience method to broadcast an error.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_ERROR);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The broadcast carries whatever status was set last, so updateStatus() must be called before
    // this.
    intent.putExtra(EXTRA_STATUS, status.name());
    if(filename != null) {
      intent.putExtra(EXTRA_FILENAME, filename);
    }
    if(playlistId != null) {
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcaster.sendBroadcast(intent);
  }
  
  /**
   * Convenience method to broadcast a load
   * @param playlist the newly-loaded playlist
   * @param filename the associated file name
   */
  private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
    if (playlist == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_LOADED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // currentPlaylist is replaced only when a loaded playlist is broadcast, so
    // getCurrentPlaylist() returns the playlist named by EXTRA_PLAYLIST_ID.
    currentPlaylist = playlist;
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
    broadcaster.sendBroadcast(intent);
  }
  
  /**
   * Convenience method to broadcast a non-load - that is, if we tried to
   * load a playlist but got none back.
   * @param filename the associated filename
   */
  private void broadcastPlaylistNotLoaded(String filename) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_STATUS, status.name());
    intent.putExtra(EXTRA_FILENAME, filename);
    broadcaster.sendBroadcast(intent);
  }
  
  /**
   * Convenience method to broadcast a completed expansion
   * @param playlist the expanded playlist
   */
  private void broadcastPlaylistExpanded(Playlist playlist) {
    if (playlist == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // As for a load, the expanded playlist becomes current only at broadcast time.
    currentPlaylist = playlist;
    intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
    broadcaster.sendBroadcast(intent);
  }
  
  /**
   * Convenience method to broadcast a completed save
   */
  private void broadcastPlaylistSaved(String filename) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_SAVED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_FILENAME, filename);
    broadcaster.sendBroadcast(intent);
  }
}
