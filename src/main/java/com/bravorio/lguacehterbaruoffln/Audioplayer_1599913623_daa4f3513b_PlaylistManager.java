/*
 * Runs playlist load, expand and save requests one intent at a time on an IntentService worker
 * thread, and reports each outcome as a local broadcast. onHandleIntent dispatches on the intent
 * action. Loading and saving go through a Playlist.PlaylistLoader, while expanding builds a new
 * playlist from four string-array resources with a Playlist.PlaylistExpander. The static
 * currentPlaylist is the shared state: a successful load or expand replaces it, and a save writes
 * it out. Every status change goes through setStatus, which also commits it to shared preferences
 * for the static status queries. Cancel intents are handled on the main thread in onStartCommand.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1599913623_daa4f3513b_PlaylistManager extends IntentService {
    /**
     * Request actions. onHandleIntent matches LOAD, EXPAND and SAVE, while CANCEL is acted on in
     * onStartCommand before the intent reaches the worker thread.
     */
    private static final String ACTION_LOAD   = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE   = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.action.CANCEL";

    /**
     * Extra keys shared by request intents and outgoing broadcasts. The four *_RES_ID extras carry
     * string-array resource ids and are read only by the expand branch.
     */
    private static final String EXTRA_FILENAME                   = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS                     = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID                = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS          = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING       = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID               = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID              = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID        = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID         = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process get
     * them. Failures go out as ACTION_ERROR carrying the status name. The exception is a load that
     * returns no playlist without being cancelled, which goes out as ACTION_PLAYLIST_NOT_LOADED.
     */
    private static final String ACTION_PLAYLIST_LOADED    = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED= "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED  = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED     = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR              = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.broadcast.ERROR";

    /**
     * Names the private shared-preferences file that holds the persisted status under the key
     * PREF_STATUS.
     */
    private static final String PREFS_NAME       = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager";
    private static final String PREFS_PREFIX     = PREFS_NAME + ".";
    private static final String PREF_STATUS      = "STATUS";

        /**
         * Static, so it outlives each service instance within the process and is shared with the
         * static getter and setter. It is written on the worker thread after a successful load or
         * expand, and by setCurrentPlaylist.
         */
        private static Playlist currentPlaylist = null;

        /**
         * Volatile because onHandleIntent replaces it on the worker thread, while onStartCommand
         * and onDestroy read it on the main thread to cancel. loadPlaylist and savePlaylist both
         * store their loader here, so it refers to the most recently created one.
         */
        private volatile Playlist.PlaylistLoader loader;

        /**
         * Set by the expand branch and not cleared when the expansion ends, so the load branch's
         * cancellation check also looks at the last expander.
         */
        private volatile Playlist.PlaylistExpander expander;

        /**
         * Obtained in onCreate, which the service lifecycle runs before onStartCommand or
         * onHandleIntent, so the broadcast methods can rely on it.
         */
        private LocalBroadcastManager broadcastManager;

        /**
         * Holds the last value passed to setStatus. broadcastError and the not-loaded broadcast
         * read it, so the status must be set before those broadcasts are sent.
         */
        private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

        /**
         * Set only by onStartCommand on a cancel intent. The load and expand branches read it on
         * the worker thread to report CANCELLED_LOADING or CANCELLED_EXPANDING.
         */
        private volatile boolean cancelled = false;

        /**
         * The name passed to IntentService names its worker thread.
         */
        public Audioplayer_1599913623_daa4f3513b_PlaylistManager() {
            super("Audioplayer_1599913623_daa4f3513b_PlaylistManager");
        }

        /**
         * Builds an explicit LOAD intent for this service. An intent without
         * EXTRA_MAX_AGE_MILLISECS would get a one-day limit in onHandleIntent instead.
         */
        static Intent createLoadIntent(Context context, String playlistFilename)
        {
            Intent i = new Intent(ACTION_LOAD, null, context,
                    Audioplayer_1599913623_daa4f3513b_PlaylistManager.class);
            i.putExtra(EXTRA_FILENAME, playlistFilename);
            // A max age of 0 disables the staleness check, so the playlist
            // is always loaded
            i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
            return i;
        }

        /**
         * Load a playlist file
         *
         * @return The loaded playlist; <tt>null</tt> in case of error, if the
         * loading was cancelled or if the playlist is older than requested.
         */
        private Playlist loadPlaylist(String playlistFilename, long maxAgeMillisecs) {
            // Runs on the worker thread. A cancelled loader returns null and leaves the status as
            // it was, normally LOADING; a failed one sets ERROR_LOADING.
            Playlist playlist = null;
            // A fresh loader is created for each call and kept in the field, so a cancel arriving
            // on the main thread marks this exact loader.
            loader = new Playlist.PlaylistLoader();
            if (loader != null)
            {
                try
                {
                    // Taken before load runs, so the time spent loading does not add to the
                    // computed age.
                    long loadingTimestamp = System.currentTimeMillis();
                    loader.load(this, playlistFilename);
                    if (!loader.isCancelled() && !loader.hasFailed()) {
                        // In case of error, discard the playlist
                        long playlistAge = loadingTimestamp - loader.timestamp;
                        // Only a positive limit checks age. A negative age, meaning the playlist
                        // timestamp is later than the moment loading began, also counts as stale.
                        // Example: with a one-day limit (86400000) and a playlist stamped
                        // 172800000 ms before loading, the age exceeds the limit, the status
                        // becomes STALE and null is returned.
                        if (maxAgeMillisecs > 0 && (playlistAge < 0 || playlistAge > maxAgeMillisecs))
                        {
                            // The playlist is older than requested
                            setStatus(PlaylistStatus.STALE);
                        }
                        else
                        {
                            // AudioService is told about the playlist here. This happens before
                            // onHandleIntent makes it current and sends ACTION_PLAYLIST_LOADED,
                            // and even if a cancel is detected afterwards.
                            playlist = loader.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);

                            // Notify the current playlist
                            AudioService.onPlaylistLoaded(playlist);
                        }
                    } else if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } catch (FileNotFoundException e) {
                    // A missing file is kept apart from other I/O errors, so receivers of the
                    // not-loaded broadcast see NOT_FOUND rather than ERROR_LOADING.
                    setStatus(PlaylistStatus.NOT_FOUND);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            return playlist;
        }

        /**
         * Retrieves the current status from the user preferences
         *
         * @param contextWrapper The context used to access preferences
         *
         * @return The current playlist status, as stored in the preferences;
         *         {@link PlaylistStatus#UNKNOWN} if missing
         */
        static PlaylistStatus readStatus(ContextWrapper contextWrapper)
        {
            // Stays UNKNOWN when the preference file has no status key.
            PlaylistStatus status = PlaylistStatus.UNKNOWN;
            SharedPreferences prefs = contextWrapper.getSharedPreferences(
                    PREFS_NAME, MODE_PRIVATE);
            if (prefs != null) {
                if (prefs.contains(PREF_STATUS))
                {
                    // valueOf throws IllegalArgumentException if the stored string is not a
                    // PlaylistStatus name. saveStatus writes only name() values under this key.
                    status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS,
                                                PlaylistStatus.UNKNOWN.name()));
                }
            }
            return status;
        }

        /**
         * Return the prefix for the shared preferences used by PlaylistManager
         * @return The prefix
         */
        public static String getPrefsPrefix()
        {
            return PREFS_PREFIX;
        }

        /**
         * Set the current playlist
         */
        static void setCurrentPlaylist(Playlist playlist)
        {
            // EXPAND and SAVE read only this static field, so this is how outside code supplies
            // the playlist those requests act on.
            currentPlaylist = playlist;
        }

        /**
         * Save a playlist file
         */
        private void savePlaylist(Playlist playlist, String playlistFilename) {
            // Save fails with ERROR_SAVING if the playlist is null or the filename is null or
            // empty, or if save throws an IOException. The error broadcast carries the filename,
            // which may be null.
            if (playlist != null && playlistFilename != null && !"".equals(playlistFilename))
            {
                setStatus(PlaylistStatus.SAVING);
                // The loader is also used for saving, wrapping the given playlist. onDestroy
                // leaves it running while the status is SAVING.
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader != null)
                {
                    try
                    {
                        loader.save(this, playlistFilename);
                        setStatus(PlaylistStatus.SAVED);
                        // The early return keeps the success path from reaching the error status
                        // below.
                        broadcastSaved(playlistFilename);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The status is set first because broadcastError reads the status field for
            // EXTRA_STATUS.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(playlistFilename, null);
        }

        /**
         * Change the status of the Playlist Manager
         */
        private void setStatus(PlaylistStatus newStatus) {
            status = newStatus;
            // commit writes synchronously, so another component calling readStatus after this
            // returns sees the new value.
            saveStatus(PREF_STATUS, newStatus);
        }

        /**
         * Broadcast a playlist saved message
         * Sends a broadcast with parameters
         * - the filename of the saved playlist
         *
         * @param playlistFilename The name of the saved playlist
         */
        private void broadcastSaved(String playlistFilename)
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_SAVED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_FILENAME, playlistFilename);
            broadcastManager.sendBroadcast(intent);
        }

        private void saveStatus(String statusPref, PlaylistStatus newStatus)
        {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null)
                {
                    editor.putString(statusPref, newStatus.name());
                    editor.commit();
                }
            }
        }

        /**
         * Broadcast an error
         * Sends a broadcast with parameters
         * - the status that caused the error
         * - the filename of the playlist (optional)
         * - the ID of the playlist (optional)
         *
         * @param playlistFilename The name of the playlist
         * @param playlistId The ID of the playlist
         */
        private void broadcastError(String playlistFilename, String playlistId)
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_ERROR);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Reads the field, not a parameter, so the broadcast reports whatever setStatus stored
            // last.
            intent.putExtra(EXTRA_STATUS, status.name());
            if (playlistFilename != null) {
                intent.putExtra(EXTRA_FILENAME, playlistFilename);
            }
            if (playlistId != null) {
                intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
            }
            broadcastManager.sendBroadcast(intent);
        }

        /**
         * @return The playlist currently known to the PlaylistManager
         */
        static Playlist getCurrentPlaylist()
        {
            return currentPlaylist;
        }

        /**
         * @param contextWrapper The Context used to access preferences
         * @return <tt>true</tt> if the PlaylistManager is expanding a
         *         playlist; <tt>false</tt> otherwise
         */
        static boolean isExpanding(ContextWrapper contextWrapper)
        {
            return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
        }

        /**
         * @param contextWrapper The Context used to access preferences
         * @return <tt>true</tt> if the PlaylistManager is loading a playlist;
         *         <tt>false</tt> otherwise
         */
        static boolean isLoading(ContextWrapper contextWrapper)
        {
            PlaylistStatus readStatus = readStatus(contextWrapper);
            // EXPANDING counts as loading here and as saving in isSaving, so during an expand both
            // queries return true.
            return (readStatus == PlaylistStatus.LOADING ||
                    readStatus == PlaylistStatus.EXPANDING);
        }

        /**
         * @param contextWrapper The Context used to access preferences
         * @return <tt>true</tt> if the PlaylistManager is saving a playlist;
         *         <tt>false</tt> otherwise
         */
        static boolean isSaving(ContextWrapper contextWrapper)
        {
            PlaylistStatus readStatus = readStatus(contextWrapper);
            return (readStatus == PlaylistStatus.SAVING ||
                    readStatus == PlaylistStatus.EXPANDING);
        }

        @Override
        public void onCreate()
        {
            super.onCreate();
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }

        /**
         * A pending or running load or expand is cancelled. The loader is left alone while the
         * status is SAVING, so destroying the service does not cancel a write in progress.
         */
        @Override
        public void onDestroy()
        {
            // Cancel any load/save operations
            if (status != PlaylistStatus.SAVING &&
                null != loader &&
                (loader.isPending() || loader.isRunning()))
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (null != expander &&
                (expander.isPending() || expander.isRunning()))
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
                // A null action matches no branch, so the intent is ignored.
                final String action = intent.getAction();
                if (ACTION_LOAD.equals(action))
                {
                    // LOAD INTENT
                    setStatus(PlaylistStatus.LOADING);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An intent without this extra gets a one-day limit. createLoadIntent passes 0
                    // to turn the check off.
                    final long maxAgeMillisecs = intent.getLongExtra(
                                                EXTRA_MAX_AGE_MILLISECS,
                                                DateUtils.DAY_IN_MILLIS);
                    // A null or empty filename fails at once with ERROR_LOADING and an error
                    // broadcast, without creating a loader.
                    if (filename != null && !"".equals(filename))
                    {
                        Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);

                        // Cancellation is checked after loading returns. A set cancel flag, a
                        // cancelled loader or a cancelled expander each turn the result into
                        // CANCELLED_LOADING and discard any playlist that was loaded.
                        if (!cancelled &&
                                (loader == null || !loader.isCancelled()) &&
                                (expander == null || !expander.isCancelled()))
                        {
                            if (loadedPlaylist != null) {
                                // Playlist loaded!
                                if (loadedPlaylist != null)
                                {
                                    Intent intent1 = new Intent();
                                    intent1.setAction(ACTION_PLAYLIST_LOADED);
                                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Make the loaded playlist current
                                    currentPlaylist = loadedPlaylist;
                                    intent1.putExtra(EXTRA_FILENAME, filename);
                                    // The broadcast carries both the requested filename and the
                                    // loaded playlist's id.
                                    intent1.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                                    broadcastManager.sendBroadcast(intent1);
                                }
                            } else {
                                // Unable to load the playlist
                                Intent intent1 = new Intent();
                                // A null result that was not cancelled leaves currentPlaylist
                                // unchanged. Receivers get the failing status to tell the cases
                                // apart.
                                intent1.setAction(ACTION_PLAYLIST_NOT_LOADED);
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // Here the status is STALE, NOT_FOUND or ERROR_LOADING.
                                intent1.putExtra(EXTRA_STATUS, status.name());
                                intent1.putExtra(EXTRA_FILENAME, filename);
                                broadcastManager.sendBroadcast(intent1);
                            }
                        } else {
                            // The operation was cancelled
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
                else if (ACTION_EXPAND.equals(action))
                {
                    // EXPAND INTENT

                    setStatus(PlaylistStatus.EXPANDING);

                    // Stays null unless the expander builds a playlist, which decides between
                    // EXPANDED and ERROR_EXPANDING below.
                    Playlist newPlaylist = null;

                    // Expand the current playlist
                    if (currentPlaylist != null)
                    {
                        Resources res = getResources();
                        String playlistId = currentPlaylist.id;
                        // A missing resource-id extra defaults to 0, which is not a valid resource
                        // id, so getStringArray below would throw Resources.NotFoundException for
                        // it.
                        int filesStringArrayResId = intent.getIntExtra(
                                                        EXTRA_FILES_RES_ID,
                                                        0);
                        int titlesStringArrayResId = intent.getIntExtra(
                                                        EXTRA_TITLES_RES_ID,
                                                        0);
                        int descriptionsStringArrayResId = intent.getIntExtra(
                                                        EXTRA_DESCRIPTIONS_RES_ID,
                                                        0);
                        int trackTypesStringArrayResId = intent.getIntExtra(
                                                        EXTRA_TRACK_TYPES_RES_ID,
                                                        0);
                        String filename = intent.getStringExtra(EXTRA_FILENAME);
                        // Only an empty filename disables saving here. A null filename with the
                        // flag set still reaches savePlaylist, which then reports ERROR_SAVING.
                        boolean doSaveAfterExpanding =
                                !"".equals(filename) &&
                                intent.getBooleanExtra(
                                    EXTRA_SAVE_AFTER_EXPANDING, false);

                        // Check cancel operations
                        if (cancelled)
                        {
                            // Returns early without building anything. The error broadcast carries
                            // the current playlist's id and no filename.
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, currentPlaylist.id);
                            return;
                        } else { // Not cancelled

                            if (currentPlaylist != null && res != null)
                            {
                                // Create a new expander
                                expander = new Playlist.PlaylistExpander(currentPlaylist.id,
                                                                currentPlaylist.name);
                                if (expander != null)
                                {
                                    // Expand the playlist
                                    String[] filesStringArray =
                                            res.getStringArray(filesStringArrayResId);
                                    String[] titlesStringArray =
                                            res.getStringArray(titlesStringArrayResId);
                                    String[] descriptionsStringArray =
                                            res.getStringArray(descriptionsStringArrayResId);
                                    String[] trackTypesStringArray =
                                            res.getStringArray(trackTypesStringArrayResId);
                                    // Metadata is copied across so the expanded playlist keeps the
                                    // title, description, author and artwork of the current one.
                                    expander.title = currentPlaylist.title;
                                    expander.description = currentPlaylist.description;
                                    expander.author = currentPlaylist.author;
                                    expander.artwork = currentPlaylist.artwork;
                                    // The arrays are passed in the order files, titles,
                                    // descriptions, track types. The chained build call produces
                                    // the new playlist from the expander's id, name, copied
                                    // metadata and added tracks.
                                    newPlaylist =
                                            expander.addTracks(
                                                filesStringArray,
                                                titlesStringArray,
                                                descriptionsStringArray,
                                                trackTypesStringArray).build();
                                }
                            }
                        }

                        // Check cancel operations
                        if (expander != null && expander.isCancelled())
                        {
                            // Catches a cancel from onStartCommand that arrived during expansion.
                            // playlistId is the id captured before expanding, and currentPlaylist
                            // is left unchanged.
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);
                        } else if (newPlaylist != null) {
                            // AudioService.onPlaylistExpanded is called with currentPlaylist
                            // before it is replaced, so it receives the playlist as it was before
                            // expanding. Receivers of ACTION_PLAYLIST_EXPANDED then get the new
                            // playlist's id.
                            setStatus(PlaylistStatus.EXPANDED);

                            // Notify the Audio Service of the expanded playlist
                            AudioService.onPlaylistExpanded(currentPlaylist);

                            if (newPlaylist != null)
                            {
                                Intent intent1 = new Intent();
                                intent1.setAction(ACTION_PLAYLIST_EXPANDED);
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // Make the new playlist the current one
                                currentPlaylist = newPlaylist;
                                intent1.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
                                broadcastManager.sendBroadcast(intent1);
                            }

                            // A follow-up save replaces the EXPANDED status with SAVED or
                            // ERROR_SAVING, and sends its own broadcast after the expanded one.
                            if (doSaveAfterExpanding)
                            {
                                savePlaylist(newPlaylist, filename);
                            }
                        } else {
                            // Reached when resources were unavailable or build returned null, and
                            // the expander was not cancelled.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else {
                        // Error condition: no playlist to be expanded
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        // Neither an id nor a filename is known here, so the error broadcast
                        // carries only the status.
                        broadcastError(null, null);
                    }
                }
                else if (ACTION_SAVE.equals(action))
                {
                    // SAVE INTENT
                    setStatus(PlaylistStatus.SAVING);
                    // SAVING is set here and again inside savePlaylist when its inputs are valid.
                    // Invalid inputs move the status straight to ERROR_SAVING.
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saves whatever currentPlaylist holds. If nothing has been loaded, expanded
                    // or set, the save fails with ERROR_SAVING.
                    savePlaylist(currentPlaylist, filename);
                }
                else if (ACTION_CANCEL.equals(action))
                {
                    // CANCEL INTENT
                    // handled in onStartCommand()
                }
            }
        }

        /**
         * IntentService calls onStartCommand on the main thread before queuing the intent, so a
         * cancel takes effect while an earlier intent is still running on the worker thread.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_CANCEL.equals(action))
                {
                    // The flag is set before touching the loader and expander, so the worker sees
                    // the cancel even if no loader or expander exists yet for the intent it is
                    // handling.
                    cancelled = true;
                    if (loader != null)
                    {
                        loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                    }
                    if (expander != null)
                    {
                        // Each loader and expander that exists is marked here. onHandleIntent then
                        // reports the cancel through its isCancelled checks once the running step
                        // returns.
                        expander.cancel();
                    }
                    // Terminate the service
                    stopSelf();
                }
            }
            // The cancel intent is still passed on and queued, and onHandleIntent does nothing
            // with it.
            return super.onStartCommand(intent, flags, startId);
        }

    }
