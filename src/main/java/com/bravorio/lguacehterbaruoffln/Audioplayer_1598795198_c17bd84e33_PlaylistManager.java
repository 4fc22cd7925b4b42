/*
 * Runs playlist work on the IntentService worker thread, which handles one queued intent at a
 * time. LOAD reads a saved playlist and checks its age, EXPAND rebuilds the current playlist from
 * string-array resources, and SAVE writes the current playlist to a file. Each step writes a
 * PlaylistStatus to SharedPreferences, so the static query methods can report progress to any
 * component. Results go out as local broadcasts. The static currentPlaylist links the actions:
 * LOAD and EXPAND replace it, while EXPAND and SAVE read it. CANCEL is caught in onStartCommand on
 * the main thread, so it can reach a request that is already running.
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

public class Audioplayer_1598795198_c17bd84e33_PlaylistManager extends IntentService {
   /**
    * Static, so it outlives any one service instance. It is set on a successful LOAD or EXPAND and
    * by setCurrentPlaylist, and EXPAND and SAVE act on whatever it holds.
    */
   private static Playlist currentPlaylist;
   /**
    * These are volatile because onStartCommand and onDestroy write them on the main thread while
    * onHandleIntent reads them on the worker thread.
    */
   private volatile Playlist.PlaylistLoader loader;
   private volatile Playlist.PlaylistExpander expander;
   private volatile boolean cancelled;
   /**
    * Holds the last status written by setStatus; broadcasts take their STATUS extra from here.
    */
   private volatile PlaylistStatus status;
   private android.support.v4.content.LocalBroadcastManager localBroadcastManager;

   /**
    * A max age of 0 makes loadPlaylist accept a playlist of any age. A LOAD intent built without
    * this extra falls back to 86400000 ms (24 hours) in onHandleIntent.
    */
   static Intent createLoadIntent(Context context, String fileName) {
      Intent intent = new Intent("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.action.LOAD", null, context, Audioplayer_1598795198_c17bd84e33_PlaylistManager.class);
      intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
      intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
      return intent;
   }

   /**
    * Returns null unless the playlist loads and passes the age check. A cancelled load
    * returns null without changing status, so the status stays LOADING.
    */
   private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
      this.loader = new Playlist.PlaylistLoader();
      Playlist playlist = null;
      PlaylistStatus errorStatus;
      if(this.loader != null) {
         try {
            // start time; turned into the saved playlist's age below
            long age = System.currentTimeMillis();
            this.loader.load(this, fileName);
            if(!this.loader.isCancelled() && !this.loader.hasFailed()) {
               // The age is now minus the saved timestamp. With a limit of 86400000, a playlist
               // saved 90000000 ms ago is STALE. A timestamp in the future gives a negative age,
               // which is also STALE unless maxAgeMillis is 0 or less.
               age -= this.loader.timestamp;
               if(maxAgeMillis <= 0L || age >= 0L && age <= maxAgeMillis) {
                  playlist = this.loader.getPlaylist(this);
                  this.setStatus(PlaylistStatus.FRESH);
                  AudioService.onPlaylistLoaded(playlist);
                  return playlist;
               }

               this.setStatus(PlaylistStatus.STALE);
               return playlist;
            } else if(this.loader.hasFailed()) {
               this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
         } catch (FileNotFoundException e) {
            errorStatus = PlaylistStatus.NOT_FOUND;
            this.setStatus(errorStatus);
            return playlist;
         } catch (IOException e) {
            e.printStackTrace();
            errorStatus = PlaylistStatus.ERROR_LOADING;
            this.setStatus(errorStatus);
            return playlist;
         }
      }

      return playlist;
   }

   /**
    * Reads the persisted status, giving UNKNOWN when it was never written. Enum valueOf throws
    * IllegalArgumentException if the stored text is not a PlaylistStatus name.
    */
   static PlaylistStatus getStatus(ContextWrapper wrapper) {
      PlaylistStatus result = PlaylistStatus.UNKNOWN;
      SharedPreferences preferences = wrapper.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager", 0);
      if(preferences != null && preferences.contains("STATUS")) {
         result = PlaylistStatus.valueOf(preferences.getString("STATUS", result.name()));
      }

      return result;
   }

   public static String getPrefix() {
      return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.";
   }

   static void setCurrentPlaylist(Playlist playlist) {
      currentPlaylist = playlist;
   }

   /**
    * A null or empty file name, or an IOException from save, ends in ERROR_SAVING plus an error
    * broadcast. The loader is replaced by one that wraps the playlist, and onDestroy leaves it
    * alone while the status is SAVING.
    */
   private void savePlaylist(Playlist playlist, String fileName) {
      if(playlist != null && fileName != null && !"".equals(fileName)) {
         this.setStatus(PlaylistStatus.SAVING);
         this.loader = new Playlist.PlaylistLoader(playlist);
         if(this.loader == null) {
            return;
         }

         try {
            this.loader.save(this, fileName);
            this.setStatus(PlaylistStatus.SAVED);
            this.broadcastPlaylistSaved(fileName);
            return;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.setStatus(PlaylistStatus.ERROR_SAVING);
      this.broadcastError(fileName, null);
   }

   /**
    * commit() writes synchronously, so getStatus in another component sees the new value as soon
    * as this returns.
    */
   private void setStatus(PlaylistStatus newStatus) {
      this.status = newStatus;
      this.putStatusPref("STATUS", newStatus);
   }

   private void broadcastPlaylistSaved(String fileName) {
      Intent intent = new Intent();
      intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.broadcast.PLAYLIST_SAVED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
      this.localBroadcastManager.sendBroadcast(intent);
   }

   private void putStatusPref(String key, PlaylistStatus value) {
      SharedPreferences preferences = this.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager", 0);
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if(editor != null) {
            editor.putString(key, value.name());
            editor.commit();
         }

      }
   }

   /**
    * The STATUS extra carries the reason. The file name and playlist id are attached only when
    * they are non-null.
    */
   private void broadcastError(String fileName, String playlistId) {
      Intent intent = new Intent();
      intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.broadcast.ERROR");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", this.status.name());
      if(fileName != null) {
         intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
      }

      if(playlistId != null) {
         intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      }

      this.localBroadcastManager.sendBroadcast(intent);
   }

   static Playlist getCurrentPlaylist() {
      return currentPlaylist;
   }

   /**
    * These helpers read the persisted status rather than the field, so callers need no service
    * instance.
    */
   static boolean isExpanding(ContextWrapper wrapper) {
      boolean result = true;
      if(getStatus(wrapper) != PlaylistStatus.EXPANDING) {
         result = false;
      }

      return result;
   }

   static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
      PlaylistStatus current = getStatus(wrapper);
      boolean result;
      if(current != PlaylistStatus.LOADING && current != PlaylistStatus.EXPANDING) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   static boolean isSavingOrExpanding(ContextWrapper wrapper) {
      PlaylistStatus current = getStatus(wrapper);
      boolean result;
      if(current != PlaylistStatus.SAVING && current != PlaylistStatus.EXPANDING) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public Audioplayer_1598795198_c17bd84e33_PlaylistManager() {
      // The string names the worker thread that runs onHandleIntent.
      super("Audioplayer_1598795198_c17bd84e33_PlaylistManager");
      this.status = PlaylistStatus.UNKNOWN;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Every broadcast goes through this manager. onCreate runs before any onHandleIntent call,
      // so it is set in time.
      this.localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
   }

   @Override
   public void onDestroy() {
      // Skipping the loader while the status is SAVING keeps a save in progress from being marked
      // cancelled.
      if(this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
         this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
      }

      if(this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
         this.expander.cancel();
      }

      super.onDestroy();
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      if(intent != null) {
         String action = intent.getAction();
         if("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.action.LOAD".equals(action)) {
            // LOADING is persisted first, so isLoadingOrExpanding is true for the whole load.
            PlaylistStatus loadingStatus = PlaylistStatus.LOADING;
            this.setStatus(loadingStatus);
            String fileName = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            long maxAgeMillis = intent.getLongExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if(fileName != null && !"".equals(fileName)) {
               Playlist loaded = this.loadPlaylist(fileName, maxAgeMillis);
               // A CANCEL flag, a cancelled loader, or an expander left cancelled by an earlier
               // EXPAND turns the result into CANCELLED_LOADING, even when a playlist was read.
               if(!this.cancelled && (this.loader == null || !this.loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                  if(loaded != null) {
                     if(loaded != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedIntent.addCategory("android.intent.category.DEFAULT");
                        // The playlist is stored before the broadcast, so receivers can call
                        // getCurrentPlaylist straight away.
                        currentPlaylist = loaded;
                        loadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
                        String playlistId = loaded.id;
                        loadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
                        this.localBroadcastManager.sendBroadcast(loadedIntent);
                        return;
                     }
                  } else {
                     // The status carries the reason: STALE, NOT_FOUND or ERROR_LOADING.
                     Intent notLoadedIntent = new Intent();
                     notLoadedIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                     notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                     notLoadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", this.status.name());
                     notLoadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
                     this.localBroadcastManager.sendBroadcast(notLoadedIntent);
                     return;
                  }
               } else {
                  this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                  this.broadcastError(fileName, null);
                  return;
               }
            } else {
               // A missing or empty file name never reaches the loader.
               this.setStatus(PlaylistStatus.ERROR_LOADING);
               this.broadcastError(fileName, null);
               return;
            }
         } else if("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.action.EXPAND".equals(action)) {
            // EXPANDING is persisted before any check, so even a missing playlist shows EXPANDING
            // until the error status below replaces it.
            this.setStatus(PlaylistStatus.EXPANDING);
            Playlist source = currentPlaylist;
            if(source != null) {
               String playlistId = source.id;
               int filesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
               int titlesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
               int descriptionsResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               int trackTypesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
               String fileName = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
               // Only an empty string blocks a save. A null file name with SAVE_AFTER_EXPANDING
               // set reaches savePlaylist and ends in ERROR_SAVING.
               boolean emptyFileName = "".equals(fileName);
               boolean saveAfterExpanding = false;
               if(!emptyFileName) {
                  boolean saveRequested = intent.getBooleanExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                  saveAfterExpanding = false;
                  if(saveRequested) {
                     saveAfterExpanding = true;
                  }
               }

               Playlist expanded;
               // A CANCEL that has already arrived stops the expansion before any resources are
               // read.
               if(this.cancelled) {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, source.id);
                  expanded = null;
                  return;
               } else if(source != null) {
                  expanded = null;
                  Resources resources = this.getResources();
                  if(resources != null) {
                     // The expander copies the source's id, name and metadata, then builds from
                     // the four arrays in this order: files, titles, descriptions, track types.
                     this.expander = new Playlist.PlaylistExpander(playlistId, source.name);
                     if(this.expander != null) {
                        String[] files = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titlesResId);
                        String[] descriptions = resources.getStringArray(descriptionsResId);
                        String[] trackTypes = resources.getStringArray(trackTypesResId);
                        this.expander.title = source.title;
                        this.expander.author = source.author;
                        this.expander.description = source.description;
                        this.expander.category = source.category;
                        expanded = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
                     }
                  }
               } else {
                  expanded = null;
               }

               // A cancel during the build wins even if build() returned a playlist, and
               // currentPlaylist keeps the old value.
               if(this.expander != null && this.expander.isCancelled()) {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, playlistId);
                  return;
               }

               if(expanded != null) {
                  this.setStatus(PlaylistStatus.EXPANDED);
                  // The service is given the playlist as it was before expansion, while
                  // currentPlaylist is set to the expanded one just below.
                  AudioService.onPlaylistExpanded(source);
                  if(expanded != null) {
                     Intent expandedIntent = new Intent();
                     expandedIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                     expandedIntent.addCategory("android.intent.category.DEFAULT");
                     currentPlaylist = expanded;
                     expandedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                     this.localBroadcastManager.sendBroadcast(expandedIntent);
                  }

                  // Saving then overwrites EXPANDED with SAVING, followed by SAVED or
                  // ERROR_SAVING.
                  if(saveAfterExpanding) {
                     this.savePlaylist(expanded, fileName);
                     return;
                  }
               } else {
                  this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                  this.broadcastError(null, playlistId);
                  return;
               }
            } else {
               this.setStatus(PlaylistStatus.ERROR_EXPANDING);
               this.broadcastError(null, null);
               return;
            }
         } else if("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.action.SAVE".equals(action)) {
            this.setStatus(PlaylistStatus.SAVING);
            // With no current playlist, or no file name, savePlaylist reports ERROR_SAVING.
            this.savePlaylist(currentPlaylist, intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME"));
            return;
         }

         // CANCEL is handled in onStartCommand
      }

   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // This runs on the main thread, so a cancel reaches a request already running in
      // onHandleIntent. stopSelf leads to onDestroy, which cancels again. The CANCEL intent is
      // still passed to super and queued, and onHandleIntent matches no branch for it.
      if(intent != null && "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795198_c17bd84e33.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
         this.cancelled = true;
         if(this.loader != null) {
            this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
         }

         if(this.expander != null) {
            this.expander.cancel();
         }

         this.stopSelf();
      }

      return super.onStartCommand(intent, flags, startId);
   }
}
