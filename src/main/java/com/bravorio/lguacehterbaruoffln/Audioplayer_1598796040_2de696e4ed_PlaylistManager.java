/*
 * Background service that loads, expands and saves a single static current playlist. It handles
 * queued LOAD, EXPAND and SAVE intents one at a time on the IntentService worker thread. Each step
 * records a PlaylistStatus both in a volatile field and in private SharedPreferences, so other
 * components can poll it through readStatus and the isLoading, isExpanding and isSaving helpers.
 * Each outcome is announced with a local broadcast that carries the filename, the playlist id or
 * the status name. A PlaylistLoader reads and writes files, and a PlaylistExpander builds a larger
 * playlist from the current one plus string-array resources. CANCEL is acted on in onStartCommand
 * as soon as it arrives, flagging and cancelling the live loader and expander so the running job
 * notices before its result is used.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander;
import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598796040_2de696e4ed_PlaylistManager extends IntentService {
    /**
     * Action names are private; of the four actions, only LOAD has a factory here
     * (createLoadIntent). Each action string starts with getPackagePrefix().
     */
    private static final String ACTION_LOAD = "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.action.EXPAND";
    /**
     * CANCEL does its work in onStartCommand rather than onHandleIntent, so it takes effect while
     * another intent is still being processed.
     */
    private static final String ACTION_CANCEL =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.action.CANCEL";

    /**
     * Extra keys use a shorter prefix than the action and broadcast names, so getPackagePrefix
     * does not match them.
     */
    private static final String EXTRA_FILENAME =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    /**
     * The four resource-id extras name string arrays that are read and handed together to the
     * expander. A missing extra reads as 0.
     */
    private static final String EXTRA_FILES_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Read only for EXPAND. A save is attempted when this is true, unless the filename extra is
     * the empty string.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Outcome broadcasts go through LocalBroadcastManager, so only receivers in this app process
     * see them. Every one carries CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PLAYLIST_LOADED =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Sent for stale, missing or unreadable files. Cancellation and a missing filename go out as
     * BROADCAST_ERROR instead.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    /**
     * Carries EXTRA_STATUS holding the status current at send time, which tells the receiver which
     * step ended the job.
     */
    private static final String BROADCAST_ERROR =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_STATUS =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

    private static final String EXTRA_PLAYLIST_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Age limit in milliseconds for a loaded file. A value of 0 or less turns the check off.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * 24*60*60*1000 = 86,400,000, which fits in an int before it is widened to long. Used only
     * when a LOAD intent lacks the max-age extra.
     */
    private static final long DEFAULT_PLAYLIST_MAX_AGE = 24 * 60 * 60 * 1000; // 1 day

    /**
     * Returns the text that starts every ACTION_ and BROADCAST_ constant, so receivers can match
     * those names without access to the private fields. SHARED_PREFS_NAME is the same text without
     * the trailing dot.
     */
    public static String getPackagePrefix() {
        return "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager.";
    }

    private static final String SHARED_PREFS_NAME =
            "com.example.lguacehterbaruoffln.Audioplayer_1598796040_2de696e4ed.PlaylistManager";
    /**
     * Key under which setStatus persists the status enum name.
     */
    private static final String STATUS_KEY = "STATUS";

    /**
     * Shared by every instance and by the static accessors. It is written after a successful load
     * or expand and by setCurrentPlaylist, and read by EXPAND and SAVE.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Set in onCreate, so it exists before any intent is handled or any broadcast sent.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread. Holds whichever loader last loaded or saved.
     */
    private volatile PlaylistLoader playlistLoader;
    private volatile PlaylistExpander playlistExpander;
    /**
     * In-memory copy of the last status passed to setStatus. broadcastError and onDestroy read it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL intent. LOAD checks it after loading, and EXPAND checks it before
     * starting.
     */
    private volatile boolean cancelled;

    /**
     * Lets other code install the playlist that a later EXPAND or SAVE will work on.
     */
    static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Builds an explicit intent aimed at this class for startService. The filename must be
     * non-null and non-empty, or the LOAD ends in ERROR_LOADING.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent =
                new Intent(ACTION_LOAD, null, context, Audioplayer_1598796040_2de696e4ed_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0); // 0 disables the age check
        return loadIntent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    public Audioplayer_1598796040_2de696e4ed_PlaylistManager() {
        // The name is given to the worker thread that IntentService creates.
        super("Audioplayer_1598796040_2de696e4ed_PlaylistManager");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one at a time in arrival order, so a SAVE queued after a LOAD sees
        // the playlist that LOAD installed.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted before the work starts, so isLoading reports true to
                // pollers during the file read.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A LOAD intent without this extra gets the one-day default. For example, a file
                // stamped 90,000,000 ms ago then exceeds 86,400,000 and comes back STALE.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_PLAYLIST_MAX_AGE);
                if (filename != null && !"".equals(filename)) {
                    // Load the playlist
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Report an error if loading or expanding was cancelled
                    if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled())) {
                        // Cancellation wins over any result: even a playlist that loaded is
                        // dropped, and currentPlaylist keeps its old value.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist == null) {
                        // loadPlaylist has already set STALE, NOT_FOUND or ERROR_LOADING. Receivers
                        // tell these apart by the status extra.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    } else {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist is replaced before the broadcast is sent, so a receiver
                        // that calls getCurrentPlaylist sees the new playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // Error (missing filename)
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // filename may be null here; broadcastError then leaves out the filename
                    // extra.
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // While the status is EXPANDING, isLoading and isSaving also return true.
                setStatus(PlaylistStatus.EXPANDING);
                // Get current playlist
                final Playlist basePlaylist = currentPlaylist;
                if (basePlaylist != null) {
                    final String playlistId = basePlaylist.id;
                    // Get the resource files with track metadata
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    // Get the filename to save to (if desired)
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // With no filename extra, filename is null, "".equals(null) is false, and save
                    // follows the flag alone; savePlaylist then rejects the null name and reports
                    // ERROR_SAVING.
                    final boolean save = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;
                    // Catches a CANCEL that arrived before expansion began. A cancel during
                    // addTracks is detected afterwards through the expander.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Broadcast an error if we were cancelled before starting
                        broadcastError(null, basePlaylist.id);
                        return;
                    } else if (basePlaylist != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // Stored in the field before any work starts, so onStartCommand and
                            // onDestroy can cancel it.
                            playlistExpander =
                                    new PlaylistExpander(basePlaylist.id, basePlaylist.name);
                            if (playlistExpander != null) {
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                // Title, description, author and category are copied from the base
                                // playlist; only the tracks come from the resources.
                                playlistExpander.title = basePlaylist.title;
                                playlistExpander.description = basePlaylist.description;
                                playlistExpander.author = basePlaylist.author;
                                playlistExpander.category = basePlaylist.category;
                                expandedPlaylist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // If we were cancelled during expanding, don't save anything, broadcast an
                    // error.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // A cancelled expansion discards expandedPlaylist and leaves
                        // currentPlaylist and any saved file untouched.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Broadcast an error if we were cancelled
                        broadcastError(null, basePlaylist.id);
                    } else if (expandedPlaylist != null) {
                        // Order: status EXPANDED, AudioService notified with the base playlist,
                        // currentPlaylist replaced, broadcast sent, then the optional save, which
                        // moves the status to SAVING and then to SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(basePlaylist);
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                        if (save) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        // Error
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        // Reached when getResources returned null or build() returned null. The
                        // base playlist stays current.
                        broadcastError(null, playlistId);
                    }
                } else {
                    // Error (no playlist to expand)
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // No broadcast is sent for SAVING itself. savePlaylist reports the outcome, and a
                // null currentPlaylist or a missing filename ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Note: we set the cancelled flag upon receiving the intent in onStartCommand,
                // so cancel here is only called once any current jobs are done.
            }
        }
    }

    /**
     * Returns null on cancel, loader failure, a stale file, a missing file or an IOException.
     * Status records which one, except that cancel leaves LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // Each call replaces playlistLoader, so a cancel from onStartCommand or onDestroy reaches
        // this load.
        playlistLoader = new PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // now is taken before the load, so time spent reading the file does not count
                // toward the age.
                final long now = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                // Skip the playlist if loading was cancelled or failed
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    final long ageMillis = now - playlistLoader.timestamp;
                    // A timestamp in the future gives a negative age and is also treated as stale.
                    // For example, maxAge 86,400,000 with a timestamp 1,000 ms ahead yields -1,000
                    // and STALE.
                    if (maxAge > 0 && (ageMillis < 0 || ageMillis > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Only the fresh branch builds the playlist and notifies AudioService; a
                        // stale file is read but then discarded.
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (playlistLoader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before its superclass IOException so that it
                // gets its own NOT_FOUND status.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // ok routes both invalid input and write failures into the single ERROR_SAVING path at the
        // end.
        boolean ok = true;
        if (playlist == null || filename == null || "".equals(filename)) {
            ok = false;
        } else {
            // SAVING is set again here because the EXPAND path calls this method without having
            // set it.
            setStatus(PlaylistStatus.SAVING);
            // The saving loader replaces the field, so onDestroy sees it. onDestroy does not
            // cancel the loader while the status is SAVING.
            playlistLoader = new PlaylistLoader(playlist);
            if (playlistLoader == null) {
                return;
            } else {
                try {
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    // SAVED is persisted before the success broadcast, so a receiver that polls
                    // readStatus sees it.
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        if (!ok) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // filename may be null or empty here, in which case it is left out of the broadcast.
            broadcastError(filename, null);
        }
    }

    /**
     * Keeps the field and SharedPreferences in step; every status change in the class goes through
     * here.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus(STATUS_KEY, newStatus);
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // The fixed name and MODE_PRIVATE select the same file that saveStatus writes, so any
        // component's Context can read the service's last status, even after the service has
        // stopped.
        SharedPreferences savedValues = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (savedValues != null) {
            final String key = STATUS_KEY;
            if (savedValues.contains(key)) {
                // saveStatus always writes an enum name, so valueOf maps it back. A missing key
                // leaves UNKNOWN.
                status = PlaylistStatus.valueOf(savedValues.getString(key, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        // EXPANDING counts as loading here, and also counts as saving in isSaving.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences savedValues = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (savedValues != null) {
            SharedPreferences.Editor editor = savedValues.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously on the calling worker thread, so the value is stored
                // before the next step or broadcast.
                editor.commit();
            }
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * filename and playlistId are each optional, so receivers must check for those extras before
     * reading them.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /** Override onDestroy to cancel any current ops before destroying the service */
    @Override
    public void onDestroy() {
        // Clean up: Cancel any operations
        if (status != PlaylistStatus.SAVING && playlistLoader != null) {
            // The loader is cancelled by setting its state directly, and only if it is running or
            // pending. A loader left over from a finished load is untouched.
            if (playlistLoader.isRunning() || playlistLoader.isPending()) {
                playlistLoader.state = PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (playlistExpander != null) {
            if (playlistExpander.isRunning() || playlistExpander.isPending()) {
                // The expander is cancelled through its own cancel method, again only if it is
                // running or pending.
                playlistExpander.cancel();
            }
        }

        // The superclass onDestroy runs last, after both cancel requests have been made.
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Runs on the main thread when the intent arrives, ahead of the queue, so it can reach
            // a load or expand already running in onHandleIntent.
            if (ACTION_CANCEL.equals(action)) {
                // Set cancelled flag, picked up by the load and expand operations
                cancelled = true;
                // Cancel any current load operations
                if (playlistLoader != null) {
                    playlistLoader.state = PlaylistLoader.LoadState.CANCELLED;
                }
                // Cancel any current expand operations
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Ensure service stops after current operation completes
                stopSelf();
            }
        }
        // Passing the intent to super queues it as usual, so CANCEL also reaches onHandleIntent,
        // where it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
