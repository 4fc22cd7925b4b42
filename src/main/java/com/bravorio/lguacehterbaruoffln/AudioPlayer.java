package com.bravorio.lguacehterbaruoffln;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What every album screen shares: the grid of its playlist's tracks, the playlist flow against
 * the album's playlist manager, each track's download control against AudioCacheService (the
 * album's own cache file) and the track-info dialogs (2 = info, 3 = progress). An album
 * subclass says which manager it uses and which four track-info helpers it creates.
 */
public abstract class AudioPlayer extends Activity {
	static final String PREF_AUDIO_BASE_URL = "audio_base_url";
	static final String CACHE_BROADCAST = "com.example.lguacehterbaruoffln.AudioCache.broadcast.";

	/** Kept by the load listener for error codes -3 and -1. */
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, trackYear, infoGenre, infoComment, infoDescription,
			trackPath, trackTitle, trackLicense, infoDate, infoDetails, infoType, trackId;
	boolean trackInfoReady;
	/** Dialog 2's text, made from the info fields by updateTrackInfo. */
	String trackInfoText;

	final List<AudioItem> tracks = new ArrayList<AudioItem>();
	RecyclerView grid;
	PlaylistFetcher fetcher;
	BroadcastReceiver playlistReceiver;
	/** The offline cache, once AudioCacheService is bound. */
	AudioCacheManager cache;
	ServiceConnection cacheConnection;
	BroadcastReceiver cacheReceiver;

	/** The album's playlist manager, its broadcasts' action prefix and its extras' key prefix. */
	protected abstract Intent createLoadIntent(String filename);

	protected abstract String getActionPrefix();

	protected abstract String getExtraPrefix();

	protected abstract Playlist getCurrentPlaylist();

	protected abstract void setCurrentPlaylist(Playlist playlist);

	/** The four track-info helpers; albums with a set of their own override these. */
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new AudioPlayer_LoadCallback(this, item);
	}

	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new AudioPlayer_TrackInfoCallback(this, item);
	}

	Runnable newNoInfoRunnable(AudioItem item) {
		return new AudioPlayer_NoInfoRunnable(this, item);
	}

	Runnable newErrorRunnable() {
		return new AudioPlayer_ErrorRunnable(this);
	}

	String getAlbumId() {
		return getClass().getSimpleName().substring("Audioplayer_".length());
	}

	String getPlaylistFilename() {
		return "playlist_" + getAlbumId() + ".json";
	}

	String getCacheFilename() {
		return "cache_" + getAlbumId() + ".json";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConnectivityUtil.init(getApplicationContext());
		AudioCacheMap.init(getApplicationContext());
		setTitle(getAlbumId());
		setContentView(R.layout.audio_player);
		grid = (RecyclerView) findViewById(R.id.grid);
		grid.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.grid_columns)));
		grid.setAdapter(new TrackAdapter());

		playlistReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onPlaylistBroadcast(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
		filter.addAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
		filter.addAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(playlistReceiver, filter);
		startService(createLoadIntent(getPlaylistFilename()));

		cacheReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				grid.getAdapter().notifyDataSetChanged();
			}
		};
		IntentFilter cacheFilter = new IntentFilter();
		cacheFilter.addAction(CACHE_BROADCAST + "STATUS_CHANGE");
		cacheFilter.addAction(CACHE_BROADCAST + "DOWNLOADED");
		cacheFilter.addAction(CACHE_BROADCAST + "DELETED");
		cacheFilter.addAction(CACHE_BROADCAST + "ERROR");
		cacheFilter.addAction(CACHE_BROADCAST + "LOADED");
		cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(cacheReceiver, cacheFilter);
		cacheConnection = new ServiceConnection() {
			@Override
			@SuppressWarnings("unchecked")
			public void onServiceConnected(ComponentName name, IBinder binder) {
				cache = ((ServiceBinder<AudioCacheService>) binder).getService();
				cache.setCurrentFile(getCacheFilename());
				grid.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				cache = null;
			}
		};
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(playlistReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cacheReceiver);
		unbindService(cacheConnection);
		if (fetcher != null)
			fetcher.cancel();
		super.onDestroy();
	}

	/**
	 * LOADED shows the playlist AudioService now holds; NOT_LOADED (first run: NOT_FOUND) seeds
	 * a new playlist and expands it from the shared arrays, saving it after; EXPANDED shows it.
	 */
	void onPlaylistBroadcast(Intent intent) {
		String action = intent.getAction();
		if (action.endsWith("broadcast.PLAYLIST_LOADED")) {
			Playlist loaded = AudioService.getPlaylist(intent.getStringExtra(getExtraPrefix() + "PLAYLIST_ID"));
			showPlaylist(loaded != null ? loaded : getCurrentPlaylist());
		} else if (action.endsWith("broadcast.PLAYLIST_NOT_LOADED")) {
			setCurrentPlaylist(new Playlist(getAlbumId(), getTitle().toString()));
			Intent expand = new Intent(getActionPrefix() + "action.EXPAND")
					.setComponent(createLoadIntent(getPlaylistFilename()).getComponent());
			expand.putExtra(getExtraPrefix() + "FILES_RES_ID", R.array.playlist_files);
			expand.putExtra(getExtraPrefix() + "TITLES_RES_ID", R.array.playlist_titles);
			expand.putExtra(getExtraPrefix() + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions);
			expand.putExtra(getExtraPrefix() + "TRACK_TYPES_RES_ID", R.array.playlist_track_types);
			expand.putExtra(getExtraPrefix() + "FILENAME", getPlaylistFilename());
			expand.putExtra(getExtraPrefix() + "SAVE_AFTER_EXPANDING", true);
			startService(expand);
		} else {
			showPlaylist(getCurrentPlaylist());
		}
	}

	void showPlaylist(Playlist playlist) {
		tracks.clear();
		if (playlist != null)
			tracks.addAll(playlist.tracks);
		grid.getAdapter().notifyDataSetChanged();
	}

	/** Where the item's audio is: its path against the audio host's base address setting. */
	String getTrackUrl(AudioItem item) {
		String base = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(PREF_AUDIO_BASE_URL, getString(R.string.audio_base_url));
		try {
			return new URL(new URL(base), item.path).toString();
		} catch (MalformedURLException e) {
			return item.path;
		}
	}

	/** Shows dialog 3 and fetches the item's audio; the album's helpers take it from there. */
	void showTrackInfo(AudioItem item) {
		if (fetcher != null)
			fetcher.cancel();
		showDialog(3);
		fetcher = new PlaylistFetcher(this);
		String url = getTrackUrl(item);
		fetcher.fetch(url, (cache != null && cache.isFileCached(url)) ? cache.getFilePath(url) : null,
				newLoadCallback(item));
	}

	/** The download control's text: Download, Cancel download while queued or running, Delete download once stored. */
	int getCacheLabel(String url) {
		if (cache == null)
			return R.string.download;
		if (cache.isFileCached(url))
			return R.string.delete_download;
		CacheItem.CacheStatus status = cache.getCacheItem(url).status;
		if (status == CacheItem.CacheStatus.QUEUED || status == CacheItem.CacheStatus.DOWNLOADING)
			return R.string.cancel_download;
		return R.string.download;
	}

	/** Does what the download control says; the cache's broadcasts redraw it. */
	void onCacheClick(String url) {
		int label = getCacheLabel(url);
		if (label == R.string.delete_download)
			cache.deleteCache(url);
		else if (label == R.string.cancel_download)
			cache.cancelDownload(url);
		else
			cache.queueDownload(url);
	}

	/** A failed fetch runs the ErrorRunnable, a result with no file the NoInfoRunnable; tags are read off the main thread for the TrackInfoCallback. */
	static void handleLoadResult(final AudioPlayer owner, final AudioItem item, final LoadResult result) {
		if (result.failed) {
			owner.runOnUiThread(owner.newErrorRunnable());
		} else if (result.file == null) {
			owner.runOnUiThread(owner.newNoInfoRunnable(item));
		} else {
			new Thread("TagReader") {
				@Override
				public void run() {
					TrackInfo info = null;
					try {
						info = TagReader.read(result.file);
					} catch (IOException e) {
						// unreadable tags count as none
					}
					final TrackInfo tags = info;
					owner.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							owner.newTrackInfoCallback(item).onTrackInfo(tags);
						}
					});
				}
			}.start();
		}
	}

	/** Ends the pending track-info request. */
	static void finishTrackInfoRequest(AudioPlayer owner) {
		owner.fetcher = null;
	}

	/** Puts the non-empty info fields, label and value, into dialog 2's text. */
	static void updateTrackInfo(AudioPlayer owner) {
		String[] labels = owner.getResources().getStringArray(R.array.track_info_labels);
		String[] values = { owner.infoTitle, owner.trackTitle, owner.infoArtist, owner.infoAlbum, owner.trackYear,
				owner.infoGenre, owner.infoDate, owner.infoComment, owner.infoDescription, owner.infoDetails,
				owner.trackLicense, owner.infoType, owner.trackId, owner.trackPath };
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].length() > 0)
				text.append(labels[i]).append(": ").append(values[i]).append('\n');
		}
		owner.trackInfoText = text.toString().trim();
	}

	/** Drops the last dialog 2, so that showDialog(2) builds it anew. */
	static void resetTrackInfoDialog(AudioPlayer owner) {
		owner.removeDialog(2);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 3) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setIndeterminate(true);
			progress.setMessage(getString(R.string.loading_track_info));
			return progress;
		}
		if (id == 2 && trackInfoReady) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.track_info)
					.setMessage(trackInfoText)
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
		return super.onCreateDialog(id);
	}

	class TrackHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final View info;
		final Button download;

		TrackHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.track_title);
			info = view.findViewById(R.id.track_info);
			download = (Button) view.findViewById(R.id.track_download);
		}
	}

	class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
		@Override
		public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TrackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.track_item, parent, false));
		}

		@Override
		public void onBindViewHolder(TrackHolder holder, int position) {
			final AudioItem item = tracks.get(position);
			holder.title.setText(item.title);
			holder.info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTrackInfo(item);
				}
			});
			final String url = getTrackUrl(item);
			holder.download.setText(getCacheLabel(url));
			holder.download.setEnabled(cache != null);
			holder.download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCacheClick(url);
				}
			});
		}

		@Override
		public int getItemCount() {
			return tracks.size();
		}
	}
}
