/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, one intent at a
 * time, and reports each outcome to in-process receivers through local broadcasts. Every status
 * change goes through setStatus, which keeps it in a volatile field and also commits it to private
 * shared preferences. Static helpers such as getStatus and isExpanding can therefore read it
 * without the service instance. A successful load or expand stores its result in the static
 * current playlist, which a later expand or save reads, so those two need a prior load or
 * setCurrentPlaylist call to have anything to work on. Cancel requests are acted on in
 * onStartCommand on the main thread, ahead of the queued work.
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

public class Audioplayer_1598791763_586b5dcc2b_PlaylistManager
    extends IntentService {

  /**
   * Action names of broadcasts sent through LocalBroadcastManager; receivers must register with
   * the same manager in this process, matching these strings and the default category.
   */
  public static final String BROADCAST_PREFIX =
      "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791763_586b5dcc2b.PlaylistManager.broadcast.";

  public static final String BR_ERROR         = BROADCAST_PREFIX + "ERROR";

  public static final String BR_PLAYLIST_LOADED            = BROADCAST_PREFIX + "PLAYLIST_LOADED";

  public static final String BR_PLAYLIST_NOT_LOADED            = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

  public static final String BR_PLAYLIST_EXPANDED            = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

  public static final String BR_PLAYLIST_SAVED            = BROADCAST_PREFIX + "PLAYLIST_SAVED";

  public static final String ACTION_PREFIX =
      "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791763_586b5dcc2b.PlaylistManager.action.";

  /**
   * Extra keys; FILENAME, STATUS and PLAYLIST_ID are used both on request intents and on the
   * broadcasts sent back.
   */
  public static final String FILENAME             = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";

  public static final String STATUS               = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

  public static final String PLAYLIST_ID = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";

  public static final String FILES_RES_ID = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";

  public static final String TITLES_RES_ID = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";

  public static final String TRACK_TYPES_RES_ID = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

  public static final String DESCRIPTIONS_RES_ID = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

  public static final String SAVE_AFTER_EXPANDING = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * A zero or negative value accepts a playlist of any age; when a LOAD intent lacks this extra,
   * onHandleIntent uses 86400000 ms, one day.
   */
  public static final String MAX_AGE_MILLISECS = 
      "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";

  public static final String ACTION_LOAD          =
      ACTION_PREFIX + "LOAD";

  public static final String ACTION_EXPAND        =
      ACTION_PREFIX + "EXPAND";

  public static final String ACTION_SAVE          =
      ACTION_PREFIX + "SAVE";

  public static final String ACTION_CANCEL        =
      ACTION_PREFIX + "CANCEL";

  /**
   * Static so it outlives the service instance, which IntentService stops once its queue is empty;
   * it is what carries a playlist from a load request to later expand and save requests.
   */
  private static Playlist currentPlaylist = null;

  /**
   * These volatile fields are written on the worker thread and read by onStartCommand and
   * onDestroy on the main thread.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  private volatile Playlist.PlaylistLoader loader = null;
  
  private volatile Playlist.PlaylistExpander expander = null;

  /**
   * Set only by a cancel request; onHandleIntent checks it after a load and before an expand.
   */
  private volatile boolean cancelled = false;
  
  private LocalBroadcastManager broadcastManager;

  public Audioplayer_1598791763_586b5dcc2b_PlaylistManager() {
    // Used to name the worker thread, important only for debugging.
    super(Audioplayer_1598791763_586b5dcc2b_PlaylistManager.class.getSimpleName());
  }

  /**
   * The max age of 0 makes loadPlaylist accept the playlist however old its stored timestamp is;
   * the caller still has to pass this intent to startService.
   */
  static Intent createLoadIntent(Context context, String filename 
      ) {
    Intent serviceIntent = new Intent(ACTION_LOAD, null,
        context, Audioplayer_1598791763_586b5dcc2b_PlaylistManager.class);
    serviceIntent.putExtra(FILENAME, filename);
    serviceIntent.putExtra(MAX_AGE_MILLISECS, 0l);

    return serviceIntent;
  }

  /**
   * Reads the header first and loads the body only if the header is fresh enough. Returns null
   * when the load is cancelled, fails, is stale, the file is missing or it can't be read. If the
   * loader is cancelled, the status stays as it was; if it fails, it is ERROR_LOADING.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    
    Playlist loadedPlaylist = null;
    loader = new Playlist.PlaylistLoader();

    if (loader != null) {
      try {
        // The clock is read before the header is loaded, so time spent reading the header does not
        // add to the computed age.
        long now = System.currentTimeMillis();
        loader.load(this, filename); // loads header
        if (!loader.isCancelled() && !loader.hasFailed()) {
          long ageMillisecs = now - loader.timestamp;
          // Example: with maxAgeMillisecs 86400000 and a timestamp two hours old, age is 7200000
          // and the body is loaded; a timestamp in the future gives a negative age and counts as
          // STALE unless maxAgeMillisecs is zero or less.
          if (maxAgeMillisecs <= 0 || (ageMillisecs >= 0 && ageMillisecs <= maxAgeMillisecs)) {
            loadedPlaylist = loader.getPlaylist(this); // loads playlist
            setStatus(PlaylistStatus.FRESH);
            // The audio service is told here, before onHandleIntent sends the PLAYLIST_LOADED
            // broadcast.
            AudioService.onPlaylistLoaded(loadedPlaylist);
          }
          else {
            setStatus(PlaylistStatus.STALE);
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
    return loadedPlaylist;
  }

  /**
   * Reads the persisted status from the same preference file that saveStatus writes; it is UNKNOWN
   * when nothing has been stored, and valueOf throws if the stored text is not a PlaylistStatus
   * name.
   */
  static PlaylistStatus getStatus(ContextWrapper wrapper) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = wrapper.getSharedPreferences(
        "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791763_586b5dcc2b.PlaylistManager", MODE_PRIVATE);
    if (prefs != null && prefs.contains("STATUS")) {
      String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
      status = PlaylistStatus.valueOf(statusName);
    }
    return status;
  }

  /**
   * The returned text lacks the action. and broadcast. segments, so it is not a prefix of
   * ACTION_LOAD or the BR_ names.
   */
  public static String getActionPrefix() {
    return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791763_586b5dcc2b.PlaylistManager.";
  }

  static void setCurrentPlaylist(Playlist currentPlaylist) {
    Audioplayer_1598791763_586b5dcc2b_PlaylistManager.currentPlaylist = currentPlaylist;
  }

  /**
   * Only a successful save returns early. A null playlist, a null or empty filename, or an
   * IOException all fall through to ERROR_SAVING and an error broadcast carrying the filename.
   */
  private void savePlaylist(Playlist p_savedPlaylist, String filename) {
    Playlist savedPlaylist = p_savedPlaylist;
    if (savedPlaylist != null && filename != null &&
        !"".equals(filename)) {
      // While the status is SAVING, onDestroy leaves the loader alone, so a save in progress is
      // not marked cancelled.
      setStatus(PlaylistStatus.SAVING);
      loader = new Playlist.PlaylistLoader(savedPlaylist);
      if (loader == null) {
        return;
      }
      try {
        loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  /**
   * commit writes synchronously, so the persisted status is already updated when the caller goes
   * on to broadcast.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    saveStatus("STATUS", status);
  }

  private void broadcastPlaylistSaved(String filename) {
    Intent playlistSavedIntent = new Intent();
    playlistSavedIntent.setAction(BR_PLAYLIST_SAVED);
    playlistSavedIntent.addCategory( Intent.CATEGORY_DEFAULT);
    playlistSavedIntent.putExtra(FILENAME, filename);
    broadcastManager.sendBroadcast(playlistSavedIntent);
  }

  private void saveStatus(String key, PlaylistStatus status) {
    SharedPreferences prefs = getSharedPreferences(
        "com.bravorio.lguacehterbaruoffln.Audioplayer_1598791763_586b5dcc2b.PlaylistManager", ContextWrapper.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        editor.commit();
      }
    }
  }

  /**
   * The STATUS extra carries the current status name, letting receivers tell a cancel from a
   * failure; filename and playlist id are added only when non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent errorIntent = new Intent();
    errorIntent.setAction(BR_ERROR);
    errorIntent.addCategory( Intent.CATEGORY_DEFAULT);
    errorIntent.putExtra(STATUS, status.name());
    if (filename != null) {
      errorIntent.putExtra(FILENAME, filename);
    }
    if (playlistId != null) {
      errorIntent.putExtra(PLAYLIST_ID, playlistId);
    }
    broadcastManager.sendBroadcast(errorIntent);
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /* (non-Javadoc)
   * @see android.app.Service#onCreate()
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // onCreate runs before any onHandleIntent call, so every broadcast helper can rely on this
    // manager being set.
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /* (non-Javadoc)
   * @see android.app.Service#onDestroy()
   */
  @Override
  public void onDestroy() {
    // A pending or running loader is marked cancelled unless a save is under way; a pending or
    // running expander is cancelled in every case.
    if (status != PlaylistStatus.SAVING) {
      if (loader != null) {
        if (loader.isPending() || loader.isRunning()) {
          loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
      }
    }
    if (expander != null &&
        (expander.isPending() || expander.isRunning())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  /**
   * Returns if playlist is being expanded.
   */
  static boolean isExpanding(ContextWrapper contextWrapper) {
    // Like the two helpers below, this reads the persisted status, so it reflects the last status
    // set even after the service has stopped.
    return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * Returns if playlist is being either loaded or expanded.
   */
  static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
    PlaylistStatus status = getStatus(contextWrapper);
    return status == PlaylistStatus.LOADING ||
        status == PlaylistStatus.EXPANDING;
  }

  /**
   * Returns if playlist is being either saved or expanded.
   */
  static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
    PlaylistStatus status = getStatus(contextWrapper);
    return status == PlaylistStatus.SAVING ||
        status == PlaylistStatus.EXPANDING;
  }

  /* (non-Javadoc)
   * @see android.app.IntentService#onStartCommand(android.content.Intent, int, int)
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      // onStartCommand runs on the main thread while onHandleIntent may be busy, so a cancel acts
      // at once instead of waiting its turn. The intent is still passed to super and queued, and
      // the empty ACTION_CANCEL branch in onHandleIntent then ignores it.
      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (loader != null) {
          loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null) {
          expander.cancel();
        }
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /* (non-Javadoc)
   * @see android.app.IntentService#onHandleIntent(android.content.Intent)
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      
      final String action = intent.getAction();
      if (ACTION_LOAD.equals(action)) {
        // Persisting LOADING first makes isLoadingOrExpanding report true while the file is read.
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra(FILENAME);
        long maxAgeMillisecs = intent.getLongExtra(MAX_AGE_MILLISECS, 86400000L);
        
        if (filename == null || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }

        Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

        // Cancellation is checked before the result, so a playlist that finished loading just
        // before a cancel is dropped and reported as CANCELLED_LOADING.
        if (cancelled ||
            (loader != null && loader.isCancelled()) ||
              (expander != null && expander.isCancelled() )) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
        }
        else if (playlist != null) {
          if (playlist != null) {
            Intent playlistIntent = new Intent();
            playlistIntent.setAction(BR_PLAYLIST_LOADED);
            playlistIntent.addCategory( Intent.CATEGORY_DEFAULT);
            // The current playlist is replaced only on a successful load.
            currentPlaylist = playlist;
            playlistIntent.putExtra(FILENAME, filename);
            playlistIntent.putExtra(PLAYLIST_ID, currentPlaylist.id);
            broadcastManager.sendBroadcast(playlistIntent);
          }
          else {
            return;
          }
        }
        else {
          // The STATUS extra gives the reason: STALE, NOT_FOUND or ERROR_LOADING.
          Intent playlistIntent = new Intent();
          playlistIntent.setAction(BR_PLAYLIST_NOT_LOADED);
          playlistIntent.addCategory( Intent.CATEGORY_DEFAULT);
          playlistIntent.putExtra(STATUS, status.name());
          playlistIntent.putExtra(FILENAME, filename);
          broadcastManager.sendBroadcast(playlistIntent);
        }
      }
      
      else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Expanding works on the static current playlist; when there is none, the final else
        // reports ERROR_EXPANDING with no playlist id.
        Playlist savedPlaylist = currentPlaylist;
        Playlist expandedPlaylist = null;
        String playlistId = null;
        
        if (savedPlaylist != null) {
          playlistId = savedPlaylist.id;
          // Each id names a string array resource; 0 is taken when the extra is absent.
          int filesResId = intent.getIntExtra(FILES_RES_ID, 0);
          int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
          int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
          int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
          String savedPlaylistFilename = intent.getStringExtra(FILENAME);
          // Saving requires SAVE_AFTER_EXPANDING to be true and the filename not to be empty; a
          // null filename still passes this test, and savePlaylist then reports ERROR_SAVING.
          boolean save = !"".equals(savedPlaylistFilename) &&
          intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);
  
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, savedPlaylist.id);
            expandedPlaylist = null;
            return;
          }
          else if (savedPlaylist != null) {
            Resources res = getResources();
            if (res != null) {
              expander = new Playlist.PlaylistExpander(savedPlaylist.id, savedPlaylist.name);
              if (expander != null) {
                // The arrays are passed to addTracks in the order files, titles, descriptions,
                // track types.
                String[] fileNames = res.getStringArray(filesResId);
                String[] titles = res.getStringArray(titlesResId);
                String[] descriptions = res.getStringArray(descriptionsResId);
                String[] trackTypes = res.getStringArray(trackTypesResId);
                // Metadata is copied from the loaded playlist, while the tracks come from the
                // resource arrays.
                expander.description = savedPlaylist.description;
                expander.category = savedPlaylist.category;
                expander.author = savedPlaylist.author;
                expander.artwork = savedPlaylist.artwork;
                expandedPlaylist =
                    expander.addTracks(fileNames, titles, descriptions, trackTypes).build();
              }
            }
          }
          
          if (expander != null && expander.isCancelled()) {
             setStatus(PlaylistStatus.CANCELLED_EXPANDING);
             broadcastError(null, playlistId);
          }
          else if (expandedPlaylist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            // The audio service receives savedPlaylist, the playlist as it was before expansion.
            AudioService.onPlaylistExpanded(savedPlaylist);
            if (expandedPlaylist != null) {
              Intent playlistExpandedIntent = new Intent();
              playlistExpandedIntent.setAction(BR_PLAYLIST_EXPANDED);
              playlistExpandedIntent.addCategory( Intent.CATEGORY_DEFAULT);
              // currentPlaylist is replaced before the broadcast, so receivers calling
              // getCurrentPlaylist see the expanded playlist.
              currentPlaylist = expandedPlaylist;
              playlistExpandedIntent.putExtra(PLAYLIST_ID, expandedPlaylist.id);
              broadcastManager.sendBroadcast(playlistExpandedIntent);
            }
            // The save runs after the EXPANDED broadcast, moving the status on to SAVING and then
            // SAVED or ERROR_SAVING.
            if (save) {
              savePlaylist(expandedPlaylist, savedPlaylistFilename);
            }
          }
          else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      
      else if (ACTION_SAVE.equals(action)) {
        // The current playlist is written to the FILENAME extra; savePlaylist sets SAVING again
        // and handles a null playlist or filename as a save error.
        setStatus(PlaylistStatus.SAVING);
        Playlist savedPlaylist = currentPlaylist;
        String filename = intent.getStringExtra(FILENAME);
        savePlaylist(savedPlaylist, filename);
      }
 
      else if (ACTION_CANCEL.equals(action)) {
      }
      
    }
  }

}
