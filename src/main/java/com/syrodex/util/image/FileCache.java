package com.syrodex.util.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Class providing functionality to store images in files
 * 
 *
 */
public class FileCache
{
	private File cacheDir;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public FileCache(Context context)
	{
		// External storage is used whenever it is mounted. Otherwise the app cache directory is
		// used here, or the given path in the other constructor.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(Environment.getExternalStorageDirectory(), "RFMImagesCache");
		}
		else
		{
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param path
	 */
	public FileCache(String path)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(Environment.getExternalStorageDirectory(), "RFMImagesCache");
		}
		else
		{
			cacheDir = new File(path);
		}

		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	/**
	 * method to get file for a url
	 * 
	 * @param url
	 * @return File
	 */
	public File getFile(String url)
	{
		// The file name is the url's hashCode, so two urls with equal hashes share one file, and a
		// negative hash gives a name starting with '-'.
		String filename = String.valueOf(url.hashCode());
		
		return new File(cacheDir, filename);

	}

	/**
	 * method to delete all cached files
	 */
	public void clear()
	{
		// listFiles returns null when the directory is missing or unreadable. Only plain files
		// directly inside are deleted.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

}
