/*
 * Static helpers used across the SDK: device id, display metrics, density-aware bitmap loading
 * from the jar on the class path, repeated URL decoding, URL classification and a network check.
 * The class also holds two lazily created process-wide objects, an HttpContext and a CookieStore,
 * which AdRequestTask binds together before each request. A hardware-acceleration flag starts out
 * false.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syrodex.util.RFMLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressLint("SimpleDateFormat")
public class RFMPvtUtils {

	/**
	 * Both fields are created on the first call to their synchronized getter and shared by all
	 * callers afterwards.
	 */
	private static HttpContext httpContext;
	private static CookieStore cookieStore;

	private static boolean hwAccelerationAllowed = false;

	public static String fetchDeviceId(final Context context) {

		// Reads Settings.Secure.ANDROID_ID through the context's content resolver.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	protected static DisplayMetrics getDisplayMetrics(final Context context) {
		WindowManager windowmanager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		Display display = windowmanager.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}

	/**
	 * Opens the jar that holds the resource and decodes the entry fileName; returns null on any
	 * failure, including a null url.
	 */
	private static Bitmap loadBitmapFromJar(final String fileName, final URL url, final String tag) {

		JarFile jar = null;
		InputStream is = null;
		Bitmap bmp = null;
		try {
			String urlString = url.getFile();
			// Example: "file:/a/b.jar!/img.png" becomes "/a/b.jar!/img.png" here, then "/a/b.jar"
			// after the cut at "!".
			if (urlString.startsWith("file:")) {
				urlString = urlString.substring(5);
			}
			// Found inside a jar?
			int position = urlString.indexOf("!");

			// Without a "!" the whole path is opened as the jar.
			if (position > 0) {
				// Strip out the jar and the file from the path
				urlString = urlString.substring(0, position);
			}

			jar = new JarFile(urlString);
			ZipEntry zipEntry = jar.getJarEntry(fileName);
			is = jar.getInputStream(zipEntry);
			bmp = BitmapFactory.decodeStream(is);
			jar.close();

		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				if (RFMLog.canLogErr()) {
					RFMLog.e(tag, "error", "Exception in laoding bitmap for MBSBrowserView :E:" + e.getLocalizedMessage());
				}
			}
		}
		return bmp;
	}

	/**
	 * Never throws; if decoding fails, the input comes back unchanged.
	 */
	public static String decodeUrl(String url) {
		try {
			url = decodeUrlRepeatedly(url);
		} catch (Exception e) {
			if (RFMLog.canLogVerbose()) {
				RFMLog.v("RFMPvtUtils", "decodeurl", "Error while trying to decode Url " + url + " error: " + e.getMessage());
			}
		}
		return url;
	}

	/**
	 * Decodes until a pass changes nothing, for at most five passes. Example: "a%2520b" becomes
	 * "a%20b", then "a b"; the third pass leaves "a b" unchanged, so it is returned. URLDecoder
	 * also turns "+" into a space.
	 */
	protected static String decodeUrlRepeatedly(final String url) {
		int repeatCount = 5;
		String decodingUrl = url;
		String decodedUrl = url;

		for (int i = 0; i < repeatCount; i++) { // repeat 5 times
			try {
				decodedUrl = URLDecoder.decode(decodingUrl, "UTF-8");
			} catch (Exception e) {
				// decoding failed; drop any "%" signs and try again

				if (RFMLog.canLogErr()) {
					e.printStackTrace();
				}

				// A malformed escape makes URLDecoder throw; every "%" is then removed and the
				// next pass retries. For example, "a%zzb" becomes "azzb", which the next pass
				// returns. Failed passes count toward the five.
				if (decodingUrl.contains("%")) {

					decodingUrl = decodingUrl.replaceAll("%", "");
				}
				continue;
			}

			if (decodedUrl.equals(decodingUrl)) {
				return decodedUrl;
			} else {
				decodingUrl = decodedUrl;
			}
		}
		// Reached only when five passes never stabilize; the last decoded value is returned.
		return decodedUrl;
	}

	/**
	 * The suffix follows density when is3xNeeded is set: density 3.0 or 2.625 gives "3x.png",
	 * exactly 2.0 gives "2x.png", and 1.5 gives ".png".
	 */
	public static Bitmap getBitmap(final Context context, final String fileName, final boolean is3xNeeded) {

		DisplayMetrics metrics = getDisplayMetrics(context);
		String fName;

		if (!is3xNeeded) {
			fName = fileName + ".png";
		} else {
			if (metrics.density > 2) {
				fName = fileName + "3x.png";
			} else if (metrics.density == 2) {
				fName = fileName + "2x.png";
			} else {
				fName = fileName + ".png";
			}
		}

		// The resource is looked up through the context's class loader, and its URL is what
		// locates the jar to open.
		URL url = context.getClassLoader().getResource(fName);
		return loadBitmapFromJar(fName, url, "ImageUtils");
	}

	protected static boolean isExternalIntentUrl(String url) {
		// Plain prefix and substring tests, case-sensitive.
		return (url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("market://") || url.contains("maps.google.com/maps") || url.contains("play.google.com/store"));
	}

	protected static boolean isVideoUrl(String url) {
		// Case-sensitive suffix tests, so "v.MP4" or "v.mp4?x=1" does not count as video.
		return (url.endsWith(".mp4") || url.endsWith(".webm") || url.endsWith(".mpeg") || url.endsWith(".3gp") || url.endsWith(".wmv") || url.endsWith(".avi") || url.endsWith(".mov"));
	}

	/**
	 * Synchronized so that concurrent first calls all get the same instance.
	 */
	public synchronized static HttpContext getHttpContextInstance() {
		if (httpContext == null) {
			httpContext = new BasicHttpContext();
		}

		return httpContext;
	}

	public synchronized static CookieStore getCookieStoreInstance() {
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}

		return cookieStore;
	}

	/**
	 * Returns whether Hardware Acceleration is allowed. Hardware Acceleration is disabled by default.
	 * 
	 * @see #setHwAccelerationAllowed(boolean)
	 * @return boolean True if hardware acceleration is allowed
	 */
	public static boolean isHwAccelerationAllowed() {
		return hwAccelerationAllowed;
	}

	/**
	 * Set whether Hardware Acceleration is allowed.
	 * 
	 * @param value
	 *            boolean to allow Hardware Acceleration.
	 */
	public static void setHwAccelerationAllowed(boolean value) {
		hwAccelerationAllowed = value;
	}

	public static int getFillParentLP() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Both constants have the value -1, so the result is the same on every API level; only
			// the name used differs.
			return ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			return ViewGroup.LayoutParams.FILL_PARENT;
		}
	}

	/**
	 * Returns false only when the active network is missing or not connected; without the
	 * permission, or if the check throws, it reports true.
	 */
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager connectivityManager;
		boolean connected = false;
		// first check if we have access to network state permissions
		int permission = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		if (permission == PackageManager.PERMISSION_DENIED) {
			if (RFMLog.canLogDebug()) {
				RFMLog.d("RFMPvtUtils", "network", "No permission to check satus");
			}
			// this app does not have permission to check access, assume yes
			return true;
		}

		try {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {

				if (RFMLog.canLogVerbose()) {
					RFMLog.v("RFMPvtUtils", "network", "Network available");
				}
				connected = true;
			}

		} catch (Exception ex) {
			// if we get exception, assume connection is available
			connected = true;
		}

		return connected;
	}

}
