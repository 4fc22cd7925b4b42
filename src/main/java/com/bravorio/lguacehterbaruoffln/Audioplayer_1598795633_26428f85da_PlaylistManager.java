/*
 * Runs playlist load, expand and save requests one at a time on a worker thread, each chosen by
 * the Intent action handed to onHandleIntent. Each step records a PlaylistStatus both in a field
 * and in SharedPreferences, so the static isLoading, isSaving and isExpanding checks can read it
 * without a service instance. Results go out as local broadcasts. A loaded or expanded playlist is
 * kept in the static currentPlaylist, which is what later expand and save requests work on. A
 * cancel request is caught in onStartCommand before it is queued, and sets flags that the running
 * job checks once its load or expansion returns.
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

public class Audioplayer_1598795633_26428f85da_PlaylistManager extends IntentService
{
	/**
	 * Shared by every instance and by the static accessors, so a playlist loaded by one service
	 * run is still there for a later expand or save request.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Mirrors the last value written by setStatus. broadcastError and the not-loaded broadcast
	 * read it, so it must be set before those are sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the loader of the most recent load or save. onStartCommand and onDestroy reach the
	 * running job through it to mark it cancelled.
	 */
	private volatile Playlist.PlaylistLoader playlistFile;
	private volatile Playlist.PlaylistExpander expander;
	private LocalBroadcastManager broadcastManager;
	
	
	public Audioplayer_1598795633_26428f85da_PlaylistManager ()
	  {
	                  super("Audioplayer_1598795633_26428f85da_PlaylistManager");
	  }

		/**
		 * A max age of 0 turns off the staleness test in loadPlaylist, so any file that loads is
		 * accepted. Without this extra, onHandleIntent would use a one-day limit instead.
		 */
		static Intent createLoadIntent(Context c, String fileName) {
		    Intent i = new Intent(
		        ACTION_LOAD,
		        null,
		        c,
		        Audioplayer_1598795633_26428f85da_PlaylistManager.class);
		    i.putExtra(EXTRA_FILENAME, fileName);
		    i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		    return i;
		}
	  
		/**
		 * Written on the main thread by onStartCommand and read on the worker thread, which is why
		 * it is volatile.
		 */
		private volatile boolean cancelled;

	    
	  /**
	   * Returns null for stale, failed, missing or cancelled loads. Each case except cancellation
	   * leaves its own status, which onHandleIntent then reports.
	   */
	  private Playlist loadPlaylist(String filename, long maxAge) {
		  Playlist result = null;
		  
		  playlistFile = new Playlist.PlaylistLoader(); 
		  
		  if (playlistFile != null) {
			    try {
			      // The time is taken before loading, so the age is measured from the moment the
			      // request started.
			      long now = System.currentTimeMillis();

			      playlistFile.load(this, filename);

					// A cancelled load sets no status here, so the status stays LOADING until
					// onHandleIntent sees the cancellation.
					if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
			          long fileAge = now - playlistFile.timestamp;
			          // a negative age means the stored time lies in the future, so it counts as stale
			          if (maxAge > 0 && (fileAge < 0 || fileAge > maxAge)) {
			            setStatus(PlaylistStatus.STALE);
			          } else {
			            result = playlistFile.getPlaylist(this);
			            setStatus(PlaylistStatus.FRESH);
			            AudioService.onPlaylistLoaded(result);
			          }
			        } else if (playlistFile.hasFailed()) {
			          setStatus(PlaylistStatus.ERROR_LOADING);
			        }

			    } catch(FileNotFoundException e) {
			      setStatus(PlaylistStatus.NOT_FOUND);
			    } catch(IOException e) {
			      e.printStackTrace();
			      setStatus(PlaylistStatus.ERROR_LOADING);
			    }
			  }
		  
		  return result;
		}
	  
	  
	  /**
	   * The stored string has to be the name() of a PlaylistStatus constant, as saveStatus writes
	   * it, for valueOf to resolve it.
	   */
	  static PlaylistStatus loadStoredStatus(ContextWrapper c) {
		    SharedPreferences prefs = c.getSharedPreferences(CLASSNAME, 0);
		    if (prefs == null || !prefs.contains(STATUS)) return PlaylistStatus.UNKNOWN;
		    return PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
		  }

		/**
		 * commit() writes synchronously, so other components reading the stored status see the new
		 * value before the next step runs.
		 */
		private void setStatus(PlaylistStatus s) {
		    this.status = s;
		    saveStatus(STATUS, s);
		  }
	  
		    
	   private void saveStatus(String key, PlaylistStatus status){
	        SharedPreferences settings = getSharedPreferences(CLASSNAME, 0);
	        if(settings != null){
	            SharedPreferences.Editor editor = settings.edit();
	            if(editor != null)
	            {
	                editor.putString(key, status.name());
	                editor.commit();
	            }
	        }
	    }
	    
	    
		/**
		 * The early return on success skips the trailing error path. A null playlist, a null or
		 * empty name, or an IOException all end in ERROR_SAVING and an error broadcast. An empty
		 * name is still sent as EXTRA_FILENAME; a null one is left out.
		 */
		private void savePlaylist(Playlist p, String filename) {
		    if (p != null && filename != null && !(filename.equals(""))) {
		      setStatus(PlaylistStatus.SAVING);

		      playlistFile = new Playlist.PlaylistLoader(p);
		      if (playlistFile != null) {

		        try {
		          playlistFile.save(this, filename);
		          setStatus(PlaylistStatus.SAVED);
		          broadcastPlaylistSaved(filename);
		          return;
		        } catch (IOException e) {
		          e.printStackTrace();
		        }
		      }
		    }

		    setStatus(PlaylistStatus.ERROR_SAVING);
		    broadcastError(filename, null);
		  }
		  
		/**
		 * Every ACTION_ and BROADCAST_ constant begins with this prefix, so a receiver can match
		 * them by it.
		 */
		public static String getActionPrefix() {
		    return CLASSNAME + ".";
		  }


	
	  public static final String CLASSNAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795633_26428f85da.PlaylistManager";
	  public static final String ACTION_LOAD = CLASSNAME + ".action.LOAD";
	  public static final String ACTION_EXPAND = CLASSNAME + ".action.EXPAND";
	  public static final String ACTION_SAVE = CLASSNAME + ".action.SAVE";
	  public static final String ACTION_CANCEL = CLASSNAME + ".action.CANCEL";
	  
	  public static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
	  public static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	  public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	  
	  static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	  static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	  static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	  static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	  static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
	  static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";

	  static final String BROADCAST_ACTION_PLAYLIST_LOADED = CLASSNAME + ".broadcast.PLAYLIST_LOADED";
	  static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = CLASSNAME + ".broadcast.PLAYLIST_NOT_LOADED";
	  static final String BROADCAST_ACTION_PLAYLIST_SAVED = CLASSNAME + ".broadcast.PLAYLIST_SAVED";
	  static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = CLASSNAME + ".broadcast.PLAYLIST_EXPANDED";
	  static final String BROADCAST_ACTION_ERROR = CLASSNAME + ".broadcast.ERROR";

	  static final String STATUS = "STATUS";
	  
	  static Playlist getCurrentPlaylist() {
		    return currentPlaylist;
		  }

		  static void setCurrentPlaylist(Playlist p) {
		    Audioplayer_1598795633_26428f85da_PlaylistManager.currentPlaylist = p;
		  }
		  
		  /**
		   * EXPANDING counts as loading here and also as saving in isSaving, since an expand
		   * request may finish by saving.
		   */
		  static boolean isLoading(ContextWrapper c) {
		    PlaylistStatus status = loadStoredStatus(c);
		    return (status == PlaylistStatus.LOADING
		        || status == PlaylistStatus.EXPANDING);
		  }

		  
		  static boolean isSaving(ContextWrapper c) {
		    PlaylistStatus status = loadStoredStatus(c);
		    return (status == PlaylistStatus.SAVING
		        || status == PlaylistStatus.EXPANDING);
		  }
		  
		  static boolean isExpanding(ContextWrapper c) {
		    return (loadStoredStatus(c) == PlaylistStatus.EXPANDING);
		  }
		  
	  
	  
	  @Override
	  public void onCreate() {
		    super.onCreate();
		    broadcastManager = LocalBroadcastManager.getInstance(this);
		  }

	  @Override
	  public void onDestroy() {
		    // During a save the loader is left alone. The expander is cancelled whatever the
		    // status.
		    if (status != PlaylistStatus.SAVING) {
		      if (playlistFile != null) {
		        if (playlistFile.isPending() || playlistFile.isRunning()) {
		          playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		        }
		      }
		    }

		    if (expander != null) {
		      if (expander.isPending() || expander.isRunning()) {
		        expander.cancel();
		      }
		    }

		    super.onDestroy();
		  }
		   
		  private void broadcastPlaylistSaved(String filename) {
		    Intent i = new Intent();
		    i.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		    i.addCategory(Intent.CATEGORY_DEFAULT);
		    i.putExtra(EXTRA_FILENAME, filename);
		    broadcastManager.sendBroadcast(i);
		  }

		  private void broadcastError(String filename, String playlistId) {
		    Intent i = new Intent();
		    i.setAction(BROADCAST_ACTION_ERROR);
		    i.addCategory(Intent.CATEGORY_DEFAULT);
		    // The status field is read at send time, so callers call setStatus first.
		    i.putExtra(EXTRA_STATUS, status.name());
		    if (filename != null) i.putExtra(EXTRA_FILENAME, filename);
		    if (playlistId != null) i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		    broadcastManager.sendBroadcast(i);
		  }

		  
		  @Override
		  protected void onHandleIntent(Intent intent) {
		    if (intent != null) {
		      final String action = intent.getAction();
		      if (ACTION_LOAD.equals(action)) {
		        setStatus(PlaylistStatus.LOADING);
		        String filename = intent.getStringExtra(EXTRA_FILENAME);
		        long maxage = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY_MILLISECS);
		        if (filename != null && !(filename.equals(""))) {
		          Playlist playlist = loadPlaylist(filename, maxage);

		          // Any of the three cancel signals wins, even if the load itself succeeded.
		          if (cancelled
		              || (playlistFile != null && playlistFile.isCancelled())
		              || (expander != null && expander.isCancelled())) {
		            setStatus(PlaylistStatus.CANCELLED_LOADING);
		            broadcastError(filename, null);
		          } else {
		            if (playlist != null) {
		              if (playlist != null) {
		                Intent i = new Intent();
		                i.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
		                i.addCategory(Intent.CATEGORY_DEFAULT);
		                currentPlaylist = playlist;
		                i.putExtra(EXTRA_FILENAME, filename);
		                i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		                broadcastManager.sendBroadcast(i);
		              }
		            } else {
		              // EXTRA_STATUS carries whatever status loadPlaylist left. That is ERROR_LOADING
		              // if the loader failed without an exception.
		              Intent i = new Intent();
		              i.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
		              i.addCategory(Intent.CATEGORY_DEFAULT);
		              i.putExtra(EXTRA_STATUS, status.name());
		              i.putExtra(EXTRA_FILENAME, filename);
		              broadcastManager.sendBroadcast(i);
		            }
		          }
		        } else {
		          setStatus(PlaylistStatus.ERROR_LOADING);
		          broadcastError(filename, null);
		        }
		      } else if (ACTION_EXPAND.equals(action)) {
		        setStatus(PlaylistStatus.EXPANDING);

		        // Expansion works on whatever the last successful load or expand left in the
		        // static field. If nothing is there, the request ends at once in ERROR_EXPANDING.
		        Playlist playlist = currentPlaylist;
		        Playlist expanded = null;

		        if (playlist != null) {
		          String playlistId = playlist.id;
		          
		          // Each of the four ids must name a string-array resource. A missing extra gives
		          // 0.
		          int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
		          int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
		          int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
		          int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
		          String filename = intent.getStringExtra(EXTRA_FILENAME);
		          // A null filename passes this test. savePlaylist then rejects it, so the result
		          // is ERROR_SAVING after a successful expand.
		          boolean saveAfterExpanding = !("".equals(filename))
		                  && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
		          
		          // This catches a cancel that arrived before expansion started. A cancel that
		          // comes during expansion is caught by the expander check below.
		          if (cancelled) {
		            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            broadcastError(null, playlist.id);
		            return;
		          } else if (playlist != null) {
		            Resources r = getResources();
		            if (r != null) {
		              expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
		              if (expander != null) {
		                String[] files = r.getStringArray(filesResId);
		                String[] titles = r.getStringArray(titlesResId);
		                String[] descriptions = r.getStringArray(descriptionsResId);
		                String[] trackTypes = r.getStringArray(trackTypesResId);

		                expander.description = playlist.description;
		                expander.category = playlist.category;
		                expander.artwork = playlist.artwork;
		                expander.author = playlist.author;

		                expanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
		              }
		            }
		          }

		          if (expander != null && expander.isCancelled()) {
		            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            broadcastError(null, playlistId);
		          } else {
		            if (expanded != null) {
		              setStatus(PlaylistStatus.EXPANDED);
		              AudioService.onPlaylistExpanded(playlist);
		              if (expanded != null) {
		                Intent i = new Intent();
		                i.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
		                i.addCategory(Intent.CATEGORY_DEFAULT);
		                // The expanded playlist replaces the current one, so a later ACTION_SAVE
		                // writes the expanded version.
		                currentPlaylist = expanded;
		                i.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
		                broadcastManager.sendBroadcast(i);
		              }

		              if (saveAfterExpanding) {
		                savePlaylist(expanded, filename);
		              }
		            } else {
		              setStatus(PlaylistStatus.ERROR_EXPANDING);
		              broadcastError(null, playlistId);
		            }
		          }
		        } else {
		          setStatus(PlaylistStatus.ERROR_EXPANDING);
		          broadcastError(null, null);
		        }
		      } else if (ACTION_SAVE.equals(action)) {
		        // savePlaylist sets SAVING again itself. Setting it here marks the status before
		        // the filename is even checked.
		        setStatus(PlaylistStatus.SAVING);
		        String filename = intent.getStringExtra(EXTRA_FILENAME);
		        savePlaylist(currentPlaylist, filename);
		      } else if (ACTION_CANCEL.equals(action)) {
		        // cancelling is handled in onStartCommand
		      }
		    }
		  }
	  
		  @Override
		  public int onStartCommand(Intent intent, int flags, int startId) {
		    if (intent != null) {
		      String action = intent.getAction();
		      if (ACTION_CANCEL.equals(action)) {
		        cancelled = true;
		        if (playlistFile != null) {
		          playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		        }
		        if (expander != null) expander.cancel();

		        stopSelf();
		      }
		    }
		    return super.onStartCommand(intent, flags, startId);
		  }
		  
		  public static final long ONE_MINUTE_MILLISECS = 60 * 1000;
		  public static final long ONE_HOUR_MILLISECS = ONE_MINUTE_MILLISECS * 60;
		  /**
		   * The default max age for loads, 86,400,000 ms.
		   */
		  public static final long ONE_DAY_MILLISECS = ONE_HOUR_MILLISECS * 24;
		  
		}
