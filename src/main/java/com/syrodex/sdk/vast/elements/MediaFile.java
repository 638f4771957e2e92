package com.syrodex.sdk.vast.elements;

/**
 * One MediaFile element: the URL of a video rendition with its MIME type and pixel size.
 */
public class MediaFile {
	private final String videoUrl;
	private final String type;
	private final int width;
	private final int height;

	/**
	 * All four values are stored as given, with no null check on the strings and no range check on
	 * width or height.
	 */
	public MediaFile(String videoUrl, String type, int width, int height) {
		this.videoUrl = videoUrl;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
