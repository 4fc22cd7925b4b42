/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by each intent's action, and reports outcomes to in-process receivers through
 * LocalBroadcastManager. A load reads a saved playlist through a Playlist.PlaylistLoader and
 * checks its age. An expand builds a new playlist from the current one plus four string-array
 * resources, and a save writes the current playlist. Results are shared through the static
 * currentPlaylist. Progress is a PlaylistStatus kept both in a field and in SharedPreferences, so
 * other code can query it through the static helpers without holding the service. A cancel intent
 * is acted on in onStartCommand, ahead of the queue, and flags the loader and expander that are in
 * use.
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

public class Audioplayer_1598784079_90ea6dcc3f_PlaylistManager extends IntentService {
  public static final String PLAYLIST_ID_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
  public static final String FILENAME_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";

  public static final String STATUS_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

  public static final String FILES_RES_ID_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
  
  public static final String TITLES_RES_ID_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
  
  public static final String DESCRIPTIONS_RES_ID_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  
  public static final String TRACK_TYPES_RES_ID_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  
  public static final String SAVE_AFTER_EXPANDING_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * Written on the worker thread and read or flagged from onStartCommand and onDestroy on the main
   * thread, hence volatile; each load and each save replaces it with a new loader.
   */
  private volatile Playlist.PlaylistLoader playlistStore;
  private volatile Playlist.PlaylistExpander playlistExpander;
  /**
   * Shared by every caller of this class. A successful load or expand sets it, and save and expand
   * read it, so a save or expand before any load finds null and reports ERROR_SAVING or
   * ERROR_EXPANDING.
   */
  private static Playlist currentPlaylist;

  private LocalBroadcastManager broadcastManager;
  
  /**
   * In-memory copy of the last status; setStatus keeps it in step with the persisted value, and
   * broadcast extras read it from here.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  private static final String ACTION_PREFIX = "com.example.lguacehterbaruoffln.Audioplayer_1598784079_90ea6dcc3f.PlaylistManager.";
  
  public static final String BROADCAST_PLAYLIST_LOADED =
      ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";

  public static final String BROADCAST_PLAYLIST_NOT_LOADED =
      ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
  
  public static final String BROADCAST_PLAYLIST_EXPANDED =
      ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

  private static final String BROADCAST_PLAYLIST_SAVED =
      ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
  
  public static final String BROADCAST_ERROR =
      ACTION_PREFIX + "broadcast.ERROR";

  /*
   * Note: ACTION_LOAD will load the playlist to be the current playlist playlist.
   * ACTION_EXPAND will expand the current playlist.
   * ACTION_SAVE will save the current playlist.
   * ACTION_CANCEL will cancel the current playlist load or expand operation.
   */
  private static final String ACTION_PREFIX_FULL =
      "com.example.lguacehterbaruoffln.Audioplayer_1598784079_90ea6dcc3f.PlaylistManager.action.";

  public static final String ACTION_LOAD = ACTION_PREFIX_FULL + "LOAD";

  public static final String ACTION_EXPAND = ACTION_PREFIX_FULL + "EXPAND";

  private static final String ACTION_SAVE = ACTION_PREFIX_FULL + "SAVE";

  private static final String ACTION_CANCEL = ACTION_PREFIX_FULL + "CANCEL";

  private static final String MAX_AGE_EXTRA =
    "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";

  /**
   * 86,400,000 ms, the age limit used by a load intent that carries no MAX_AGE_EXTRA.
   */
  private static final long ONE_DAY_MILLISECS = 24 * 60 * 60 * 1000;

  private static final String PREFS_NAME =
      "com.example.lguacehterbaruoffln.Audioplayer_1598784079_90ea6dcc3f.PlaylistManager";

  private static final String STATUS_KEY = "STATUS";
  
  /*
   * cancelled is set to true when this operation is cancelled.
   * It may be set to true before or during a load or expand operation.
   * It is checked after a load and before an expand, and the operation
   * is reported as cancelled if it is true.
   */
  private volatile boolean cancelled;

  public Audioplayer_1598784079_90ea6dcc3f_PlaylistManager() {
    super("Audioplayer_1598784079_90ea6dcc3f_PlaylistManager");
  }
  
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }
  
  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }
  
  static Intent createLoadIntent(Context context, String fileName) {
    Intent intent = new Intent(ACTION_LOAD, null, context,
        Audioplayer_1598784079_90ea6dcc3f_PlaylistManager.class);
    intent.putExtra(FILENAME_EXTRA, fileName);
    // A max age of 0 accepts a saved playlist of any age.
    intent.putExtra(MAX_AGE_EXTRA, (long) 0);
    return intent;
  }
  
  static boolean isLoading(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.LOADING) ||
    (status == PlaylistStatus.EXPANDING);
  }
  
  public static String getActionPrefix() {
    return ACTION_PREFIX;
  }

  static boolean isExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSaving(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.SAVING) ||
    (status == PlaylistStatus.EXPANDING);
  }
  
  /**
   * Returns UNKNOWN until some status has been persisted. The stored string goes through valueOf,
   * so it must be the name of a PlaylistStatus constant, or valueOf throws
   * IllegalArgumentException. Mode 0 is MODE_PRIVATE.
   */
  static PlaylistStatus readStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences settings =
      context.getSharedPreferences(PREFS_NAME, 0);
    if ((settings != null) && settings.contains(STATUS_KEY)) {
      status = PlaylistStatus.valueOf(
          settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  /**
   * Must run before any broadcast that puts status.name() into its extras, because those read the
   * field. commit() writes synchronously, so readStatus in another component sees the new value
   * once this returns.
   */
  private void setStatus(PlaylistStatus nextStatus) {
    status = nextStatus;
    persistStatus(STATUS_KEY, nextStatus);
  }
  
  private void persistStatus(String settingName, PlaylistStatus status) {
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    if (settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if (editor != null) {
        String statusString = status.name();
        editor.putString(settingName, statusString);
        editor.commit();
      }
    }
  }

  /**
   * Returns null when the load is cancelled or fails, when the saved copy is stale, or on a
   * missing or unreadable file. After a cancel the status stays at its previous value.
   * A limit of 0 or less turns off the age check.
   */
  private Playlist loadPlaylist(String fileName, long timeLimitMillis) {
    Playlist playlist = null;
    playlistStore = new Playlist.PlaylistLoader();
    if (playlistStore != null) {
      try {
        long loadEntryTimeMillis =System.currentTimeMillis();
        playlistStore.load(this, fileName);
        if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
          // Age is measured from when the load started, not from when it finished. Example: entry
          // at 10,000 ms with a saved timestamp of 4,000 gives 6,000 ms; with a limit of 5,000
          // that is STALE, and with a limit of 0 it is accepted.
          long currentAgeMillis =
              loadEntryTimeMillis - playlistStore.timestamp;
          // A negative age, from a timestamp later than the entry time, also counts as stale
          // whenever a limit is set.
          if (timeLimitMillis > 0
              && (currentAgeMillis < 0
                  || currentAgeMillis > timeLimitMillis)) {
            setStatus(PlaylistStatus.STALE);
          } else {
            playlist = playlistStore.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
          }
        } else if (playlistStore.hasFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      } catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        // An IOException means the saved playlist exists but is unreadable.
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  private void savePlaylist(Playlist playlist, String fileName) {
    // A missing playlist or a null or empty name fails before SAVING is set; the error broadcast
    // carries the name only when it is non-null.
    if ((playlist == null) || (fileName == null) || "".equals(fileName)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(fileName, null);
      return;
    }

    setStatus(PlaylistStatus.SAVING);

    // The new loader also becomes the one a cancel intent or onDestroy would flag.
    playlistStore = new Playlist.PlaylistLoader(playlist);
    if (playlistStore != null) {
      try {
        playlistStore.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(fileName);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Every broadcast helper uses this manager, and onHandleIntent runs only after onCreate.
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // The loader is left alone while a save is under way; a load still pending or running, and an
    // expand still pending or running, are marked cancelled.
    if ((status != PlaylistStatus.SAVING) && (playlistStore != null)) {
      if (playlistStore.isPending() || playlistStore.isRunning()) {
        playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
      }
    }
    if (playlistExpander != null) {
      if (playlistExpander.isRunning() || playlistExpander.isPending()) {
        playlistExpander.cancel();
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Intents are handled one at a time in arrival order. A cancel intent also arrives here but
    // does nothing.
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_LOAD.equals(action)) {
        // LOADING is set before the name is checked, so each failure path below overwrites it with
        // its own status.
        setStatus(PlaylistStatus.LOADING);
        final String fileName = intent.getStringExtra(FILENAME_EXTRA);
        // A missing extra means a one-day limit; createLoadIntent always sends 0, which turns the
        // check off.
        final long maxPlaylistAgeMillis =
          intent.getLongExtra(MAX_AGE_EXTRA, ONE_DAY_MILLISECS);
        // If we don't have a filename or if the filename is empty, return
        // failure.
        if ((fileName == null) || "".equals(fileName)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
          return;
        }

        // Try to load the playlist.
        Playlist playlist = loadPlaylist(fileName, maxPlaylistAgeMillis);
        // If cancel has been requested, return failure.
        if (cancelled
            || ((playlistStore != null) && playlistStore.isCancelled())
            || ((playlistExpander != null) && playlistExpander.isCancelled())) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
          return;
        }

        if (playlist == null) {
        	Intent messageIntent = new Intent();
            messageIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The status tells receivers why nothing loaded: NOT_FOUND, STALE or ERROR_LOADING.
            messageIntent.putExtra(Audioplayer_1598784079_90ea6dcc3f_PlaylistManager.STATUS_EXTRA, status.name());
            messageIntent.putExtra(Audioplayer_1598784079_90ea6dcc3f_PlaylistManager.FILENAME_EXTRA, fileName);
            broadcastManager.sendBroadcast(messageIntent);
        } else {
          // Loading wasn't cancelled and it was successful.
          if (playlist != null) {
            Intent messageIntent = new Intent();
            messageIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Published before the broadcast so a receiver calling getCurrentPlaylist sees the new
            // playlist.
            currentPlaylist = playlist;
            messageIntent.putExtra(FILENAME_EXTRA, fileName);
            messageIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
            broadcastManager.sendBroadcast(messageIntent);
          }
        }
      } else if (ACTION_EXPAND.equals(action)) {
        Playlist expandedPlaylist = null;
        String fileName = "";
        setStatus(PlaylistStatus.EXPANDING);
        String[] files = null;
        String[] titles = null;
        String[] descriptions = null;
        String[] trackTypes = null;

        // Snapshot of the shared playlist, so a later change to currentPlaylist does not affect
        // this expand.
        Playlist sourcePlaylist = currentPlaylist;
        if (sourcePlaylist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }
        
        String playlistId = sourcePlaylist.id;

        // Each resource ID defaults to 0 when its extra is absent, so callers must pass all four
        // for getStringArray to find the arrays.
        int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
        int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
        int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
        int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
        fileName = intent.getStringExtra(FILENAME_EXTRA);
        // Only a non-empty name with the flag set leads to a save. Example: a null name gives true
        // here, since null does not equal the empty string, and savePlaylist then reports
        // ERROR_SAVING.
        boolean savePlaylist =
            !"".equals(fileName) &&
            intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
        
        // If cancel has been requested, report it and skip the expansion.
        if (cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, sourcePlaylist.id);
          return;
        } else {
          Resources res;
          res = this.getResources();
          if (res != null) {
            playlistExpander =
              new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);  
            if (playlistExpander != null) {
              files = res.getStringArray(filesResId);
              titles = res.getStringArray(titlesResId);
              descriptions = res.getStringArray(descriptionsResId);
              trackTypes = res.getStringArray(trackTypesResId);
              playlistExpander.description = sourcePlaylist.description;
              playlistExpander.author = sourcePlaylist.author;
              playlistExpander.artwork = sourcePlaylist.artwork;
              playlistExpander.category = sourcePlaylist.category;
              // The copy carries over the source's id, name, description, author, artwork and
              // category, and its tracks are added from the four arrays.
              expandedPlaylist = playlistExpander
                  .addTracks(files, titles, descriptions, trackTypes).build();
            }
          }
        }

        // If cancel has been requested, return failure.
        if ((playlistExpander != null) && playlistExpander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);
          return;
        }
        
        if (expandedPlaylist != null) {
          // EXPANDED is set and broadcast before the optional save, so a receiver that reads the
          // persisted status may already see SAVING or SAVED.
          setStatus(PlaylistStatus.EXPANDED);
          AudioService.onPlaylistExpanded(sourcePlaylist);
          
          // Expanding wasn't cancelled and it was successful.
          if (expandedPlaylist != null) {
            Intent messageIntent = new Intent();
            messageIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before the broadcast, for the same reason as after a load.
            currentPlaylist = expandedPlaylist;
            messageIntent.putExtra(PLAYLIST_ID_EXTRA,
                expandedPlaylist.id);
            broadcastManager.sendBroadcast(messageIntent);
          }
          if (savePlaylist) {
            savePlaylist(expandedPlaylist, fileName);
          }
          
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
        }
      } else if (ACTION_SAVE.equals(action)) {
        // SAVING is set even before the name is checked; savePlaylist then replaces it with SAVED
        // or ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        final String fileName = intent.getStringExtra(FILENAME_EXTRA);
        savePlaylist(currentPlaylist, fileName);
      } else if (ACTION_CANCEL.equals(action)) {
        // Cancelling is handled in onStartCommand.
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (playlistStore != null) {
          playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (playlistExpander != null) {
          playlistExpander.cancel();
        }
        // This will cause the service to stop as soon as the current
        // operation is finished.
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }
  
  /**
   * The status extra reflects whatever setStatus last stored, so callers set the failure status
   * first. The filename and playlist ID are added only when non-null.
   */
  private void broadcastError(String fileName, String playlistId) {
    Intent messageIntent = new Intent();
    messageIntent.setAction(BROADCAST_ERROR);
    messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
    messageIntent.putExtra(STATUS_EXTRA, status.name());
    if (fileName != null) {
      messageIntent.putExtra(FILENAME_EXTRA, fileName);
    }
    if (playlistId != null) {
        messageIntent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
    }
    broadcastManager.sendBroadcast(messageIntent);
  }

  private void broadcastPlaylistSaved(String fileName) {
    Intent messageIntent = new Intent();
    messageIntent.setAction(BROADCAST_PLAYLIST_SAVED);
    messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
    messageIntent.putExtra(FILENAME_EXTRA, fileName);
    broadcastManager.sendBroadcast(messageIntent);
  }
  
}
