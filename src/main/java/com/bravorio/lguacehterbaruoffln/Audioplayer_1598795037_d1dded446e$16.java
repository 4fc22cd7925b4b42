package com.bravorio.lguacehterbaruoffln;

final class AudioplayerActivity$16 implements TagReader.Callback {

	final AudioplayerActivity outer;

	final AudioItem item;

	AudioplayerActivity$16(final AudioplayerActivity outer,
			final AudioItem item) {

		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTagsRead(final AudioTags audioTags) {

		AudioplayerActivity.access$3300(this.outer, this.item, audioTags);
	}

	@Override
	public final void onFailure(final String title, final int errorCode) {

		// Only error codes -3 and -1 record the failed title. Other failures are ignored.
		if (errorCode == -3 || errorCode == -1) {
			this.outer.failedTitle = title;
		}
	}

}
