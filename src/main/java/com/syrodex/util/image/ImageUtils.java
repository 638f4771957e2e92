package com.syrodex.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class provides utils methods to support image download
 * 
 *
 */
public class ImageUtils
{
	private static Bitmap cachedBitmap;
	private static int cachedResourceId;

	/**
	 * Copies in 1 KB chunks until read returns -1. Any exception ends the copy silently and leaves
	 * partial output. Neither stream is closed here.
	 */
	public static void copyStream(InputStream is, OutputStream os)
	{
		try
		
		{
			 	 final int buffer_size=1024;
				 byte[] bytes=new byte[buffer_size];
				 for(;;)
				 {
				   int count=is.read(bytes, 0, buffer_size);
				   if(count==-1)
					   break;
				   os.write(bytes, 0, count);
				 }
		}
		catch(Exception ex)
		{   
			// stop copying on error
			
		}
	}
	
	public static float asFloatPixels( float dipValue, Context ctx) {
	    Resources resources = ctx.getResources();
	    return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
	                                          dipValue,
	                                          resources.getDisplayMetrics() );
	}

	/**
	 * Example at density 1.5: 10 dp gives 15.0 + 0.5, so 15; 10.4 dp gives 15.6 + 0.5, so 16.
	 * Negative values round toward zero instead.
	 */
	public static int asIntPixels( float dipValue, Context ctx) {
	        // We add 0.5f before we truncate to round the value.
	    return (int) (asFloatPixels(dipValue, ctx) + 0.5f);
	}
	/**
	 * method to create a Drawable from a resourceId
	 * 
	 * @param context
	 * @param resourceId
	 * @return Drawable
	 */
	public static Drawable createDrawable(Context context, int resourceId)
	{
		Bitmap bmp = ImageUtils.getBitmap(context, resourceId);

		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bmp);
		bd.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);

		return bd;
	}

	/**
	 * method to create bitmap from a resourceId
	 * 
	 * @param context
	 * @param resourceId
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(Context context, int resourceId)
	{
		if (cachedBitmap == null || cachedResourceId != resourceId)
		{
			cachedBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			cachedResourceId = resourceId;
		}
		return cachedBitmap;
	}
}
