package com.syrodex.sdk.ui.mediator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.syrodex.util.RFMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarFile;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility functions for the RFM mediator.
 */
@SuppressLint("SimpleDateFormat")
class RFMMediatorUtils {

	private static final String LOG_TAG = "RFMMediatorUtils";

	/** MRAID recurrence parameter names and values */
	public static final String MRAID_DAILY = "daily";
	public static final String MRAID_DAYSINMONTH = "daysInMonth";
	public static final String MRAID_DAYSINWEEK = "daysInWeek";
	public static final String MRAID_DAYSINYEAR = "daysInYear";
	public static final String MRAID_EXCEPTION_DATES = "exceptionDates";
	public static final String MRAID_EXPIRES = "expires";
	public static final String MRAID_FREQUENCY = "frequency";
	public static final String MRAID_INTERVAL = "interval";
	public static final String MRAID_MONTHLY = "monthly";
	public static final String MRAID_MONTHSINYEAR = "monthsInYear";
	public static final String MRAID_WEEKLY = "weekly";
	public static final String MRAID_WEEKSINMONTH = "weeksInMonth";
	public static final String MRAID_YEARLY = "yearly";

	/**
	 * Same order and codes as getWeekDayStr: index 0 is Sunday.
	 */
	public static final String[] MRAID_DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
	
	/** The deviceSupportsTelephony */
	private static Boolean deviceSupportsTelephony = false;

	/** The deviceSupportsSms */
	private static Boolean deviceSupportsSms = false;

	/** The deviceSupportsCalendar */
	private static Boolean deviceSupportsCalendar = false;

	/** The deviceSupportsStoringImage */
	private static Boolean deviceSupportsStoringImage = false;

	/** The deviceSupportsInlineVideo */
	private static Boolean deviceSupportsInlineVideo = null;

	/**
	 * These hold the invisible view, and the manager it was added to, between clearWebViewDeadlock
	 * and clearWebViewMem.
	 */
	private static WebView webView = null;
	private static WindowManager windowManager = null;	 
	/**
	 * The utility function to fetch device ID
	 */
	protected static String fetchDeviceId(Context context) {

		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * function to safely convert string to integer
	 * 
	 * @param str
	 * @return
	 */
	protected static int getIntFromString(String str) {

		// Null, blank or non-numeric input, "12a" and " 5" included, gives 0, the same as "0".
		int newIntVal = 0;
		if (str != null) {
			try {
				newIntVal = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				// no need for any action
			}
		}
		return newIntVal;
	}

	/**
	 * Tt's utility function for MBSBrowserView, read image system
	 * 
	 * @param fileName
	 * @param fileUrl
	 *            : URL to read
	 * @return Bitmap
	 */
	protected static Bitmap getBitmapImage(String fileName, URL fileUrl,
												 String logTag) {

		InputStream is = null;
		JarFile jf = null;
		Bitmap bMap = null;
		try {
			try {
				// For a jar resource the file part looks like "file:/x/app.jar!/entry". Cutting
				// "file:" and everything from "!" leaves "/x/app.jar". Any failure returns null.
				String file = fileUrl.getFile();
				if (file.startsWith("file:")) {
					file = file.substring(5);
				}
				int p = file.indexOf("!");
				if (p > 0) {
					file = file.substring(0, p);
				}
				jf = new JarFile(file);
				is = jf.getInputStream(jf.getJarEntry(fileName));
				bMap = BitmapFactory.decodeStream(is);
				jf.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					if (RFMLog.canLogErr()) {
						Log.e(logTag,
								"Exception in laoding bitmap for MBSBrowserView :E:"
										+ e.getLocalizedMessage());
					}
				}
			}
			if (jf != null) {
				try {
					jf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bMap;
	}

	/**
	 * the utility function for MBSBrowserView, to load data form flie
	 * 
	 * @param fileName
	 * @param fileUrl
	 *            : URL to read
	 * @return string data
	 */
	protected static String getStringFromFile(String fileName, URL fileUrl,
			String logTag) {

		InputStream is = null;
		JarFile jf = null;
		String data = "";
		try {
			try {
				// Same path rule as getBitmapImage. Content is read char by char as UTF-8, and any
				// failure returns "".
				String file = fileUrl.getFile();
				if (file.startsWith("file:")) {
					file = file.substring(5);
				}
				int p = file.indexOf("!");
				if (p > 0) {
					file = file.substring(0, p);
				}
				jf = new JarFile(file);
				is = jf.getInputStream(jf.getJarEntry(fileName));
				StringBuffer store = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,
						"UTF-8"));
				int i;
				while ((i = reader.read()) != -1) {
					store.append((char) i);
				}
				is.close();
				data = store.toString();
				if (RFMLog.canLogVerbose()) {					
				}
				jf.close();
			} catch (Exception ex) {
				data = "";
				ex.printStackTrace();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					if (RFMLog.canLogVerbose()) {
						RFMLog.v(logTag, "readfromfile",
								"Exception in loading string from file:"
										+ ex.getLocalizedMessage());
					}
					data = "";
				}
			}
			if (jf != null) {
				try {
					jf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * The utility function to get context results of RFM StoreResource
	 * MBSBrowserView
	 * 
	 * @param url
	 *            : url for which results needed
	 * @return boolean : true if request is special App Link else false
	 */
	protected static boolean isRequestSpecialAppLink(String url) {

		// Checks are case-sensitive, and a null url throws.
		return url.startsWith("mailto:")
				|| url.startsWith("geo:0,0?q=")
				|| url.startsWith("market://")
				|| url.contains("maps.google.com/maps")
				|| url.contains("play.google.com/store");
	}

	/**
	 * The utility function to check extension of URL
	 * 
	 * @param url
	 *            : URL to check
	 * @return true if the URL has a video extension
	 */
	protected static boolean isRequestVideoLink(String url) {

		// The extension must end the string: "clip.mp4?x=1" and "CLIP.MP4" both give false.
		return url.endsWith(".mp4") || url.endsWith(".webm")
				|| url.endsWith(".mpeg") || url.endsWith(".3gp")
				|| url.endsWith(".wmv") || url.endsWith(".avi")
				|| (url.endsWith(".mov"));
	}

	/**
	 * Both objects are created on first request and then shared by every caller for the life of
	 * the process. The getters are synchronized so that concurrent first calls receive one
	 * instance.
	 */
	private static HttpContext httpContext = null;

	private static CookieStore cookieStore = null;

	/**
	 * Return a persistent instances of HttpContext & CookieStore for an active
	 * application session.
	 * 
	 */
	public static synchronized HttpContext getHttpContextInstance() {
		if (httpContext == null) {
			httpContext = new BasicHttpContext();
		}
		return httpContext;

	}

	public static synchronized CookieStore getCookieStoreInstance() {
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}
		return cookieStore;

	}

	/**
	 * Mediator utility function to create image file
	 * 
	 * @return
	 * @throws IOException
	 */
	@SuppressLint("SimpleDateFormat")
	protected static File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "RP" + timeStamp + "_";
		File dir = getGalleryDir();

		if (RFMLog.canLogVerbose()) {
			if (dir != null) {
				Log.v(LOG_TAG, " Gallery directory is "
						+ dir.getAbsolutePath());
			} else {
				Log.v(LOG_TAG, " Gallery directory is not available ");
			}
		}
		// createTempFile inserts a unique number before ".jpg" and creates the empty file, which
		// lets the exists() check in storePictureToGallery pass. A null dir means the default temp
		// directory; a dir that does not exist makes this throw IOException.
		File file = File.createTempFile(imageFileName,
				".jpg", dir);

		if (RFMLog.canLogVerbose()) {
			if (file != null) {
				Log.v(LOG_TAG, " imageFile is " + file.getAbsolutePath());
			} else {
				Log.v(LOG_TAG, " imageFile is not available ");
			}
		}
		return file;
	}

	/**
	 * Get the gallery directory
	 * 
	 * @return gallery direcotry
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getGalleryDir() {
		File file = null;
		try {
			// Only a File path is built here; the directory is not created.
			file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "") : new File(
					Environment.getExternalStorageDirectory() + "Pictures");
		} catch (Exception e) {
			throw e;
		}
		return file;
	}
	
	/**
	 * Mediator utility function to store storePictureToGallery
	 * @param c context
	 * @param b bitmap object
	 * @return true if successful 
	 * @throws IOException
	 */
	protected static boolean storePictureToGallery(Context c,
			Bitmap b) throws IOException {
		boolean toReturn = false;
		FileOutputStream fos = null;
		File file = null;
		try {
			file = createImageFile();
			if (file != null) {
				if (file.exists()) {
					fos = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					fos.flush();
					fos.close();
					// insertImage adds a copy to the MediaStore and returns its URI string, or
					// null, in which case the result stays false.
					String ref = MediaStore.Images.Media.insertImage(c.getContentResolver(),
							file.getAbsolutePath(), file.getName(),
							file.getName());
					if (RFMLog.canLogInfo()) {
						Log.v(LOG_TAG, "Downloaded image at  " + ref);
					}
					if (ref != null) {
						toReturn = true;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return toReturn;
	}
	
	@SuppressLint("NewApi")
	public static boolean updateCalendarEvent(Context c,HashMap params) {

		boolean toReturn = false;
		// CalendarContract exists from API 14. Below that, no intent is sent and the result is
		// false. Either branch also overwrites deviceSupportsCalendar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			deviceSupportsCalendar = false;
		} else {
			deviceSupportsCalendar = true;
			
			final Calendar startTimeCal = Calendar.getInstance();			
			final Calendar endTimeCal = Calendar.getInstance();
			
			Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
			// Needed because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (params.containsKey("description")) {
				// These casts are outside any try, so a non-String value throws ClassCastException
				// to the caller.
				intent.putExtra(CalendarContract.Events.DESCRIPTION, (String) params
						.get("description"));
			}
			if (params.containsKey("location")) {
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, (String) params
						.get("location"));
			}
			if (params.containsKey("summary")) {
				intent.putExtra(CalendarContract.Events.TITLE, (String) params
						.get("summary"));
			}
			if (params.containsKey("start")) {
				// An unparsable start becomes the current time. The event's time zone is taken
				// from this parsed Calendar.
				final Calendar cal = convertStrToTimestamp((String) params.get("start"));
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,  cal.getTimeInMillis());				
				intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());
			}
			if (params.containsKey("end")) {
				final Calendar cal = convertStrToTimestamp((String) params.get("end"));
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis());
			}
			if (params.containsKey("status")) {
				intent.putExtra(CalendarContract.Events.STATUS, (String) params
						.get("status"));
			}
			if (params.containsKey("transparency")) {
				intent.putExtra(CalendarContract.Events.AVAILABILITY, "transparent".equals(params
						.get("transparency")) ? CalendarContract.Events.AVAILABILITY_FREE : CalendarContract.Events.AVAILABILITY_BUSY);
			}
			
			//handle the recurrence rules here...
			
			// Always use rfc2445 variable names
			String rruleStr = mraidV2RRuleAdapterMap(params);
			
			if(rruleStr != null && rruleStr.length() > 0){
				if(RFMLog.canLogVerbose()){
					Log.v(LOG_TAG,"Adding recurrence rule for Mraid Calendar event");
				}
				intent.putExtra(CalendarContract.Events.RRULE, rruleStr ); 
			}
			
			try {
				
				if(params.containsKey(MRAID_EXCEPTION_DATES)){
					try {
						if(RFMLog.canLogVerbose()){
							Log.v(LOG_TAG,"Adding exception dates for Mraid Calendar event");
						}
						String exceptionDates = (String) params.get(MRAID_EXCEPTION_DATES);
						// "a,b" stays the date list "a,b", with the dates passed through unchecked. A
						// failure here is only logged, and the event is still launched.
						final String dates[] = exceptionDates.split(",");
						final StringBuffer exDates = new StringBuffer();
						for(int i=0;i<dates.length;i++){
							exDates.append(dates[i]);
							if(i < dates.length -1 ){
								exDates.append(",");
							}						
						}
						// Always use rfc2445 variable names
						intent.putExtra(CalendarContract.Events.EXDATE, exDates.toString());
						
					} catch (Exception fe) {
						if (RFMLog.canLogVerbose()) {
							fe.printStackTrace();
						}
						if (RFMLog.canLogInfo()) {
							Log.i(LOG_TAG,
									"Problem while handling device calendar recurrence rule for RFM Ad");
						}
					}
				}
				// Any exception from starting the insert activity, such as no app to handle it,
				// ends as false.
				c.startActivity(intent);
				toReturn = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				if (RFMLog.canLogErr()) {
					Log.v(LOG_TAG, "Cannot schedule Calendar event as specified ");
				}
				toReturn = false;
			}
		}
		return toReturn;
	}

	/**
	 * A utility function to compute & cache few device capabilities
	 * 
	 * @param c
	 */
	public static void setDeviceCapabilities(Context c) {
		// deviceSupportsInlineVideo also marks "already computed". It is null only until this body
		// has run once, so later calls do nothing, even with another context.
		if (deviceSupportsInlineVideo == null) {
			TelephonyManager tManager = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			// SMS support is inferred from the phone type alone, the same as telephony.
			if (tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				deviceSupportsTelephony = false;
				deviceSupportsSms = false;
			} else {
				deviceSupportsTelephony = true;
				deviceSupportsSms = true;
			}
			// Check provider for Inline video support
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				deviceSupportsInlineVideo = true;
			} else {
				deviceSupportsInlineVideo = false;
			}

			// Check permission to store image on sd card
			if (RFMMediatorUtils.hasPermission(c,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				// This flag is only ever set to true, never cleared.
				deviceSupportsStoringImage = true;
			}
			// Check capability to manage calendar
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				deviceSupportsCalendar = false;

			} else {
				deviceSupportsCalendar = true;
			}

			if (RFMLog.canLogVerbose()) {
				Log.v(LOG_TAG, " Device Information, sms="
						+ deviceSupportsSms + ", telephony="
						+ deviceSupportsTelephony + ", storing Picture="
						+ deviceSupportsStoringImage);

				Log.v(LOG_TAG, " Device support features, inline Video="
						+ deviceSupportsInlineVideo + ", calendar="
						+ deviceSupportsCalendar);
			}
		}
	}

	/**
	 * Utility function to open Phone, if supported
	 * 
	 * @param c
	 *            ApplicationContext
	 * @param uri
	 *            : URI
	 * @return
	 */
	public static boolean openPhoneDialer(Context c, String uri) {
		boolean toReturn = false;
		// False until setDeviceCapabilities finds a phone radio. Exceptions are logged and
		// rethrown to the caller, unlike in openVideo.
		if (deviceSupportsTelephony) {
			try {
				if (RFMLog.canLogVerbose()) {
					Log.v(LOG_TAG,
							    "Open SMS for Uri = "
										+ uri
										+ " Uri.parse "
										+ Uri.parse(uri));
				}
				if (uri != null) {
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						toReturn = openActivityIntent(c, i);
					} catch (Exception ex) {
						Log.e(LOG_TAG, 
								"exception in launching phone activity "+ex.getLocalizedMessage());
						throw ex;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		return toReturn;
	}

	/**
	 * Open SMS
	 * 
	 * @param c
	 *            : context
	 * @param uri
	 *            : URI to open
	 * @return
	 */
	public static boolean openSMSConversation(Context c, String uri) {
		boolean toReturn = false;
		// Stays false until setDeviceCapabilities finds a phone radio, so nothing opens before
		// that call. Exceptions are logged and rethrown.
		if (deviceSupportsSms) {
			try {
				if (RFMLog.canLogVerbose()) {
					Log.v(LOG_TAG,
							    "Open SMS for Uri = "
										+ uri
										+ " Uri.parse "
										+ Uri.parse(uri));
				}
				if (uri != null) {
					// Input like "sms:123" becomes "smsto:123". Only the part between the first
					// and second colon is kept, and input without any colon throws
					// ArrayIndexOutOfBoundsException, which is rethrown.
					String tempStr[] = uri.split(":");
					if (tempStr[1] != null) {
						uri = new String("smsto:"
								+ tempStr[1]);
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.putExtra("address", uri);
					i.setData(Uri.parse(uri));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toReturn = openActivityIntent(c, i);
					if (!toReturn) {
						toReturn = openActivityIntent(c, i);
					}					
					if (!toReturn) {
						// This fallback intent has no FLAG_ACTIVITY_NEW_TASK, so it can only start
						// from an Activity context. From other contexts openActivityIntent
						// swallows the failure and returns false.
						Intent i1 = new Intent(Intent.ACTION_VIEW);
						if (uri != null) {
							i1.putExtra("address", uri);
							i1.setData(Uri.parse(uri));							
						}						
						toReturn = openActivityIntent(c, i1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		return toReturn;
	}
	
	/**
	 * Utility to open Video
	 * 
	 * @param c
	 *            : context
	 * @param uri
	 *            URI
	 * @return
	 */
	public static boolean openVideo(Context c, String uri) {
		boolean toReturn = false;
		try {
			if (RFMLog.canLogVerbose()) {
				Log.v(LOG_TAG,
						    "Open SMS for Uri = " + uri
									+ " Uri.parse " + Uri.parse(uri));
			}
			if (uri != null) {
				// No FLAG_ACTIVITY_NEW_TASK is set here, so from a non-Activity context
				// startActivity throws, and the catch turns that into false.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				c.startActivity(i);
				toReturn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toReturn;
	}

	/**
	 * helper function to open activity for intent
	 * 
	 * @param context
	 * @param activityIntent
	 * @return
	 */
	public static boolean openActivityIntent(Context context,
			Intent activityIntent) {
		boolean activityOpened = false;
		try {
			// Nothing starts when no activity resolves the intent. Every exception is swallowed,
			// so false covers both "no handler" and "start failed".
			if (activityIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(activityIntent);
				activityOpened = true;
			}
		} catch (SecurityException se) {
		} catch (Exception ex) {

		}
		return activityOpened;
	}

	public static boolean doesDeviceSupportTelephony() {
		return deviceSupportsTelephony;
	}

	public static boolean doesDeviceSupportSms() {
		return deviceSupportsSms;
	}

	public static boolean doesDeviceSupportCalendarEvents() {
		return deviceSupportsCalendar;
	}

	/**
	 * Unboxes deviceSupportsInlineVideo, which is null until setDeviceCapabilities has run, so
	 * calling this first throws NullPointerException. The other getters just return false until
	 * then.
	 */
	public static boolean doesDeviceSupportInlineVideo() {
		return deviceSupportsInlineVideo;
	}

	public static boolean doesDeviceSupportStoreImage() {
		return deviceSupportsStoringImage;
	}

	public static boolean hasPermission(Context c, String permission) {
		boolean hasPermission = false;
		try {
			PackageManager pm = c.getPackageManager();
			// requestedPermissions lists what the manifest declares, not what has been granted at
			// runtime. When it is null the result is false.
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (pi.requestedPermissions != null) {
				String perms[] = pi.requestedPermissions;
				for (String perm : perms) {
					if (perm.equals(permission)) {
						hasPermission = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasPermission;
	}

	/**
	 * This function takes a string representing date & time and parses it
	 * into a Calendar object. The current time is returned if parsing fails.
	 * 
	 * @param str
	 * @return calendar holding the parsed time
	 */
	public static Calendar convertStrToTimestamp(String str) {

		Calendar toReturn = Calendar.getInstance();
		try {
			if (RFMLog.canLogVerbose()) {
				Log.v(LOG_TAG, " Trying to convert TimeStr =  "
						+ str);
			}
			// The pattern needs a zone offset without a colon, e.g. "…T10:30+0530", and takes no
			// seconds. On any failure, null input included, the caller gets the current time, so a
			// bad value cannot be told apart from "now".
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
			Date date = formatter.parse(str);
			toReturn.setTime(date);
			if (RFMLog.canLogVerbose()) {
				Log.v(LOG_TAG, " Timestamp 2: " + date.toString()
						+ " Timestamp 3:= " + toReturn.getTime().toString());
			}
		} catch (Exception e) {
			if (RFMLog.canLogInfo()) {
				Log.i(LOG_TAG, " Could not convert provided string " + str
						+ " to timestamp format yyyy-MM-dd'T'HH:mm:ss.SSSZ, "
						+ e.toString());
			}
		}
		return toReturn;
	}

	/**
	 * A utility function to convert MRAID_V2 recurrence rule JSONObject
	 * to RRULE String.
	 */
	public static String mraidV2RRuleAdapterJson(String info) {
		
		StringBuffer rrule = new StringBuffer("");
		JSONObject object;
		try {
			object = new JSONObject(info);
			// The rule must sit under a "recurrence" key; without it, or on invalid JSON, the
			// result is "".
			if(object.has("recurrence")){
				final JSONObject jRecObj = (JSONObject)object.get("recurrence");
				// handle frequency of RRULE..
				if(jRecObj.has(MRAID_FREQUENCY)){
					try{
						String frequency = jRecObj.getString(MRAID_FREQUENCY);
						
						if(frequency.equalsIgnoreCase(MRAID_DAILY)){
							rrule.append("FREQ=DAILY");
						}else if(frequency.equalsIgnoreCase(MRAID_WEEKLY)){
							rrule.append("FREQ=WEEKLY");
						}else if(frequency.equalsIgnoreCase(MRAID_MONTHLY)){
							rrule.append("FREQ=MONTHLY");
						}else if(frequency.equalsIgnoreCase(MRAID_YEARLY)){
							rrule.append("FREQ=YEARLY");
						}
						rrule.append(";");
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				// handle interval of RRULE 
				if(jRecObj.has(MRAID_INTERVAL)){
					try{
						Integer interval = jRecObj.getInt(MRAID_INTERVAL);
						if(interval!=null){
							rrule.append("INTERVAL").append("=")
							.append(interval.toString()).append(";");
						}
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				// Handle BYMONTH Day 
				if(jRecObj.has(MRAID_DAYSINMONTH)){
					try{
						final JSONArray jDaysInMonthArray = (JSONArray)jRecObj.get(MRAID_DAYSINMONTH);
						if(jDaysInMonthArray.length()>0){
							rrule.append("BYMONTHDAY" + "=");
						}
						for(int i=0;i<jDaysInMonthArray.length();i++){
							 // Each element must be a JSON integer; otherwise the cast throws and
							 // this segment stops at that element.
							 Integer day = (Integer)jDaysInMonthArray.get(i);
							 rrule.append(day.toString());
							 if( i< jDaysInMonthArray.length() -1 ){
								 rrule.append(",");
							 }
						}							
						rrule.append(";");
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				// Handle BYDAY of RRULE
				if(jRecObj.has(MRAID_DAYSINWEEK)){
					try{
						
						final JSONArray daysInWeek  = jRecObj.getJSONArray(MRAID_DAYSINWEEK);
							  
						if(daysInWeek.length()>0){
							rrule.append("BYDAY" + "=");
						}
						for(int i=0;i<daysInWeek.length();i++){
							// Weekday numbers, 0 for Sunday, become the two-letter codes, as in
							// mraidV2RRuleAdapterMap.
							Integer weekday = (Integer)daysInWeek.get(i);
							rrule.append(getWeekDayStr(weekday));
							if( i< daysInWeek.length() - 1 ){
								 rrule.append(",");
							 }
						}								
						rrule.append(";");
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				// Handle BYMONTH of RRULE
				if(jRecObj.has(MRAID_MONTHSINYEAR)){
					try{
						
						final JSONArray monthsOfYear  = (JSONArray)jRecObj.get(MRAID_MONTHSINYEAR);
							    
						if(monthsOfYear.length()>0){
							rrule.append("BYMONTH" + "=");
						}
						for(int i=0;i<monthsOfYear.length();i++){
							 Integer month = (Integer)monthsOfYear.get(i);
							 rrule.append(month.toString());
							 if( i< monthsOfYear.length() -1 ){
									 rrule.append(",");
								 }
						}
						rrule.append(";");
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				
				// Handle BYYEARDAY of RRULE
				if(jRecObj.has(MRAID_DAYSINYEAR)){
					try{
						final JSONArray daysInYear  = (JSONArray)jRecObj.get(MRAID_DAYSINYEAR);
						if(daysInYear.length()>0){
							rrule.append("BYYEARDAY" + "=");
						}
						for(int i=0;i<daysInYear.length();i++){
							 Integer day = (Integer)daysInYear.get(i);
							 rrule.append(day.toString());
							 if( i< daysInYear.length() -1 ){
								 rrule.append(",");
							 }
						}
						
						rrule.append(";");
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				
				// Handle BYWEEKNO of RRULE
				if(jRecObj.has(MRAID_WEEKSINMONTH)){
					try{
						final JSONArray weeksInMonth = (JSONArray)jRecObj.get(MRAID_WEEKSINMONTH);
						if(weeksInMonth.length()>0){
							rrule.append("BYWEEKNO" + "=");
						}
						for(int i=0;i<weeksInMonth.length();i++){
							 Integer week = (Integer)weeksInMonth.get(i);
							 rrule.append(week.toString());
							 if( i< weeksInMonth.length() -1 ){
								 rrule.append(",");
							 }
						}
						
						rrule.append(";");
					}catch(Exception ex){
						// no action in case of exceptions
					}
				}
				// handle expires of recurring event pattern as UNTIL in RRULE
				if(jRecObj.has(MRAID_EXPIRES)){
					try{
						
						String expiresAt = jRecObj.getString(MRAID_EXPIRES);
						Calendar cal = Calendar.getInstance();
						int idxColon = expiresAt.lastIndexOf(":");	  						
						// drop the colon of a "+hh:mm" zone offset
						if (idxColon == expiresAt.length() - 3) {
							// Same offset rewrite as in mraidV2RRuleAdapterMap: "+05:30" becomes
							// "+0530" so the "Z" pattern accepts it.
							StringBuffer strBuff = new StringBuffer();
							strBuff.append(expiresAt.substring(0, idxColon));
							strBuff.append(expiresAt.substring(idxColon + 1, expiresAt.length()));
							cal = convertStrToTimestamp(strBuff.toString());
						}
						else{
							cal = convertStrToTimestamp(expiresAt);
						}
						// The yyyyMMdd form built by mraidV2RRuleAdapterMap: Calendar.MONTH is
						// zero-based, hence the +1, and month and day are padded to two digits.
						final String year = Integer.valueOf(cal.get(Calendar.YEAR)).toString();
						String month = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
						if(month.length() == 1){
							month = "0" + month;
						}
						String day = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
						if(day.length() == 1){
							day = "0" + day;
						}
						rrule.append("UNTIL").append("=")
						.append(year).append(month).append(day)
						.append(";");	
				      }catch(Exception ex){
				    	  // no action in case of exceptions
				      }
				}	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rrule.toString();
	}
	/**
	 * utility method to get day of week string from index
	 * 
	 * @param idx
	 *            numeric value for weekday, 0 for Sunday
	 * @return day of week string
	 */
	public static String getWeekDayStr(int idx) {

		String dayStr = "";
		// Indices run 0 = Sunday to 6 = Saturday, matching MRAID_DAYS. Any other value, negatives
		// included, yields "".
		switch (idx) {
		case 0:
			dayStr = "SU";
			break;
		case 1:
			dayStr = "MO";
			break;
		case 2:
			dayStr = "TU";
			break;
		case 3:
			dayStr = "WE";
			break;
		case 4:
			dayStr = "TH";
			break;
		case 5:
			dayStr = "FR";
			break;
		case 6:
			dayStr = "SA";
			break;
		};
		return dayStr;
	}
	
	
	
	/**
	 * A utility function to convert the MRAID recurrence parameters of a
	 * calendar event to an RRULE String.
	 * 
	 * @param recInfo
	 */
	public static String mraidV2RRuleAdapterMap(HashMap recInfo) {

		StringBuilder rrule = new StringBuilder("");
		// An empty map returns "" at once. Otherwise each recognised key adds one "NAME=value;"
		// segment in a fixed order: FREQ, INTERVAL, BYMONTHDAY, BYDAY, BYMONTH, BYYEARDAY,
		// BYWEEKNO, UNTIL. For example: "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;". An exception inside
		// one segment is caught there, so later segments are still added.
		if (recInfo != null & recInfo.isEmpty()) {
			return rrule.toString();
		}
		try {
			if (recInfo.containsKey(MRAID_FREQUENCY)) {
				// handle frequency of RRULE..
				try {
					String frequency = (String) recInfo
							.get(MRAID_FREQUENCY);
					if(frequency.equalsIgnoreCase(MRAID_DAILY)){
						rrule.append("FREQ=DAILY");
					}else if(frequency.equalsIgnoreCase(MRAID_WEEKLY)){
						rrule.append("FREQ=WEEKLY");
					}else if(frequency.equalsIgnoreCase(MRAID_MONTHLY)){
						rrule.append("FREQ=MONTHLY");
					}else if(frequency.equalsIgnoreCase(MRAID_YEARLY)){
						rrule.append("FREQ=YEARLY");
					}
					// The ";" is added even for an unrecognised frequency, which leaves a bare ";"
					// at the front.
					rrule.append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}
			// handle interval of RRULE
			if (recInfo.containsKey(MRAID_INTERVAL)) {
				try {
					// A missing or non-numeric interval throws here, and the INTERVAL segment is
					// left out.
					Integer interval = Integer.parseInt((String) recInfo
							.get(MRAID_INTERVAL));
					if (interval != null) {
						rrule.append(
								"INTERVAL").append("=")
								.append(interval.toString()).append(";");
					}
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}
			
			// Handle BYMONTHDAY of RRULE
			if (recInfo.containsKey(MRAID_DAYSINMONTH)) {
				try {
					final String daysInMonthArray = (String) recInfo
							.get(MRAID_DAYSINMONTH);
					// Values are copied as given, without checks. split drops trailing empties, so
					// "" still yields one empty element ("BYMONTHDAY=;"), while "," yields none
					// and only ";" is added.
					final String monthsDays[] = daysInMonthArray.split(",");
					if (monthsDays.length > 0) {
						rrule.append("BYMONTHDAY" + "=");
					}
					for (int i = 0; i < monthsDays.length; i++) {
						rrule.append(monthsDays[i]);
						if (i < monthsDays.length - 1) {
							rrule.append(",");
						}
					}
					rrule.append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
				
			}
			// Handle BYDAY of RRULE
			if (recInfo.containsKey(MRAID_DAYSINWEEK)) {
				try {
					String daysInWeekStr = (String) recInfo
							.get(MRAID_DAYSINWEEK);
					String[] weekdays = daysInWeekStr.split(",");
					if (weekdays.length > 0) {
						rrule.append("BYDAY" + "=");
					}
					for (int i = 0; i < weekdays.length; i++) {

						// A token that is not a number keeps -1, and getWeekDayStr returns "" for
						// that. The result is an empty slot: "1,x,3" gives "BYDAY=MO,,WE;".
						int weekday = -1;
						try {
							weekday = Integer
									.parseInt(weekdays[i]);
						} catch (Exception ex) {
							// ignore the exception
						}
						rrule.append(getWeekDayStr(weekday));
						if (i < weekdays.length - 1) {
							rrule.append(",");
						}
					}
					rrule.append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}

			// Handle BYMONTH of RRULE
			if (recInfo.containsKey(MRAID_MONTHSINYEAR)) {
				try {
					
					String monthsOfYearStr = (String) recInfo
							.get(MRAID_MONTHSINYEAR);
					String[] annualMonths = monthsOfYearStr.split(",");
					if (annualMonths.length > 0) {
						rrule.append("BYMONTH" + "=");
					}
					for (int i = 0; i < annualMonths.length; i++) {
						rrule.append(annualMonths[i]);
						if (i < annualMonths.length - 1) {
							rrule.append(",");
						}
					}
					rrule.append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}

			// Handle BYYEARDAY of RRULE
			if (recInfo.containsKey(MRAID_DAYSINYEAR)) {
				try {
					String daysInYearStr = (String) recInfo
							.get(MRAID_DAYSINYEAR);
					String[] yearDays = daysInYearStr.split(",");
					if (yearDays.length > 0) {
						rrule.append("BYYEARDAY" + "=");
					}
					for (int i = 0; i < yearDays.length; i++) {

						rrule.append(yearDays[i]);
						if (i < yearDays.length - 1) {
							rrule.append(",");
						}
					}

					rrule.append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}

			// Handle BYWEEKNO of RRULE
			if (recInfo.containsKey(MRAID_WEEKSINMONTH)) {
				try {
					String weeksInMonthStr = (String) recInfo
							.get(MRAID_WEEKSINMONTH);
					String[] weeksOfMonth = weeksInMonthStr.split(",");
					if (weeksOfMonth.length > 0) {
						rrule.append("BYWEEKNO" + "=");
					}
					for (int i = 0; i < weeksOfMonth.length; i++) {

						rrule.append(weeksOfMonth[i]);
						if (i < weeksOfMonth.length - 1) {
							rrule.append(",");
						}
					}

					rrule.append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}

			// handle expires of recurring event pattern as UNTIL (yyyyMMdd) in RRULE
			if (recInfo.containsKey(MRAID_EXPIRES)) {
				
				try {
					final String expiresAt = (String) recInfo.get(MRAID_EXPIRES);
					Calendar cal = Calendar.getInstance();
					final int idxColon = expiresAt.lastIndexOf(":");
				  						
					// drop the colon of a "+hh:mm" zone offset
					if (idxColon == expiresAt.length() - 3) {
						// The last colon sits three from the end for a trailing "+hh:mm" offset.
						// Removing it turns "T10:30+05:30" into "T10:30+0530", the "Z" form that
						// convertStrToTimestamp parses. A value with no offset also ends in ":mm",
						// so there the minutes colon is removed instead.
						StringBuffer strBuff = new StringBuffer();
						strBuff.append(expiresAt.substring(0, idxColon));
						strBuff.append(expiresAt.substring(idxColon + 1, expiresAt.length()));
						cal = convertStrToTimestamp(strBuff.toString());
					}
					else{
						cal = convertStrToTimestamp(expiresAt);
					}
					// A year is padded only when it has a single digit; four-digit years pass
					// unchanged.
					String year = Integer.valueOf(cal.get(Calendar.YEAR)).toString();
					if(year != null && year.length() == 1){
						year = "0" + year;
					}
					// Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two
					// digits so UNTIL is always yyyyMMdd; for example, month index 4 and day 7
					// give "05" and "07".
					String month = Integer.valueOf(cal.get(Calendar.MONTH)+ 1).toString();
					if(month != null && month.length() == 1){
						month = "0"+month;
					}
					String day = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
					if(day != null && day.length() == 1){
						day = "0"+day;
					}
					// If expires could not be parsed, convertStrToTimestamp returned the current
					// time, so UNTIL falls on today instead of being left out.
					final String dateStr = year+month+day;
					rrule.append("UNTIL").append("=")
					.append(dateStr).append(";");
				} catch (Exception ex) {
					// no action in case of exceptions
				}
			}
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
	  if (RFMLog.canLogVerbose()) {
		  Log.v(LOG_TAG, " Recurrence Rule Info : " + rrule.toString());
	  }
	  return rrule.toString();
	}
	
	public static String parseURI(String params) {
		String outStr = null;
		String inStr = null;
		try {
			inStr = URLEncoder.encode(params, "utf-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		if (inStr != null) {
			try {
				// Encoding then decoding gives back ordinary input: "a b+c" becomes "a+b%2Bc" and
				// returns as "a b+c".
				outStr = URLDecoder.decode(
						URI.create(inStr).toString(), "UTF-8");
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
			}
		}
			return outStr;
	}
	
	/**
	 * checks network status; reports connected when the status can't be checked
	 */
	public static boolean checkNetworkStatus(Context context){
		// Starts true and stays true when ACCESS_NETWORK_STATE is missing or the check throws, so
		// callers proceed rather than block on an unknown state.
		boolean isNetworkConnected = true;
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED){
			isNetworkConnected = true; // assume network is connected without permission
			if(RFMLog.canLogDebug())
				Log.d(LOG_TAG, "No permission to check satus");
		}else {
			try{
				ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					if(RFMLog.canLogDebug())
						Log.d(LOG_TAG, "Network available");
					isNetworkConnected = true;
				}else {
					isNetworkConnected = false;
				}
			}catch(Exception ex){				
			}
		}
		return isNetworkConnected;
	}
	
	@SuppressLint("NewApi")
	long addReminder(ContentResolver cr, long eventID, int minutes, int method) {
	    Uri uri = CalendarContract.Reminders.CONTENT_URI;
	    ContentValues values = new ContentValues();
	    values.put(CalendarContract.Reminders.EVENT_ID, eventID);
	    values.put(CalendarContract.Reminders.MINUTES, minutes);
	    values.put(CalendarContract.Reminders.METHOD, method);
	    Uri reminder = cr.insert(uri, values);

	    // parseId reads the new row id from the returned URI; a null URI from a failed insert
	    // makes this throw.
	    return ContentUris.parseId(reminder);
	}
	
	public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first non-loopback address wins, in interface order, and may be IPv6 or
                    // link-local. Returns null when there is none or on SocketException.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(LOG_TAG, ex.toString());
        }
        return null;
    }
	/**
	 * clears the webview created for preventing webview deadlock
	 */
	public static void clearWebViewMem(Context context) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			if (RFMLog.canLogDebug()) {
				Log.d(LOG_TAG,
						"clearing invisible WebView on KITKAT");
			}
			try {
				if (windowManager != null && webView != null) {
					// To detach / destroy the WebView, we use the
					// WindowManager.removeViewImmediate method.
					windowManager.removeViewImmediate(webView);
				}
			} catch (final Exception ex) {
			}
		}
	}
	
	/**
	 * Cleares the WebView memory and recreate it
	 */
	public static void clearWebViewDeadlock(Context context) {

		// By creating a 1x1 pixel invisible WebView, we prevent the KitKat
		// Deadlock problem.
		// To create an invisible WebView, use a 1x1 pixel WebView, and use the
		// WindowManager to attach it...

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			// Any earlier view is removed before a new one is added, so at most one stays
			// attached. Runs only on API 19.
			clearWebViewMem(context);
			if (RFMLog.canLogDebug()) {
				Log.d(LOG_TAG,
						"creating invisible WebView on KITKAT");
			}
			// Create the 1x1 pixel WebView
			webView = new WebView(context.getApplicationContext());
			// The view is built on the application context, so the static field keeps no Activity
			// alive.
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
			// Create the WindowManager.LayoutParams - this has the same purpose
			// as RelativeLayout.LayoutParams.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = 1;
			params.height = 1;
			// TYPE_TOAST lets the window be added without an Activity token. The flags stop the
			// 1x1 view from taking touches or focus.
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSPARENT;
			params.gravity = Gravity.TOP | Gravity.START;

			// Here, we attach the WebView to the window manager, to
			// create the 1x1 WebView.
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(webView, params);

		}
	}

	/**
	 * Function to return DisplayMetrics object for a context or activity
	 * 
	 * @param context
	 *            Application or Activity context to use for display metrics
	 * @return DisplayMetrics object
	 */

	protected static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics(metrics);

		return metrics;
	}

	/**
	 * utility to check in a safe manner whether the activity window is in
	 * full screen mode
	 * 
	 * @param context
	 *            : activity context
	 * @return true if the window is full screen
	 */
	public static boolean isAppInFullScreenMode(Context context) {
		boolean isFullScreen = false;
		try {
			// A non-Activity context throws ClassCastException, which is caught and gives false.
			int flags = ((Activity) context).getWindow().getAttributes().flags;
			if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
				isFullScreen = true;
			}
		} catch (Exception ex) {
			if(RFMLog.canLogVerbose()){
				ex.printStackTrace();
			}
		}
		return isFullScreen;
	}
		
	/**
	 * Compute the status bar height for current android device
	 * 
	 * @param c
	 *            context of activity
	 * @return height of status bar
	 */
	public static int getStatusBarHeight(Context c) {
		int result = 0;
		try {
			int resourceId = c.getResources().getIdentifier(
					"status_bar_height",
					"dimen",
					"android");
			// getIdentifier returns 0 when the system dimension is missing; the height then stays
			// 0.
			if (resourceId > 0) {
				result = c.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
			Log.i(LOG_TAG, " Exceptions while estimating device's screen dimensions "
				+e.toString());
		}
	    return result;
	}

	protected static int getTitleBarHeight(Context context) {
		int retValue = 0;
		try {
			int contentTop = ((Activity) context).getWindow().findViewById(android.R.id.content).getTop();
			// Content top minus status bar height: a top of 123 with a status bar of 75 gives 48.
			// A top of 0 gives 0.
			retValue = contentTop == 0 ? 0 : contentTop - RFMMediatorUtils.getStatusBarHeight(context);
		} catch (Exception ex) {
			if(RFMLog.canLogVerbose()){
				ex.printStackTrace();
			}
			retValue = 0;
		}
	    return retValue;
	}
	
	protected static ScreenDisplayMetrics getScreenDisplayMetrics(Context context) {
		return new ScreenDisplayMetrics(context);
	}
}
