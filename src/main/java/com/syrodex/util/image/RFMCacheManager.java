package com.syrodex.util.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.syrodex.util.RFMLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class implements a cache for images. Images are stored in memory and
 * once the memory limit is exceeded, images are dumped from memory. The memory
 * used by the images is stored in memory and used internally to track the
 * upperlimit of the memory
 * 
 * 
 */
public class RFMCacheManager
{
	/**
	 * keeps track of memory used to store images and ensures image removal from
	 * cache if threshold is reached.
	 */
	private long currentBytes;

	/**
	 * specified limit of memory to be used by images stored in cache
	 */
	private long limitBytes = 1000000L;

	/**
	 * cache size in bytes (4 MB)
	 */
	int defaultCacheBytes = 4194304;

	/**
	 * Images along with their keys are stored in map. Value is the image and
	 * key is a identifier that can be used to retrive the image. Currently
	 * image is internally making use of url used to download the image as key.
	 */
	private Map cache;

	/**
	 * Constructor
	 */
	public RFMCacheManager()
	{
		// The access-ordered LinkedHashMap iterates least recently used first. The map is created
		// with 10 entries and load factor 1.5. The limit set below replaces the field default.
		// Example: a maxMemory of 64 MB gives 16 MB.
		this.cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));// Last
																					// argument
																					// true
																					// for
																					// LRU
																					// ordering
		this.currentBytes = 0;

		// setting the limit to 25% of total memory available to an application
		setLimit(Runtime.getRuntime().maxMemory() / 4);
	}

	/**
	 * Sets the limit on memory to be used to store Bitmap images in cache
	 * 
	 * @param new_limit
	 */
	public void setLimit(long new_limit)
	{
		// Not validated. With 0, the next put evicts every entry.
		this.limitBytes = new_limit;
	}

	/**
	 * Method to get an image from cache identified by key
	 * 
	 * @param id
	 * @return Bitmap image (can be null if an error occurs or if image cannot
	 *         be found with specified id)
	 */
	public Bitmap get(String id)
	{
		Bitmap result = null;

		try
		{
			// containsKey leaves the order alone. Only the get below marks the entry as recently
			// used.
			if (!this.cache.containsKey(id))
			{
				result = null;
			}

			else
			{
				result = (Bitmap) this.cache.get(id);
			}

		}
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	/***
	 * This method adds an image to cache or changes existing entry if same key
	 * exists, then trims the cache to the specified memory limit.
	 * 
	 * @param id
	 *            (key of image e.g. url used to download image)
	 * @param value
	 *            Bitmap Image
	 */
	public void put(String id, Bitmap value)
	{
		try
		{
			if (this.cache.containsKey(id))
			{
				// The old bitmap's size is subtracted before replacing it, so currentBytes stays
				// the sum of the stored sizes.
				currentBytes -= this.sizeOf((Bitmap) cache.get(id));
			}

			cache.put(id, value);
			currentBytes += sizeOf(value);

			// Trimming runs after the insert, so the new entry is evicted last. A single bitmap
			// larger than the limit ends up evicting everything, itself included.
			trimToLimit();
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}
	}

	/**
	 * This method removes images from cache when memory used to store images
	 * exceeds specified limit. Since this map internally makes use of LRU
	 * logic, images are removed in LRU oder.
	 */
	private void trimToLimit()
	{
		if (RFMLog.canLogVerbose())
		{
			Log.v("RFMCacheManager", "cache size=" + currentBytes + " length=" + cache.size());
		}

		if (currentBytes > limitBytes)
		{
			Iterator iter = cache.entrySet().iterator(); // least recently
															// accessed item
															// will be the
															// first one
															// iterated

			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				// Null values count as 0 bytes, matching sizeOf.
				currentBytes -= sizeOf((Bitmap) entry.getValue());
				iter.remove();

				if (currentBytes <= limitBytes)
				{
					break;
				}
			}

		}
	}

	/**
	 * This method clears the cache of all entries.
	 */
	public void clear()
	{
		try
		{
			this.cache.clear();
			this.currentBytes = 0;
		}
		
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
		}

	}

	/***
	 * This method determines the memory size for an image to determine if the
	 * current memory used by cache exceeds the overall threshold set.
	 * 
	 * @param value
	 *            Bitmap image
	 * @return size of the image in terms of bytes required to be stored in
	 *         memory
	 */
	long sizeOf(Bitmap value)
	{
		if (value == null)
		{
			return 0;
		}

		// Example: a 100x50 ARGB_8888 bitmap has 400 row bytes, so 400 * 50 = 20,000 bytes.
		return value.getRowBytes() * value.getHeight();
	}

}
