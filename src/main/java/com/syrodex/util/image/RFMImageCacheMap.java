package com.syrodex.util.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.syrodex.util.RFMLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements cache to hold images in memory in access order while keeping
 * track of the memory used by the images.
 * 
 */
public class RFMImageCacheMap extends LinkedHashMap
{
	/**
	 * total memory occupied by the images stored in cache
	 */
	private long currentBytes = 0;

	/**
	 * capacity (in number of images) to be stored in the cache.
	 */
	private long capacity = 0;

	/**
	 * Access order is enabled. The table starts at capacity + 1 with load factor 1.1. Past the
	 * capacity the least recently used entry is evicted.
	 */
	public RFMImageCacheMap(int capacity)
	{
		super(capacity + 1, 1.1f, true);

		this.capacity = capacity;
	}

	/***
	 * Overridden method for adding the image along with its key to the cache
	 * while simultaneously maintaining the current memory used by the images.
	 */
	@Override
	public Object put(Object key, Object value)
	{
		try
		{
			if (containsKey(key))
			{
				currentBytes = currentBytes - sizeOf(get(key));
			}

			currentBytes += sizeOf(value);
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			if (RFMLog.canLogInfo())
			{
				Log.i("RFMImageCache", "Errors while adding an entry to map");
			}
		}

		// The entry is stored even when the size bookkeeping above throws.
		return super.put(key, value);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		if (size() > capacity)
		{
			currentBytes -= sizeOf(eldest.getValue());
			return true;
		}
		return false;
	}

	/***
	 * Method that determines the memory size for an image to determine if the
	 * current memory used by cache exceeds the overall threshold set.
	 * 
	 * @param value
	 * @return size of the image in bytes
	 */
	long sizeOf(Object value)
	{
		long bytes = 0;

		if (value != null)
		{
			Bitmap bmp = (Bitmap) value;
			// Example: 200 rows of 800 bytes give 160,000.
			bytes = bmp.getRowBytes() * bmp.getHeight();
		}

		return bytes;
	}
}
