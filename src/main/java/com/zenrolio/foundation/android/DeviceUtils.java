/*
 * Reports whether the device's manufacturer string is exactly "Amazon".
 */
package com.zenrolio.foundation.android;

import android.os.Build;

public class DeviceUtils
{
		
	public static boolean isAmazon()
	{
		return Build.MANUFACTURER.equals("Amazon");
	}
	
}
