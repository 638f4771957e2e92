package com.syrodex.sdk.vast.elements;

import java.util.List;

/**
 * The MediaFiles element of a Linear ad: the renditions of its video.
 */
public class MediaFiles {
	private final List<MediaFile> mediaFileList;

	/**
	 * The list is kept by reference and returned as is, so a change made by either side shows
	 * through.
	 */
	public MediaFiles(List<MediaFile> mediaFileList) {
		this.mediaFileList = mediaFileList;
	}

	public List<MediaFile> getMediaFileList() {
		return mediaFileList;
	}
}
