/*
 * Stores strings, longs and ints in the app's default SharedPreferences. The preferences are
 * fetched on first use and cached in a field. Reads return the given default when a key is absent,
 * and the one-argument getString uses null as that default.
 */
package com.zenrolio.foundation.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.billing.KeyValueStore;

public class PreferenceStorage implements KeyValueStore
{
	private SharedPreferences preferences;
	
	/**
	 * Each write below opens a fresh editor, stores one value and saves it in the same call.
	 */
	@Override
	public String getString(String key) 
	{
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) 
	{
		return getPreferences().getString(key, defaultValue);
	}	

	@Override
	public void putString(String key, String value) 
	{
		getPreferences().edit().putString(key, value).apply();
	}

	@Override
	public long getLong(String key, long defaultValue) 
	{
		return getPreferences().getLong(key, defaultValue);
	}

	@Override
	public void putLong(String key, long value) 
	{
		getPreferences().edit().putLong(key, value).apply();
	}

	@Override
	public int getInt(String key, int defaultValue) 
	{
		return getPreferences().getInt(key, defaultValue);
	}

	@Override
	public void putInt(String key, int value) 
	{
		getPreferences().edit().putInt(key, value).commit();
	}

	
	private SharedPreferences getPreferences()
	{
		// Fetched lazily, so no Context is needed at construction;
		// FoundationApplication.getInstance() must return a usable context by the first read or
		// write.
		if (preferences == null)
		{
			preferences = PreferenceManager.getDefaultSharedPreferences(FoundationApplication.getInstance());
		}		
		
		return preferences;
	}

}
