/*
 * Runs playlist load, expand and save jobs on the IntentService worker thread, one intent at a
 * time. onHandleIntent dispatches on the intent action. A load reads a file through
 * PlaylistLoader, rejects it if it is older than a max age, keeps it in the static currentPlaylist
 * and tells AudioService. An expand builds a new playlist from string-array resources, starting
 * from currentPlaylist, and a save writes currentPlaylist to a file. Each step records a
 * PlaylistStatus in shared preferences, which static helpers read back from other components, and
 * results go out as local broadcasts; cancel intents are intercepted in onStartCommand on the main
 * thread.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for managing playlists. This service expands
 * lists, and allows playlists to be loaded and saved on-demand.
 *
 * Note: IntentService creates a worker thread and serializes all intent
 * handling -- only one intent is processed at a time.
 */
public class Audioplayer_1598795685_81520dd09a_PlaylistManager extends IntentService {
  /**
   * Written on the worker thread and read by onDestroy on the main thread, hence volatile; it
   * mirrors the value last persisted by setStatus.
   */
  private volatile PlaylistStatus status;

  /**
   * Static, so the playlist outlives any one service instance and can be read or replaced through
   * getCurrentPlaylist and setCurrentPlaylist while the service is stopped.
   */
  private static Playlist currentPlaylist;

  /**
   * Created on the worker thread but cancelled from onStartCommand or onDestroy on the main
   * thread, so both must be volatile.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Set only by a cancel intent and never reset; the instance is asked to stop right after it is
   * set.
   */
  private volatile boolean cancelled;

  /**
   * Assigned in onCreate, which runs before any intent is handled, so every broadcast helper can
   * use it.
   */
  private LocalBroadcastManager broadcastManager;

  //Playlist Manager Actions
  private static final String ACTION_LOAD = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.action.LOAD";
  private static final String ACTION_EXPAND = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.action.EXPAND";
  private static final String ACTION_SAVE = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.action.SAVE";
  private static final String ACTION_CANCEL = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.action.CANCEL";

  //Playlist Manager Extras
  private static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
  private static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
  private static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  //Playlist Manager Broadcasts
  private static final String PLAYLIST_LOADED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.broadcast.PLAYLIST_LOADED";
  private static final String PLAYLIST_NOT_LOADED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  private static final String PLAYLIST_EXPANDED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  private static final String PLAYLIST_SAVED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.broadcast.PLAYLIST_SAVED";
  private static final String ERROR = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.broadcast.ERROR";

  //Shared preferences holding the status
  private static final String PREFS_PLAYLIST_MANAGER = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager";

  /**
   * Creates a new loadPlaylist intent.
   * @param c Context
   * @param filename the filename of the playlist
   * @return loadPlaylist intent
   */
  static Intent createLoadIntent(Context c, String filename) {
    Intent intent = new Intent(ACTION_LOAD, null, c, Audioplayer_1598795685_81520dd09a_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    // An explicit 0 matters because onHandleIntent falls back to a 24-hour max age only when this
    // extra is absent.
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); //Playlist cannot be stale if max age is not set
    return intent;
  }

  /**
   * IntentService uses this name for its worker thread.
   */
  public Audioplayer_1598795685_81520dd09a_PlaylistManager() {
    super("Audioplayer_1598795685_81520dd09a_PlaylistManager");
    status = PlaylistStatus.UNKNOWN;
  }

  /**
   * Loads a playlist with the passed filename.
   * Status will be saved to shared preferences.
   * Only for use within onHandleIntent. Otherwise, use createLoadIntent and send intent to
   * the IntentService.
   * @param filename
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist playlist = null;
    // A fresh loader per call replaces the field, so the cancel paths always reach the loader of
    // the current job.
    loader = new Playlist.PlaylistLoader();
    if (loader != null) {
      try {
        // The clock is read before loading, so time spent reading the file does not count toward
        // the playlist's age.
        long now = System.currentTimeMillis();
        loader.load(this, filename);
        // A cancelled load leaves playlist null without an exception. The status stays
        // as the caller set it (LOADING).
        if (!loader.isCancelled() && !loader.hasFailed()) {
          //Check staleness
          long elapsed = now - loader.timestamp;
          // Example: with maxAge 86,400,000 ms and a timestamp 90,000,000 ms before now, elapsed
          // exceeds maxAge and the playlist is STALE. A timestamp later than now gives a negative
          // elapsed, which is also treated as STALE.
          if((maxAgeMillisecs > 0) && ((elapsed < 0) || (elapsed > maxAgeMillisecs))) {
            playlist = null;
            setStatus(PlaylistStatus.STALE);
          }
          else {
        	  playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
          }
        }
        else if (loader.hasFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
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

  /**
   * Reads the saved status of the PlaylistManager
   * @param wrapper
   * @return Playlist status, or UNKNOWN status if not found
   */
  static PlaylistStatus readStatus(ContextWrapper wrapper) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // Mode 0 is MODE_PRIVATE, the same file saveStatus writes.
    SharedPreferences settings = wrapper.getSharedPreferences(PREFS_PLAYLIST_MANAGER, 0);
    if(settings != null) {
      // Without a stored value the result stays UNKNOWN. Enum.valueOf throws
      // IllegalArgumentException if the stored string names no PlaylistStatus constant.
      if(settings.contains("STATUS"))
        status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  /**
   * Returns the leading part shared by the ACTION_ and broadcast constants. The EXTRA_ names use a
   * shorter prefix and do not match it.
   */
  public static String getActionPrefix() {
    return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795685_81520dd09a.PlaylistManager.";
  }

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  /**
   * Saves the playlist under the given filename
   * @param playlist Playlist to save
   * @param filename filename of the playlist
   */
  private void savePlaylist(Playlist playlist, String filename) {
    // A null or empty filename, or a null playlist, ends the save with ERROR_SAVING before any
    // file is touched.
    if((playlist == null) || (filename == null) || "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }
    setStatus(PlaylistStatus.SAVING);
    // Wraps the playlist in a loader used only for writing. onDestroy leaves this loader alone
    // while status is SAVING.
    loader = new Playlist.PlaylistLoader(playlist);
    if (loader != null) {
      try {
        loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
      }
    }
  }

  /**
   * Updates the status of the PlaylistManager in shared preferences
   * @param newStatus new Playlist status
   */
  private void setStatus(PlaylistStatus newStatus) {
    // The field and the preference are updated together, so broadcastError and the not-loaded
    // broadcast report the value just persisted.
    status = newStatus;
    saveStatus("STATUS", newStatus);
  }

  private void broadcastPlaylistSaved(String filename) {
    Intent intent = new Intent();
    intent.setAction(PLAYLIST_SAVED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_FILENAME, filename);
    broadcastManager.sendBroadcast(intent);
  }

  /**
   * Updates a specific saved status
   * @param key
   * @param status
   */
  private void saveStatus(String key, PlaylistStatus status) {
    // The same preferences file readStatus reads, so isExpanding and the other static checks see
    // each transition.
    SharedPreferences settings = getSharedPreferences(PREFS_PLAYLIST_MANAGER, 0);
    if(settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if(editor != null) {
        editor.putString(key, status.name());
        // commit writes synchronously, so the status is stored before the job continues.
        editor.commit();
      }
    }
  }

  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction(ERROR);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // Reports the status set just before the call, such as CANCELLED_LOADING or ERROR_EXPANDING.
    intent.putExtra(EXTRA_STATUS, status.name());
    if(filename != null)
      intent.putExtra(EXTRA_FILENAME, filename);
    if(playlistId != null)
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    broadcastManager.sendBroadcast(intent);
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * These checks go through shared preferences, not the instance field, so they work from any
   * ContextWrapper even when no service instance exists.
   */
  static boolean isExpanding(ContextWrapper c) {
    if(readStatus(c) == PlaylistStatus.EXPANDING)
      return true;
    return false;
  }

  static boolean isLoadingOrExpanding(ContextWrapper c) {
    PlaylistStatus status = readStatus(c);
    if((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING))
      return true;
    return false;
  }

  static boolean isSavingOrExpanding(ContextWrapper c) {
    PlaylistStatus status = readStatus(c);
    if((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING))
      return true;
    return false;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // If a loader or expander has been started, try to cancel it
    // (the loader only while not saving)
    if (status != PlaylistStatus.SAVING) {
      // Cancelling only sets the loader's state field; any running work must notice the CANCELLED
      // state itself.
      if ((loader != null) && (loader.isPending() || loader.isRunning())) {
        loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
      }
    }
    if ((expander != null) && (expander.isPending() || expander.isRunning())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_LOAD.equals(action)) {
        Playlist newPlaylist = null;
        // LOADING is persisted first, so isLoadingOrExpanding reports true for the whole load.
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        // A missing extra gives a 24-hour max age. createLoadIntent always supplies 0, which turns
        // the staleness check off.
        long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS); //maxAge defaults to 24hrs
        if ((filename != null) && !"".equals(filename)) {
          newPlaylist = loadPlaylist(filename, maxAgeMillisecs);
          // Any of the three cancel signals wins over the load result, even a playlist that loaded
          // successfully.
          if (cancelled ||
              ((loader != null) && loader.isCancelled()) ||
              ((expander != null) && expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
          else {
            if(newPlaylist != null) {
              Intent playlistLoadedIntent = new Intent();
              playlistLoadedIntent.setAction(PLAYLIST_LOADED);
              playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // currentPlaylist is replaced before the broadcast is sent, so receivers calling
              // getCurrentPlaylist see the new playlist.
              currentPlaylist = newPlaylist;
              playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
              playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
              broadcastManager.sendBroadcast(playlistLoadedIntent);
            }
            else {
              Intent playlistNotLoadedIntent = new Intent();
              playlistNotLoadedIntent.setAction(PLAYLIST_NOT_LOADED);
              playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // At this point status is STALE, NOT_FOUND or ERROR_LOADING.
              playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
              playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
              broadcastManager.sendBroadcast(playlistNotLoadedIntent);
            }
          }
        }
        else {
          // A null or empty filename skips loading entirely and is reported as ERROR_LOADING.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }
      else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist expandedPlaylist = null;

        //Attempt to retrieve currentPlaylist
        Playlist playlist = currentPlaylist;
        // Expansion needs a loaded playlist; without one the error broadcast carries neither
        // filename nor playlist id.
        if (playlist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }
        String id = playlist.id;
        // Resource ids default to 0 when their extra is missing. The four arrays are passed
        // together to addTracks.
        int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        boolean savePlaylist = false;
        // The playlist is saved only when the extra is true and the filename is not the empty
        // string.
        if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
          savePlaylist = true;
        }
        // A cancel that arrives before this check stops the job before any resources are read.
        if (cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlist.id);
          return;
        }
        else if (playlist != null) {
          Resources res = getResources();
          if (res != null) {
            String[] files = null;
            String[] titles = null;
            String[] descriptions = null;
            String[] trackTypes = null;
            // The expander starts from the current playlist's id and name, and the following lines
            // copy its author, category, artwork and description. Only the track list comes from
            // resources.
            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
            if (expander != null) {
              files = res.getStringArray(filesResId);
              titles = res.getStringArray(titlesResId);
              descriptions = res.getStringArray(descriptionsResId);
              trackTypes = res.getStringArray(trackTypesResId);
              expander.author = playlist.author;
              expander.category = playlist.category;
              expander.artwork = playlist.artwork;
              expander.description = playlist.description;
              expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
            }
          }
        }
        // A cancel during addTracks or build takes priority over a built playlist.
        if ((expander != null) && expander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, id);
        }
        else if (expandedPlaylist != null) {
          setStatus(PlaylistStatus.EXPANDED);
          AudioService.onPlaylistExpanded(playlist);
          if(expandedPlaylist != null) {
            Intent playlistExpandedIntent = new Intent();
            playlistExpandedIntent.setAction(PLAYLIST_EXPANDED);
            playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The expanded playlist replaces currentPlaylist before its id is broadcast.
            currentPlaylist = expandedPlaylist;
            playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
            broadcastManager.sendBroadcast(playlistExpandedIntent);
          }
          if (savePlaylist) {
            // The save runs after the expanded broadcast. Its SAVED or ERROR_SAVING status
            // replaces EXPANDED as the final persisted value.
            savePlaylist(expandedPlaylist, filename);
          }
        }
        else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, id);
        }
      }
      else if (ACTION_SAVE.equals(action)) {
        // savePlaylist sets SAVING again. A null currentPlaylist or a missing filename ends in
        // ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        Playlist playlist = currentPlaylist;
        savePlaylist(playlist, intent.getStringExtra(EXTRA_FILENAME));
      }
      else if (ACTION_CANCEL.equals(action)) {
        //Nothing to do here
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // This runs on the main thread before the intent is queued, so a cancel takes effect while the
    // worker is still busy with an earlier intent. The cancel intent is still passed to super and
    // reaches onHandleIntent, where it does nothing.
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
        // stopSelf asks the service to stop; onDestroy then repeats the cancel on any loader or
        // expander that is still pending or running.
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
