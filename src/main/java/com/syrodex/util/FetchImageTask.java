package com.syrodex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * class that abstracts image download from a URL in a background thread. The
 * client can then receive a callback when download is complete with a bitmap
 * 
 */

public class FetchImageTask extends AsyncTask
{
	private String url;
	private ImageResponseHandler responseHandler;
	private Boolean inProgress = false;

	@Override
	protected Object doInBackground(Object... params)
	{
		return downloadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((Bitmap) result);
	}

	/**
	 * Constructor
	 * 
	 * @param handler
	 */
	public FetchImageTask(ImageResponseHandler handler)
	{
		responseHandler = handler;
	}

	/**
	 * method downloads images from url
	 * 
	 * @param urls
	 * @return Bitmap downloaded from url
	 */
	protected Bitmap downloadBitmap(String... urls)
	{
		Bitmap bmp = null;

		try
		{
			// A null or empty url array gives a null bitmap, and url keeps its previous value.
			if (urls != null && urls.length > 0)
			{
				url = urls[0];
				inProgress = true;
				URL imageUrl = new URL(url);

				URLConnection imgCon = imageUrl.openConnection();
				// The 30 s limit covers connecting only.
				imgCon.setConnectTimeout(30000);

				InputStream inputStream = new BufferedInputStream(imgCon.getInputStream());

				// decodeStream returns null for data that is not a decodable image. That null is
				// delivered like any failure.
				bmp = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		
			if (RFMLog.canLogErr())
			{
				Log.e("FetchImageTask", "An error occurred while downloading image "+url);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (RFMLog.canLogErr())
			{
				Log.e("FetchImageTask", "An error occurred while downloading image "+url);
			}
		}

		return bmp;
	}

	/**
	 * method that deliveres the downloaded image to client by invoking its
	 * handler.
	 * 
	 * @param bmp
	 */
	protected void deliverResult(Bitmap bmp)
	{
		synchronized(inProgress)
		{
			// After close() the handler is null, so a download that finishes later is dropped.
			if(responseHandler != null)
			{
				inProgress = false;
				responseHandler.sendResponse(url, bmp);
			}
		}
	}
	
	/**
	 * Detaches the handler and url so that a pending task delivers nothing.
	 */
	public void close()
	{
		synchronized(inProgress)
		{
			inProgress = false;
			responseHandler = null;
			url = null;
		}
	}
}
