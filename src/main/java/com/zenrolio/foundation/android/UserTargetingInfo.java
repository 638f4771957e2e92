/*
 * Supplies device and user details for ad targeting. Model, manufacturer and language come from
 * the platform and are each normalized by sanitizeValue. It also reports whether three Amazon
 * packages are installed, checked through the PackageManager taken from the Context at
 * construction.
 */
package com.zenrolio.foundation.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;

import java.util.Locale;

public class UserTargetingInfo implements IUserTargetingInformation
{
    private final PackageManager packageManager;

    public UserTargetingInfo(Context context)
    {
        packageManager = context.getPackageManager();
    }

    @Override
    public String getDeviceModel()
    {
        return sanitizeValue(Build.MODEL);
    }

    @Override
    public String getDeviceManufacturer()
    {
        return sanitizeValue(Build.MANUFACTURER);
    }

    @Override
    public String getLanguage()
    {
        return sanitizeValue(Locale.getDefault().getLanguage());
    }

    @Override
    public boolean hasAmazonAppStore()
    {
        return isPackageInstalled("com.amazon.windowshop");
    }

    @Override
    public boolean hasKindleReader()
    {
        return isPackageInstalled("com.amazon.kindle");
    }

    @Override
    public boolean hasAmazonApp()
    {
        return isPackageInstalled("com.amazon.venezia");
    }

    @Override
    public String getVersion()
    {
        return "6";
    }

    private String sanitizeValue(String value)
    {
        // Lowercases, then drops every character outside a-z, 0-9, dot and underscore; for
        // example, "SM-G900F" becomes "smg900f" and "Galaxy Nexus" becomes "galaxynexus".
        value = value.toLowerCase().replaceAll("[^a-z0-9._]", "");
        return value.length() > 20 ? value.substring(0, 19) : value;
    }

    private boolean isPackageInstalled(String packageName)
    {
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the only path that returns false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return false;
    }
}
