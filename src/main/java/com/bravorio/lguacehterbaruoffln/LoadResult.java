package com.bravorio.lguacehterbaruoffln;

import java.io.File;

/**
 * Outcome of a fetch: the local file (null when there is nothing to read), or a failure.
 */
public class LoadResult {
	final File file;
	final boolean failed;

	LoadResult(File file, boolean failed) {
		this.file = file;
		this.failed = failed;
	}
}
