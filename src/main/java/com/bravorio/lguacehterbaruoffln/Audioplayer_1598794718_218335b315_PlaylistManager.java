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
 * IntentService that runs LOAD, EXPAND and SAVE requests one at a time on its worker thread. It
 * stores each status change in SharedPreferences and reports results through local broadcasts.
 * CANCEL is handled in onStartCommand instead.
 */
public class Audioplayer_1598794718_218335b315_PlaylistManager extends IntentService
{

    public Audioplayer_1598794718_218335b315_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1598794718_218335b315_PlaylistManager");
        cancelled = false;
        expander = null;
        loader = null;
        broadcastManager = null;
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * A maximum age of 0 turns off the staleness check in loadPlaylist, so a saved playlist of any
     * age is accepted.
     */
    static Intent createLoadIntent(Context context, String s)
    {
        Intent intent = new Intent("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.LOAD", null, context, Audioplayer_1598794718_218335b315_PlaylistManager.class);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", s);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null when the load is cancelled, fails, is stale or throws. A cancelled load
     * returns without changing the status; a failed one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String s, long l)
    {
        loader = new com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader();
        Playlist playlist = null;
        if(loader != null)
        {
            PlaylistStatus playliststatus;
            try
            {
                long l1 = System.currentTimeMillis();
                loader.load(this, s);
                playlist = null;
                if(!loader.isCancelled())
                {
                    playlist = null;
                    if(!loader.hasFailed())
                    {
                        // Age of the saved data in milliseconds. For example, with a maximum age
                        // of 86,400,000 and data saved 90,000,000 ms ago, the playlist is STALE.
                        long l2 = l1 - loader.timestamp;
                        // A positive maximum age marks older (or future-dated) data as stale
                        if(l <= 0L || l2 >= 0L && l2 <= l)
                        {
                            playlist = loader.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                            AudioService.onPlaylistLoaded(playlist);
                        } else
                        {
                            setStatus(PlaylistStatus.STALE);
                            playlist = null;
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
                return playlist;
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // ahead of the general one or NOT_FOUND would never be reported.
                playliststatus = PlaylistStatus.NOT_FOUND;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                playliststatus = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(playliststatus);
        }
        return playlist;
    }

    /**
     * Reads the status that saveStatus persisted, so callers need no running instance of the
     * service. The stored string comes from name(), so renaming a PlaylistStatus constant makes
     * valueOf throw on a value written earlier.
     */
    static PlaylistStatus getStatus(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager", 0);
        if(sharedpreferences != null && sharedpreferences.contains("STATUS"))
            playliststatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return playliststatus;
    }

    /**
     * Matches the preferences file name plus a trailing dot.
     */
    public static String getPrefix()
    {
        return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String s)
    {
        // A null or empty filename fails before anything is written. broadcastError leaves out a
        // null filename.
        if(playlist == null || s == null || "".equals(s))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(s, null);
        } else
        {
            // SAVING is persisted before the write so isSaving reports true while it runs.
            setStatus(PlaylistStatus.SAVING);
            loader = new com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader(playlist);
            if(loader == null)
                return;
            try
            {
                loader.save(this, s);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(s);
                return;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(s, null);
                return;
            }
        }
    }

    /**
     * Keep this call ahead of broadcastError, because the broadcast reads the status field.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        saveStatus("STATUS", status);
    }

    private void broadcastPlaylistSaved(String s)
    {
        Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", s);
        broadcastManager.sendBroadcast(intent);
    }

    private void saveStatus(String s, PlaylistStatus playliststatus)
    {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedpreferences = getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager", 0);
        if(sharedpreferences != null)
        {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putString(s, playliststatus.name());
                // commit writes synchronously, so getStatus sees the new value as soon as this
                // returns.
                editor.commit();
            }
        }
    }

    private void broadcastError(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
        if(s != null)
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", s);
        if(s1 != null)
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", s1);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        return getStatus(contextwrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as saving, because an expand can end in a save when
     * SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSaving(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every broadcast method depends on this being set, so none may run before onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A load or save in progress is marked cancelled unless the status is SAVING, in which
        // case the save is allowed to finish.
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader.LoadState.CANCELLED;
        if(expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            String s = intent.getAction();
            if(!"com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.LOAD".equals(s))
            {
                if(!"com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.EXPAND".equals(s))
                {
                    if("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.SAVE".equals(s))
                    {
                        setStatus(PlaylistStatus.SAVING);
                        savePlaylist(currentPlaylist, intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME"));
                        return;
                    }
                    if("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.CANCEL".equals(s));
                } else
                {
                    setStatus(PlaylistStatus.EXPANDING);
                    Playlist playlist = currentPlaylist;
                    if(playlist != null)
                    {
                        // The id is captured before expansion so that error broadcasts carry the
                        // original playlist's id.
                        String s2 = playlist.id;
                        // All four resource ids must be supplied. A missing extra reads as 0,
                        // which getStringArray cannot resolve.
                        int i = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
                        int j = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
                        int k = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                        int l = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                        String s3 = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                        int i1;
                        Playlist playlist1;
                        // Saving after expansion needs both the flag and a non-empty filename. A
                        // null filename passes this test, and savePlaylist then reports
                        // ERROR_SAVING.
                        if("".equals(s3) || !intent.getBooleanExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
                            i1 = 0;
                        else
                            i1 = 1;
                        if(cancelled)
                        {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlist.id);
                            playlist1 = null;
                            return;
                        } else
                        {
                            playlist1 = null;
                            if(playlist != null)
                            {
                                Resources resources = getResources();
                                playlist1 = null;
                                if(resources != null)
                                {
                                    expander = new com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander(playlist.id, playlist.name);
                                    playlist1 = null;
                                    if(expander != null)
                                    {
                                        String as[] = resources.getStringArray(i);
                                        String as1[] = resources.getStringArray(j);
                                        String as2[] = resources.getStringArray(k);
                                        String as3[] = resources.getStringArray(l);
                                        expander.title = playlist.title;
                                        expander.description = playlist.description;
                                        expander.category = playlist.category;
                                        expander.artwork = playlist.artwork;
                                        playlist1 = expander.addTracks(as, as1, as2, as3).build();
                                    }
                                }
                            }
                        }
                        if(expander == null || !expander.isCancelled())
                        {
                            if(playlist1 != null)
                            {
                                // EXPANDED is stored before the broadcast. currentPlaylist is then
                                // replaced with the expanded result.
                                setStatus(PlaylistStatus.EXPANDED);
                                AudioService.onPlaylistExpanded(playlist);
                                if(playlist1 != null)
                                {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                    intent2.addCategory("android.intent.category.DEFAULT");
                                    currentPlaylist = playlist1;
                                    intent2.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist1.id);
                                    broadcastManager.sendBroadcast(intent2);
                                }
                                // When a save follows, the final status is SAVED or ERROR_SAVING
                                // rather than EXPANDED.
                                if(i1 != 0)
                                {
                                    savePlaylist(playlist1, s3);
                                    return;
                                }
                            } else
                            {
                                setStatus(PlaylistStatus.ERROR_EXPANDING);
                                broadcastError(null, s2);
                                return;
                            }
                        } else
                        {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, s2);
                            return;
                        }
                    } else
                    {
                        // With no current playlist there is nothing to expand, so the error
                        // carries no playlist id.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                        return;
                    }
                }
                return;
            }
            // LOADING is persisted before the filename is checked, so isLoading is true even for a
            // request that is about to fail.
            setStatus(PlaylistStatus.LOADING);
            String s1 = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            // The default of 0x5265c00 is 86,400,000 ms, one day. It applies only when the extra
            // is absent, because createLoadIntent always supplies 0.
            long l1 = intent.getLongExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
            if(s1== null || "".equals(s1))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(s1, null);
                return;
            }
            Playlist playlist3 = loadPlaylist(s1, l1);
            // Cancellation is checked after the load returns and overrides its result, so even a
            // playlist that loaded is not broadcast.
            if(cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(s1, null);
                return;
            }
            if(playlist3 != null)
            {
                if(playlist3 != null)
                {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    intent1.addCategory("android.intent.category.DEFAULT");
                    // Set before sending so that a receiver calling getCurrentPlaylist sees this
                    // playlist.
                    currentPlaylist = playlist3;
                    intent1.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", s1);
                    intent1.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist3.id);
                    broadcastManager.sendBroadcast(intent1);
                }
            } else
            {
                Intent intent3 = new Intent();
                intent3.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                intent3.addCategory("android.intent.category.DEFAULT");
                // The status here may be NOT_FOUND, STALE or ERROR_LOADING.
                intent3.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
                intent3.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", s1);
                broadcastManager.sendBroadcast(intent3);
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        // This runs on the main thread, so CANCEL reaches work already running on the worker
        // thread. A queued intent would wait until that work finished.
        if(intent != null && "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if(loader != null)
                loader.state = com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader.LoadState.CANCELLED;
            if(expander != null)
                expander.cancel();
            stopSelf();
        }
        // The CANCEL intent is still passed to super and queued, but onHandleIntent does nothing
        // further with it.
        return super.onStartCommand(intent, i, j);
    }

    /**
     * Static, so it is shared by all instances and kept after the service is destroyed, as long as
     * the process lives.
     */
    private static Playlist currentPlaylist = null;
    /**
     * These fields are volatile because onStartCommand writes them on the main thread while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    private volatile com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander expander;
    private volatile com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader loader;
    private volatile PlaylistStatus status;

}
