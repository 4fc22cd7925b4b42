/*
 * Runs playlist work on the IntentService worker thread, handling queued LOAD, EXPAND and SAVE
 * intents one at a time and reporting each outcome as a local broadcast. Every step records a
 * PlaylistStatus both in a volatile field and in private SharedPreferences, so other components
 * can query progress through the static getters without a service instance. LOAD and EXPAND
 * replace the static currentPlaylist, which EXPAND and SAVE then read. A CANCEL intent is acted on
 * in onStartCommand on the main thread, where it sets flags and marks the live loader or expander
 * cancelled so the running handler can notice.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598795093_36d4cee481_PlaylistManager extends IntentService {

    /**
     * Created in onCreate, so every broadcast method depends on onCreate having run first.
     */
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and touch these while
     * onHandleIntent runs on the worker thread; loader is replaced by each load and each save.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only in onStartCommand and never reset, so once true it makes any later LOAD finish as
     * CANCELLED_LOADING and any later EXPAND as CANCELLED_EXPANDING on this instance.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives a single service instance and is shared with callers of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    public Audioplayer_1598795093_36d4cee481_PlaylistManager() {
        super("Audioplayer_1598795093_36d4cee481_PlaylistManager");
    }
    /**
     * Builds an explicit LOAD intent for this service; start it with startService so it goes
     * through onStartCommand and the work queue.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.action.LOAD", null, context,
                Audioplayer_1598795093_36d4cee481_PlaylistManager.class);
        intent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 makes loadPlaylist skip the staleness check, because that check only runs
        // when the max is greater than 0; without this extra onHandleIntent would fall back to one
        // day.
        intent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null on every failure and sets status to STALE, NOT_FOUND or ERROR_LOADING. The
     * early cancelled return is the exception: it leaves status as the caller set it, which
     * is LOADING.
     */
    private Playlist loadPlaylist(String default_filename, long maxAgeMillisecs) {
        loader = new Playlist.PlaylistLoader();
        if (loader == null)
            return null;
        try {
            Playlist playlist = null;
            // The current time is read before load, so the age is measured against the start of
            // the load.
            long downloadedAt = System.currentTimeMillis();
            loader.load(this, default_filename);
            if (loader.hasFailed() && !loader.isCancelled())
                setStatus(PlaylistStatus.ERROR_LOADING);
            if (loader.isCancelled() || loader.hasFailed())
                return null;
            // With a max of 86400000 and timestamp 25 h before now, age is 90000000, which exceeds
            // the max and gives STALE. A negative age, meaning timestamp is in the future, is also
            // STALE.
            long age = downloadedAt - loader.timestamp;
            if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            // Only reached when the loader neither failed nor was cancelled and the age check
            // passed, so FRESH and the AudioService callback happen only for a usable playlist.
            playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
            return playlist;
        } catch (FileNotFoundException ef) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ex) {
            ex.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return null;
    }

    /**
     * Reads the persisted status rather than the field, so it works from any component; it gives
     * UNKNOWN until a status has been saved, and it relies on saveStatus writing only enum names
     * for valueOf to parse.
     */
    static PlaylistStatus getStatus(ContextWrapper c) {
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = c.getSharedPreferences("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager", MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS"))
            ret = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return ret;
    }

    static boolean isExpanding(ContextWrapper c) {
        return getStatus(c) == PlaylistStatus.EXPANDING;
    }

    /**
     * Either state counts as busy; note EXPAND moves through EXPANDING and may then pass through
     * SAVING when it saves afterwards.
     */
    static boolean isLoadingOrExpanding(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Common prefix of the action strings used by this service's intents and broadcasts.
     */
    public static String getActionPrefix() {
        return "com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.";
    }

    /**
     * Keeps the field and the stored copy in step; broadcasts read the field, so callers set
     * status before broadcasting.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus("STATUS", newStatus);
    }

    private void saveStatus(String key, PlaylistStatus newStatus) {
        SharedPreferences settings = getSharedPreferences("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager", MODE_PRIVATE);
        if (settings == null)
            return;
        SharedPreferences.Editor settingsEditor = settings.edit();
        if (settingsEditor != null) {
            settingsEditor.putString(key, newStatus.name());
            // commit writes synchronously, so the new status is already stored when the broadcast
            // that follows goes out.
            settingsEditor.commit();
        }
    }

    // Sends an error broadcast to any receiver which might be
    // waiting for playlist events.
    private void broadcastError(String default_filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries whatever status the caller set just before, for example ERROR_LOADING for an
        // empty filename or CANCELLED_EXPANDING after a cancel.
        intent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
        if (default_filename != null)
            intent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", default_filename);
        if (playlistId != null)
            intent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String default_filename) {
        Intent intent = new Intent();
        intent.setAction("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", default_filename);
        broadcaster.sendBroadcast(intent);
    }

    public void onCreate() {
        super.onCreate();
        // Local broadcasts stay inside this app's process and reach only receivers registered with
        // the same manager.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    public void onDestroy() {
        // A loader in the middle of a save is left alone, so destroying the service does not mark
        // a save cancelled; loads and expansions still pending or running are cancelled.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent, and there is then nothing to do.
        if (intent == null)
            return;
        Playlist playlist = null;
        final String action = intent.getAction();
        if ("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.action.LOAD".equals(action)) {
            // LOADING is stored before the filename is checked, so an invalid request still passes
            // through LOADING before ERROR_LOADING.
            setStatus(PlaylistStatus.LOADING);
            final String default_filename = intent.getStringExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            // An intent from createLoadIntent carries 0 and skips the age check; one without this
            // extra uses 86400000 ms, one day.
            final long maxAgeMillisecs = intent.getLongExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if (default_filename == null || "".equals(default_filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(default_filename, null);
            } else {
                playlist = loadPlaylist(default_filename, maxAgeMillisecs);
                // Checked after loading so a CANCEL that arrived mid-load wins over any result,
                // even a loaded playlist; a stale expander flag from an earlier EXPAND also counts
                // here.
                if (cancelled || loader != null && loader.isCancelled()
                        || expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(default_filename, null);
                    return;
                }
                if (playlist != null) {
                    // Broadcast the loaded event.
                    if (playlist == null)
                        return;
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // currentPlaylist is replaced before the broadcast, so receivers that call
                    // getCurrentPlaylist see the new one.
                    currentPlaylist = playlist;
                    loadedIntent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", default_filename);
                    loadedIntent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    broadcaster.sendBroadcast(loadedIntent);
                } else {
                    // Broadcast the load failed event.
                    Intent loadNotIntent = new Intent();
                    loadNotIntent.setAction("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    loadNotIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Here status holds the reason set inside loadPlaylist, such as STALE,
                    // NOT_FOUND or ERROR_LOADING.
                    loadNotIntent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
                    loadNotIntent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", default_filename);
                    broadcaster.sendBroadcast(loadNotIntent);
                }
            }
        } else if ("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.action.EXPAND".equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Expansion works from the playlist left by an earlier LOAD or EXPAND, or one set
            // through setCurrentPlaylist.
            final Playlist playlistToExpand = currentPlaylist;
            if (playlistToExpand == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            final String playlistId = playlistToExpand.id;
            // Each id must name a string array resource; when an extra is absent the id is 0,
            // which getStringArray cannot resolve and throws.
            final int filesResId = intent.getIntExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
            final int titlesResId = intent.getIntExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
            final int descriptionsResId = intent.getIntExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            final int trackTypesResId = intent.getIntExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            final String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            // A null filename passes this test, since it is not equal to the empty string;
            // savePlaylist then rejects it with ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(filename)
                    && intent.getBooleanExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
            playlist = null;
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistToExpand.id);
                return;
            } else if (playlistToExpand != null) {
                final Resources res = getResources();
                if (res != null) {
                    // Assigned to the field before the resource arrays are read, so a CANCEL
                    // arriving during expansion can reach this expander.
                    expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.name);
                    if (expander != null) {
                        final String[] files = res.getStringArray(filesResId);
                        final String[] titles = res
                                .getStringArray(titlesResId);
                        final String[] descriptions = res
                                .getStringArray(descriptionsResId);
                        final String[] trackTypes = res
                                .getStringArray(trackTypesResId);
                        // Metadata is copied from the source playlist; id and name went in through
                        // the constructor.
                        expander.title = playlistToExpand.title;
                        expander.description = playlistToExpand.description;
                        expander.category = playlistToExpand.category;
                        expander.author = playlistToExpand.author;
                        playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // A cancel that lands during addTracks or build is honoured even if build returned a
            // playlist.
            if (expander != null && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
            } else if (playlist != null) {
                setStatus(PlaylistStatus.EXPANDED);
                // The callback receives the playlist before expansion, while currentPlaylist and
                // the broadcast use the newly built one.
                AudioService.onPlaylistExpanded(playlistToExpand);
                if (playlist == null)
                    return;
                final Intent expandedIntent = new Intent();
                expandedIntent.setAction("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                currentPlaylist = playlist;
                expandedIntent.putExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                broadcaster.sendBroadcast(expandedIntent);
                // Saving runs after the EXPANDED broadcast on the same worker thread, so status
                // moves on to SAVING and then SAVED or ERROR_SAVING.
                if (saveAfterExpanding)
                    savePlaylist(playlist, filename);
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        } else if ("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.action.SAVE".equals(action)) {
            // The SAVING status set here makes onDestroy leave the loader alone while the save
            // runs.
            setStatus(PlaylistStatus.SAVING);
            final Playlist playlistToSave = currentPlaylist;
            String default_filename = intent.getStringExtra("com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            savePlaylist(playlistToSave, default_filename);
        } else if ("com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancelling is handled in onStartCommand.
        }
    }

    private void savePlaylist(final Playlist playlistToSave, String default_filename) {
        // A null playlist covers SAVE arriving before any LOAD or EXPAND has set currentPlaylist.
        if (playlistToSave == null || default_filename == null || "".equals(default_filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(default_filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field, so a later CANCEL or onDestroy acts on this save loader
            // rather than the earlier load.
            loader = new Playlist.PlaylistLoader(playlistToSave);
            if (loader == null)
                return;
            try {
                // Any IOException from save is reported as ERROR_SAVING with the filename, and
                // SAVED is set only after save returns.
                loader.save(this, default_filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(default_filename);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(default_filename, null);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a CANCEL takes effect while an
        // earlier intent is still being handled.
        final String action = intent != null ? intent.getAction() : null;
        if (intent != null && "com.example.lguacehterbaruoffln.Audioplayer_1598795093_36d4cee481.PlaylistManager.action.CANCEL".equals(action)) {
            cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            if (expander != null)
                expander.cancel();
            // stopSelf asks the service to stop, which leads to onDestroy once the system tears it
            // down.
            this.stopSelf();
        }
        // The CANCEL intent is still queued by the superclass; onHandleIntent later matches it and
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
