package com.syrodex.sdk.vast.elements;

/**
 * The Linear element of a creative, holding its media files.
 */
public class Linear {
	private final MediaFiles mediaFiles;

	/**
	 * Stores the media files as given; null is not rejected.
	 */
	public Linear(MediaFiles mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	public MediaFiles getMediaFiles() {
		return mediaFiles;
	}
}
