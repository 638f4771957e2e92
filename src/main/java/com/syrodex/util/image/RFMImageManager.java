package com.syrodex.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.syrodex.util.ImageResponseHandler;
import com.syrodex.util.RFMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class for handling cache and async download of images. Provides an instance
 * of this class that will manage image downloading process. Sample usage may
 * look like-RFMImageManager.getImageLoaderInstance(context)
 * .getImage(imageUrl,responseHandler,memoryCaching);
 * 
 * 
 */
public class RFMImageManager
{
	/**
	 * Keeps track of images to be loaded. If a request arrives to load an image
	 * with a different url before the earlier image can be set on the view, a
	 * check can be done to determine that image is stale.
	 */
	private Map pendingUrls;

	/**
	 * class instance. Singleton reference to this class
	 */
	private static volatile RFMImageManager instance = null;

	/**
	 * in memory image cache. The capacity is by default set to 10 images.
	 */
	RFMImageCacheMap memoryCache = new RFMImageCacheMap(10);

	/**
	 * class that implements image download on a background thread
	 */
	ExecutorService executor;

	/**
	 * File cache for downloaded images
	 */
	FileCache fileCache;

	final int sequence = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	private RFMImageManager(Context context)
	{
		// Keys are handlers, held weakly, so an entry disappears once its handler is collected. A
		// later lookup then finds no url and treats the request as stale. The wrapper is needed
		// because callers write and the executor thread reads.
		pendingUrls = Collections.synchronizedMap(new WeakHashMap());

		fileCache = new FileCache(context);
		// One worker, so downloads run one at a time in submission order.
		executor = Executors.newFixedThreadPool(1);

	}

	/**
	 * Constructor
	 * 
	 * @param rfmsdkdir
	 */
	private RFMImageManager(String rfmsdkdir)
	{
		pendingUrls = Collections.synchronizedMap(new WeakHashMap());

		fileCache = new FileCache(rfmsdkdir);
		executor = Executors.newFixedThreadPool(1);
	}

	/**
	 * Method to get an instance of this class
	 * 
	 * @param context
	 * @return RFMImageManager
	 */
	public static RFMImageManager getImageLoaderInstance(Context context)
	{
		// Double-checked locking on the volatile field. The first caller's context or directory
		// fixes the file cache, and later arguments are ignored while the instance exists.
		if (instance == null)
		{
			synchronized (RFMImageManager.class)
			{
				if (instance == null)
				{
					instance = new RFMImageManager(context);

				}

			}

		}

		return instance;
	}

	/**
	 * Method to get an instance of this class
	 * 
	 * @param rfmsdkdir
	 * @return RFMImageManager
	 */
	public static RFMImageManager getImageLoaderInstance(String rfmsdkdir)
	{
		if (instance == null)
		{
			synchronized (RFMImageManager.class)
			{
				if (instance == null)
				{
					instance = new RFMImageManager(rfmsdkdir);
				}
			}
		}

		return instance;
	}

	/**
	 * method invoked by client to get an image from url. If the image is not
	 * found in memory, a request to download the image is submitted to a
	 * backgroung thread for async download. The respone is delivered to the
	 * handler.
	 * 
	 * @param url
	 * @param handler
	 * @param ismemorycaching
	 */
	public void getImage(String url, ImageResponseHandler handler, boolean ismemorycaching)
	{
		Bitmap bmp = null;

		// Recorded before the cache lookup, so any queued request for an older url on the same
		// handler is treated as stale. A request without a handler is never stale.
		pendingUrls.put(handler, url);

		if (ismemorycaching)
		{
			bmp = (Bitmap) memoryCache.get(url);
			if (bmp != null)
			{
				// update on screen

				if (RFMLog.canLogVerbose())
				{
					RFMLog.v("RFMImageManager", "fetchimage", "display Image from cache");
				}

				if (handler != null)
				{
					// A memory hit is delivered synchronously on the caller's thread.
					handler.sendResponse(url, bmp);
				}
			}
		}

		// A download is always queued on a memory miss or when memory caching is off.
		if (bmp == null)
		{
			// queue request
			if (RFMLog.canLogVerbose())
			{
				RFMLog.v("RFMImageManager", "fetchimage", "Queue Image Request");
			}

			queueRequest(url, handler, ismemorycaching);
		}
	}

	/**
	 * method will submit a request for download to a background thread
	 * 
	 * @param url,
	 *            handler, memorycaching
	 */
	private void queueRequest(String url, ImageResponseHandler handler, boolean memorycaching)
	{
		ImageRequest item = new ImageRequest(url, handler, memorycaching);

		// The executor is null after clearCache() shuts it down, so a new one is built on demand.
		if (executor == null)
		{
			executor = Executors.newFixedThreadPool(1);
		}

		executor.submit(new ImageFetchTask(item));
	}

	/**
	 * Check if a image is still relevant for download
	 * 
	 * @param request
	 * @return true if the handler no longer waits for this url
	 */
	boolean imageViewReused(ImageRequest request)
	{
		// Stale when the handler's newest recorded url differs from this request's, or when no url
		// is recorded. A prefetch without a handler is never stale.
		if (request.handler == null)
			return false;
		String pendingUrl = (String) pendingUrls.get(request.handler);
		if (pendingUrl == null || !pendingUrl.equals(request.url))
			return true;

		return false;
	}

	/**
	 * Check if a image is still relevant for download
	 * 
	 * @param photoToLoad
	 * @return true if the handler no longer waits for this url
	 */
	boolean imageViewReused(ImageToLoad photoToLoad)
	{
		String pendingUrl = (String) pendingUrls.get(photoToLoad.imageResponseHandler);
		if (pendingUrl == null || !pendingUrl.equals(photoToLoad.url))
			return true;

		return false;
	}

	/**
	 * Class that implements runnable to asynchronously load the image
	 * 
	 * 
	 */
	class ImageFetchTask implements Runnable
	{
		/**
		 * request for image to fetch image from url
		 */
		ImageRequest request;

		/**
		 * Constructor
		 * 
		 * @param request
		 */
		ImageFetchTask(ImageRequest request)
		{
			this.request = request;

		}

		/***
		 * This method is invoked by the background thread to download image
		 * using a URL connection
		 * 
		 * @return Bitmap
		 */
		private Bitmap fetchBitmap()
		{
			File f = fileCache.getFile(request.url);
			Bitmap b = null;

			// With caching off, any disk copy is ignored and the file is downloaded again and
			// overwritten.
			if (request.loadFromCache)
			{
				if (f != null && f.exists())
				{
					b = decodeFile(f);
				}
				else
					b = null;

				if (b != null)
					return b;
			}

			// fetch image from web
			InputStream is = null;

			try
			{
				if (RFMLog.canLogDebug())
				{
					RFMLog.d("RFMImageManager", "fetchimage", "Fetch image from " + request.url);
				}

				URL imageUrl = new URL(request.url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("GET");
				is = conn.getInputStream();

				// Bytes go to the cache file even when caching is off, because decoding reads from
				// that file. A copy that fails partway leaves a partial file, which may decode to
				// null.
				OutputStream os = new FileOutputStream(f);
				ImageUtils.copyStream(is, os);
				os.close();

				b = decodeFile(f);
			}
			catch (Exception ex)
			{
				if (RFMLog.canLogVerbose())
				{
					ex.printStackTrace();
				}

				if (RFMLog.canLogErr())
				{
					WeakHashMap<String, Object> props = new WeakHashMap<String, Object>();

					props.put("type", "fetchimage");
					props.put("desc", "Failed to download the image, please check if device is offline or if host is unavailable");
					props.put("error", ex.toString());

					RFMLog.formatLog("RFMImageManager", "error", props, 1);
				}
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						if (RFMLog.canLogVerbose())
						{
							e.printStackTrace();
						}
					}
				}
			}

			return b;
		}

		/***
		 * Method to decode image(in the file) retrieved from url
		 * 
		 * @param f
		 * @return Bitmap
		 */
		private Bitmap decodeFile(File f)
		{

			try
			{
				// decode image size

				BitmapFactory.Options o = new BitmapFactory.Options();
				// The bounds-only pass reads the size without allocating pixels.
				o.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(f);
				BitmapFactory.decodeStream(fis, null, o);
				fis.close();

				int scale = 1;
				int wth = o.outWidth;
				int hgt = o.outHeight;

				// Find the correct scale value. It should be the power of 2.
				while (true)
				{
					// Halves while both halves stay at least 70. Example: 1000x600 goes to
					// 500x300, 250x150, 125x75; the next halving (62) stops it, so scale is 8.
					// Sides under 140 keep scale 1, as do unreadable bounds, which are -1.
					if (wth / 2 < 70 || hgt / 2 < 70)
						break;
					wth /= 2;
					hgt /= 2;
					scale *= 2;
				}

				// decode with inSampleSize

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				fis = new FileInputStream(f);
				Bitmap bmp = BitmapFactory.decodeStream(fis, null, o2);
				fis.close();

				return bmp;
			}
			catch (FileNotFoundException e)
			{
				if (RFMLog.canLogErr())
				{
					WeakHashMap<String, Object> props = new WeakHashMap<String, Object>();

					props.put("type", "fetchimage");
					props.put("desc", "Failed to decode downloaded image, file not found");
					props.put("error", e.toString());

					RFMLog.formatLog("RFMImageManager", "error", props, 1);
				}

				if (RFMLog.canLogVerbose())
				{
					e.printStackTrace();
				}
			}
			catch (IOException e)
			{
				if (RFMLog.canLogErr())
				{

					WeakHashMap<String, Object> props = new WeakHashMap<String, Object>();

					props.put("type", "fetchimage");
					props.put("desc", "Failed to decode downloaded image");
					props.put("error", e.toString());

					RFMLog.formatLog("RFMImageManager", "error", props, 1);
				}

				if (RFMLog.canLogVerbose())
				{
					e.printStackTrace();
				}
			}

			return null;
		}

		/***
		 * method to run the fetchBitmap method in ui thread and deliver the
		 * bitmap to handler by invoking the ui handler
		 */
		@Override
		public void run()
		{
			// Skips the download when a newer url was requested for this handler before the task
			// started.
			if (imageViewReused(request))
				return;

			Bitmap bmp = fetchBitmap();

			if (bmp != null)
			{
				if (request.loadFromCache)
				{
					// The bitmap is cached before the staleness check, so a later request for this
					// url can still hit memory even if this one is not delivered.
					memoryCache.put(request.url, bmp);
					if (imageViewReused(request))
						return;
				}
			}
			else
			{
				if (RFMLog.canLogVerbose())
				{
					RFMLog.v("RFMImageManager", "fetchimage", "Failed to download bitmap");
				}
			}

			// A null bitmap is still delivered, so the handler learns of the failure.
			ImageDeliveryTask deliveryTask = new ImageDeliveryTask(bmp, request);

			boolean isHandlerInvoked = false;

			try
			{
				// invoke image deliver method to ui thread

				if (request.handler != null)
				{
					// UI-thread delivery needs the handler's context to be an Activity. Otherwise
					// the cast throws, is caught, and the fallback below runs.
					Activity activity = (Activity) request.handler.getContext();
					activity.runOnUiThread(deliveryTask);

					isHandlerInvoked = true;
				}

			}
			catch (Exception ex)
			{
				if (RFMLog.canLogVerbose())
				{
					ex.printStackTrace();
				}
			}

			try
			{
				if (!isHandlerInvoked)
				{
					if (request.handler != null)
					{
						// This fallback calls the handler on the executor thread and skips the
						// staleness check.
						request.handler.sendResponse(request.url, bmp);
					}
				}
			}
			catch (Exception ex)
			{
				if (RFMLog.canLogVerbose())
				{
					ex.printStackTrace();
				}
			}

		}
	}

	/**
	 * Class that encapsulates an image request and its handler
	 * 
	 * 
	 */
	private class ImageRequest
	{
		/**
		 * url of image to download
		 */
		public String url;

		/**
		 * handler that will get response back after download is complete. This
		 * can be null in which case image will be downloaded and cached.
		 */
		public ImageResponseHandler handler;

		/**
		 * flag to determine if entry to memory cache should be made after
		 * download is complete.
		 */
		public boolean loadFromCache;

		/**
		 * Constructor
		 * 
		 * @param url
		 * @param handler
		 * @param doCache
		 */
		public ImageRequest(String url, ImageResponseHandler handler, boolean doCache)
		{
			this.url = url;
			this.handler = handler;
			loadFromCache = doCache;
		}
	}

	/**
	 * class that encapsulates image to download and uiHandler to ui thread
	 * 
	 * 
	 */
	class ImageDeliveryTask implements Runnable
	{
		Bitmap bitmap;
		ImageRequest request;

		/**
		 * Constructor
		 * 
		 * @param bitmap
		 * @param request
		 */
		public ImageDeliveryTask(Bitmap bitmap, ImageRequest request)
		{
			this.request = request;
			this.bitmap = bitmap;
		}

		/***
		 * Class can be invoked in ui thread context Method determines if image
		 * is still relevant, then sends the image to handler
		 */
		@Override
		public void run()
		{
			// Checked again on the UI thread, since a newer request may have arrived while this
			// was queued.
			if (imageViewReused(request))
				return;

			if (request != null)
			{
				// handler is non-null here, because this task is only posted when one exists.
				request.handler.sendResponse(request.url, bitmap);
			}
		}
	}

	/**
	 * Class that implements runnable to asynchronously load the image
	 * 
	 * 
	 */
	class ImageLoadTask implements Runnable
	{
		/**
		 * encapsulates request for image to download
		 */
		ImageToLoad photoToLoad;

		/**
		 * Constructor
		 * 
		 * @param photoToLoad
		 */
		ImageLoadTask(ImageToLoad photoToLoad)
		{
			this.photoToLoad = photoToLoad;

		}

		/***
		 * This method is invoked by the background thread to download image
		 * using a URL connection
		 * 
		 * @return Bitmap
		 */
		private Bitmap getBitmap()
		{
			// Same steps as fetchBitmap, for ImageToLoad requests.
			File f = fileCache.getFile(photoToLoad.url);
			Bitmap b = null;

			if (photoToLoad.loadFromCache)
			{
				if (f != null && f.exists())
				{
					b = decodeFile(f);
				}
				else
					b = null;

				if (b != null)
					return b;
			}

			// fetch image from web
			InputStream is = null;

			try
			{
				URL imageUrl = new URL(photoToLoad.url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("GET");
				is = conn.getInputStream();

				OutputStream os = new FileOutputStream(f);
				ImageUtils.copyStream(is, os);
				os.close();

				b = decodeFile(f);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (RFMLog.canLogErr())
				{
					Log.e("RFMImageManager", "Could not download the image, please check if device is offline or if host is unavailable");
				}
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			return b;
		}

		/***
		 * Method to decode image(in the file) retrieved from url
		 * 
		 * @param f
		 * @return Bitmap
		 */
		private Bitmap decodeFile(File f)
		{

			try
			{
				// decode image size

				if (RFMLog.canLogVerbose())
				{
					Log.v("RFMImageManager", "Into decodeFile ");
				}

				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(f);
				BitmapFactory.decodeStream(fis, null, o);
				fis.close();

				int scale = 1;

				int wth = o.outWidth;
				int hgt = o.outHeight;

				// Find the correct scale value. It should be the power of 2.
				while (true)
				{
					// Same power-of-two rule as ImageFetchTask.decodeFile: both halved sides must stay at least
					// 70.
					if (wth / 2 < 70 || hgt / 2 < 70)
						break;
					wth /= 2;
					hgt /= 2;
					scale *= 2;
				}

				// decode with inSampleSize

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				fis = new FileInputStream(f);
				Bitmap bmp = BitmapFactory.decodeStream(fis, null, o2);
				fis.close();

				return bmp;
			}
			catch (FileNotFoundException e)
			{
				if (RFMLog.canLogErr())
				{
					Log.i("RFMImageManager", "Problem while decoding downloaded image, file not found " + e.getMessage());
				}

				if (RFMLog.canLogVerbose())
				{
					e.printStackTrace();
				}
			}
			catch (IOException e)
			{
				if (RFMLog.canLogErr())
				{
					Log.i("RFMImageManager", "Problem while decoding downloaded image, IOException " + e.getMessage());
				}

				if (RFMLog.canLogVerbose())
				{
					e.printStackTrace();
				}
			}

			return null;
		}

		/***
		 * method to run the getBitmap method in ui thread and deliver the bitmap
		 * to handler by invoking the ui handler
		 */
		@Override
		public void run()
		{
			if (imageViewReused(photoToLoad))
				return;

			Bitmap bmp = getBitmap();

			if (bmp != null)
			{
				if (photoToLoad.loadFromCache)
				{
					memoryCache.put(photoToLoad.url, bmp);
					if (imageViewReused(photoToLoad))
						return;
				}
			}
			else
			{
				if (RFMLog.canLogVerbose())
				{
					Log.v("RFMImageManager", "Downloaded bitmap is null");
				}
			}

			if (RFMLog.canLogVerbose())
			{
				Log.v("RFMImageManager", "Creating a UIHandler to respond back");
			}

			ImageUIHandler uiHandler = new ImageUIHandler(bmp, photoToLoad);

			boolean isHandlerInvoked = false;

			try
			{
				if (photoToLoad.imageResponseHandler != null)
				{
					Activity activity = (Activity) photoToLoad.imageResponseHandler.getContext();
					// If posting fails, the exception is swallowed and the direct call below is
					// used.
					activity.runOnUiThread(uiHandler);

					isHandlerInvoked = true;
				}

			}
			catch (Exception ex)
			{
				// cannot invoke in ui thread

			}

			try
			{
				if (!isHandlerInvoked)
				{
					if (photoToLoad.imageResponseHandler != null)
						photoToLoad.imageResponseHandler.sendResponse(photoToLoad.url, bmp);

				}
			}
			catch (Exception e)
			{
				if (RFMLog.canLogErr())
				{
					Log.e("RFMImageManager", "Errors while displaying downloaded image " + e.getLocalizedMessage());
				}

				if (RFMLog.canLogVerbose())
				{
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * UI-thread delivery for ImageToLoad. It drops the result when the handler has since asked for
	 * another url.
	 */
	class ImageUIHandler implements Runnable
	{
		Bitmap resultImage;
		ImageToLoad photoToLoad;

		public ImageUIHandler(Bitmap resultImage, ImageToLoad photoToLoad)
		{
			this.photoToLoad = photoToLoad;
			this.resultImage = resultImage;
		}

		@Override
		public void run()
		{
			if (imageViewReused(photoToLoad))
				return;

			if (photoToLoad != null)
			{
				photoToLoad.imageResponseHandler.sendResponse(photoToLoad.url, resultImage);
			}
		}
	}

	/***
	 * This method will clear the caches(and release resources) associated with
	 * this class
	 */
	public void clearCache()
	{
		// shutdown() lets already submitted tasks finish, and clearing the field makes the next
		// queueRequest build a new executor.
		if (executor != null && !executor.isShutdown())
		{
			executor.shutdown();
			executor = null;
		}

		memoryCache.clear();
		// Deletes the downloaded files on disk too, not just memory entries.
		fileCache.clear();

		if (instance != null)
		{
			// The next getImageLoaderInstance call builds a fresh manager with empty caches.
			// Existing references keep this object.
			instance = null;
		}
	}

	/**
	 * This method will clear the caches(and release resources) associated with
	 * this class. This method will be called by the clear event of the class
	 * which made use of this class for downloading image.
	 */
	public static void clear()
	{
		// Does nothing when no instance exists.
		if (instance != null)
		{
			instance.clearCache();
		}
	}

	/**
	 * Encapsulates details of request for downloading an image and call back
	 * for ui handler after download is complete.
	 * 
	 * 
	 */
	private class ImageToLoad
	{
		public String url;
		public ImageResponseHandler imageResponseHandler;
		public boolean loadFromCache;

		public ImageToLoad(String url, ImageResponseHandler imageResponseHandler, boolean doCache)
		{
			this.url = url;
			this.imageResponseHandler = imageResponseHandler;
			loadFromCache = doCache;
		}
	}
}
