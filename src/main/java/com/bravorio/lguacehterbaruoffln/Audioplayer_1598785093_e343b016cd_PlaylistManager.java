/*
 * Runs playlist loading, track expansion and saving on a background worker thread, one queued
 * intent at a time, and reports each outcome as an in-process broadcast. Callers build a LOAD
 * intent, or send SAVE, EXPAND or CANCEL intents with the action prefix. onHandleIntent sends each
 * one down the load, save or expand path. Every step records a PlaylistStatus both in a field and
 * in private shared preferences, so the static is-loading, is-expanding and is-saving queries can
 * read it from other components. The static current playlist is shared across service instances:
 * it is the input for SAVE and EXPAND, and successful loads and expansions replace it.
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
 * {@link IntentService} that loads, expands and saves playlists on a worker
 * thread and reports the outcome through local broadcasts.
 */
public class Audioplayer_1598785093_e343b016cd_PlaylistManager extends IntentService {

    /**
     * Set only by a CANCEL intent and never cleared in this class, so it stays true for the rest
     * of this instance's life.
     */
    private volatile boolean cancelled;
    /**
     * Volatile because CANCEL and onDestroy touch it on the main thread while onHandleIntent uses
     * it on the worker thread. It holds the loader of the latest load or save, so a later intent
     * replaces it.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    /**
     * Kept after an expansion ends, so a cancelled expander is still seen by the cancellation
     * check of a later LOAD in the same instance.
     */
    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Static, so it outlives the service instance and is shared with every caller of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * The worker's latest status, which error and not-loaded broadcasts copy into their STATUS
     * extra; setStatus also persists it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1598785093_e343b016cd_PlaylistManager() {
        super("Audioplayer_1598785093_e343b016cd_PlaylistManager");
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(getActionPrefix() + "action.LOAD", null, context,
                Audioplayer_1598785093_e343b016cd_PlaylistManager.class);
        intent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        // A zero maximum age turns off the staleness check in loadPlaylist, so a playlist loaded
        // through this intent is never reported as STALE.
        intent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    static boolean isLoading(ContextWrapper context) {
        // EXPANDING counts as loading here and also as saving in isSaving, so both queries are
        // true during an expansion.
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Reads the value persisted by saveStatus, so other components see the worker's progress
     * without binding to the service. It returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sp = context.getSharedPreferences(
                "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598785093_e343b016cd.PlaylistManager",
                Context.MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS")) {
            String statusText = sp.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException unless the text is exactly a constant name.
            // saveStatus always writes status.name(), so values written by this class match.
            status = PlaylistStatus.valueOf(statusText);
        }

        return status;
    }

    public static String getActionPrefix() {
        return "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598785093_e343b016cd" + ".PlaylistManager.";
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets callers set the playlist that a later SAVE or EXPAND intent will work on, because those
     * actions take no playlist in their intent.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1598785093_e343b016cd_PlaylistManager.currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Do not interrupt a save in progress.
        if (this.status != PlaylistStatus.SAVING && playlistFile != null
                && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This runs on the main thread as soon as the intent arrives, before IntentService queues
        // it. That lets CANCEL reach a load or expansion that onHandleIntent is still running on
        // the worker thread.
        if (intent != null) {
            final String action = intent.getAction();
            if ((getActionPrefix() + "action.CANCEL").equals(action)) {
                cancelled = true;
                if (playlistFile != null) playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (playlistExpander != null) playlistExpander.cancel();
                stopSelf();
            }
        }
        // CANCEL is still passed on and queued, so onHandleIntent later receives it and does
        // nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if ((getActionPrefix() + "action.LOAD").equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(
                        "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                final String MAX_AGE_ACTION = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
                // The default is used only when the extra is missing; createLoadIntent always
                // supplies 0.
                long maxAgeMillis = intent.getLongExtra(MAX_AGE_ACTION, 86400000L);

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                // Cancellation takes priority over the result. Even if loadPlaylist returned a
                // playlist, a CANCEL received meanwhile makes this report CANCELLED_LOADING
                // instead of broadcasting it.
                if (cancelled || (this.playlistFile != null && this.playlistFile.isCancelled())
                        || this.playlistExpander != null && this.playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendErrorBroadcast(filename, null);
                } else if (playlist == null) {
                    // The broadcast carries the status that loadPlaylist left: STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    sendNotLoadedBroadcast(filename);
                } else {
                    sendLoadedBroadcast(filename, playlist);
                }
            } else if ((getActionPrefix() + "action.SAVE").equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(
                        "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                // Saves whatever playlist is static at this moment. If none was set, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ((getActionPrefix() + "action.EXPAND").equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;

                playlist = currentPlaylist;

                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);   // send error
                    return;
                }

                final Playlist originalPlaylist = playlist;
                // The id is captured before the expander's result replaces playlist, so error
                // broadcasts can name the playlist the caller asked to expand.
                final String original_playlist_id = playlist.id;
                // Get the resource IDs for retrieving the string resources
                final String FILES_RES_ID_ACTION = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
                // Each resource id defaults to 0 when its extra is missing, and that 0 is passed
                // to getStringArray below.
                int filesresid = intent.getIntExtra(FILES_RES_ID_ACTION, 0);

                final String TITLES_RES_ID_ACTION = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
                int titlesresid = intent.getIntExtra(TITLES_RES_ID_ACTION, 0);

                final String DESCRIPTIONS_RES_ID_ACTION = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
                int descriptionsresid = intent.getIntExtra(DESCRIPTIONS_RES_ID_ACTION, 0);

                final String TRACK_TYPES_RES_ID_ACTION = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
                int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_ACTION, 0);

                final String filename = intent.getStringExtra(
                        "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");

                // A null filename passes the empty-string test. If the extra is true, savePlaylist
                // then gets null and reports ERROR_SAVING after the expansion has already been
                // broadcast.
                boolean saveafter = !"".equals(filename) &&
                        intent.getBooleanExtra
                                ("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                // Only a CANCEL received before this point is caught here. Cancelling during
                // addTracks is detected after expansion through the expander's isCancelled.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlist.id);
                    playlist = null;
                    return;
                } else if (playlist != null) {
                    Resources res = getResources();

                    if (res != null) {
                        String[] files, titles, descriptions, trackTypes;

                        // The expander starts with the id and name, copies the other metadata
                        // below, and adds tracks from four parallel string arrays taken from
                        // resources.
                        playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

                        if (playlistExpander != null) {
                            files = res.getStringArray(filesresid);
                            titles = res.getStringArray(titlesresid);
                            descriptions = res.getStringArray(descriptionsresid);
                            trackTypes = res.getStringArray(trackTypesResId);

                            playlistExpander.description = playlist.description;
                            playlistExpander.author = playlist.author;
                            playlistExpander.category = playlist.category;
                            playlistExpander.artwork = playlist.artwork;

                            playlist = playlistExpander.addTracks(files, titles,
                                    descriptions, trackTypes).build();
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                }

                // The expander's cancel flag is checked before the result. A cancelled expansion
                // is reported as CANCELLED_EXPANDING even if build returned a playlist.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, original_playlist_id);
                } else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // The audio service receives the playlist as it was before expansion. The
                    // broadcast and the static current playlist get the expanded result.
                    AudioService.onPlaylistExpanded(originalPlaylist);
                    sendExpandedBroadcast(playlist);
                    if (saveafter) {
                        // This runs after the EXPANDED broadcast, so receivers hear of the
                        // expansion before the save succeeds or fails.
                        savePlaylist(playlist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, original_playlist_id);
                }
            } else if ((getActionPrefix() + "action.CANCEL").equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    /**
     * Returns null on cancellation, failure, a stale file or a missing file, and leaves the cause
     * in status for the caller's not-loaded broadcast. A cancellation without failure leaves
     * status at LOADING.
     */
    private Playlist loadPlaylist(String uriPath, long maxAgeMillis) {
        playlistFile = new Playlist.PlaylistLoader();
        Playlist loadedPlaylist = null;

        if (playlistFile != null) {
            try {
                // The time is read before load, so time spent reading the file does not count
                // toward its age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, uriPath);

                if (this.playlistFile.isCancelled() ||
                        this.playlistFile.hasFailed()) {
                    loadedPlaylist = null;
                    if (this.playlistFile.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } else {
                    final long fileAge = now - playlistFile.timestamp;
                    // A negative age, from a timestamp later than now, also counts as stale. For
                    // example, with maxAgeMillis 1000 and a timestamp 1500 ms before now, the age
                    // is 1500, which exceeds 1000, so the result is STALE.
                    if (maxAgeMillis > 0 && (fileAge < 0 || fileAge > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                        loadedPlaylist = null;
                    } else {
                        loadedPlaylist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // The audio service is told only about fresh loads, and before the caller
                        // broadcasts the result.
                        AudioService.onPlaylistLoaded(loadedPlaylist);
                    }
                }
            } catch (FileNotFoundException fnfe) {
                loadedPlaylist = null;
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                loadedPlaylist = null;
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(filename, null);
            return;
        }

        // The status is set again because the expand path calls this after setting EXPANDED.
        // onDestroy checks for SAVING and will not cancel the loader during the save.
        setStatus(PlaylistStatus.SAVING);

        // The save loader replaces any earlier load's loader in the shared field, so a later
        // cancel or onDestroy acts on this save.
        playlistFile = new Playlist.PlaylistLoader(playlist);

        if (playlistFile == null) return;

        try {
            playlistFile.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            sendSavedBroadcast(filename);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(filename, null);
        }
    }

    /**
     * The field feeds the broadcast extras and the onDestroy check. The preference copy feeds the
     * static readers in other components.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void sendLoadedBroadcast(String filename, Playlist playlist) {
        Intent loadedIntent = new Intent();
        loadedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The static playlist is set before the broadcast, so receivers calling getCurrentPlaylist
        // already see the new playlist.
        currentPlaylist = playlist;
        loadedIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        loadedIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
        broadcastManager.sendBroadcast(loadedIntent);
    }

    private void sendExpandedBroadcast(Playlist playlist) {
        Intent expandedIntent = new Intent();
        expandedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = playlist;
        expandedIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
        broadcastManager.sendBroadcast(expandedIntent);
    }

    private void sendNotLoadedBroadcast(String filename) {
        Intent notLoadedIntent = new Intent();
        notLoadedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notLoadedIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.STATUS", this.status.name());
        notLoadedIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(notLoadedIntent);
    }

    private void sendSavedBroadcast(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(savedIntent);
    }

    /**
     * The filename and playlist id extras are added only when non-null. Receivers must expect
     * either one, both or neither, depending on which path failed.
     */
    private void sendErrorBroadcast(String filename, String original_playlist_id) {
        Intent errorIntent = new Intent();
        errorIntent.setAction(getActionPrefix() + "broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null)
            errorIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        if (original_playlist_id != null)
            errorIntent.putExtra("com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", original_playlist_id);
        broadcastManager.sendBroadcast(errorIntent);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sp = getSharedPreferences(
                "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598785093_e343b016cd.PlaylistManager",
                Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                spe.putString(key, status.name());
                // commit writes synchronously on the worker thread, so a readStatus call made
                // after the next broadcast already sees this status.
                spe.commit();
            }
        }
    }
}
