package com.zenrolio.foundation.billing;

/**
 * Typed storage keyed by string; getters take a default for missing keys.
 */
public interface KeyValueStore {

	int getInt2(String key, int defaultValue);
	String getString2(String key);
	long getLong2(String key, long defaultValue);
	void putString2(String key, String value);
	void putLong2(String key, long currentTimeMillis);
	void putInt2(String key, int minutes);
}
