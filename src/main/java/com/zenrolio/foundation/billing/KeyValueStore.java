/*
 * Declares typed reads and writes of values stored under string keys; the int and long getters
 * take a default value.
 */
package com.zenrolio.foundation.billing;

public interface KeyValueStore {

	int getInt(String key, int defaultValue);
	String getString(String key);
	long getLong(String key, long defaultValue);
	void putString(String key, String value);
	void putLong(String key, long value);
	void putInt(String key, int value);
}
