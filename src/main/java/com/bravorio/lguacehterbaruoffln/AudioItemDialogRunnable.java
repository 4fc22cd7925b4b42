package com.bravorio.lguacehterbaruoffln;

final class AudioItemDialogRunnable implements Runnable {
	final Audioplayer_1598785093_e343b016cd outer;
	final AudioItem item;


	AudioItemDialogRunnable(Audioplayer_1598785093_e343b016cd activity, AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		this.outer.finishTrackInfoRequest();
		this.outer.prepareTrackInfoDialog();
		this.outer.itemTitle = this.item.title;
		// Track fields are left empty, so the dialog shows only the item's title and path.
		this.outer.artist = "";
		this.outer.album = "";
		this.outer.trackTitle = "";
		this.outer.detail = "";
		this.outer.itemPath = this.item.path;
		this.outer.applyTrackInfo();
		// Set before showDialog(2), as in AudioItemTrackInfoCallback.
		this.outer.infoLoaded = true;
		this.outer.showDialog(2);
	}
}
