/*
 * Read access to keyed settings that can nest sections and lists. Lookups can throw
 * SettingsException, while hasKey lets callers check a key first.
 */
package com.zenrolio.foundation.settings;

import java.util.List;

public interface Settings2 {

    public abstract Iterable keys();

    public abstract String getValue(String key) throws SettingsException;

    public abstract int getInt(String key) throws SettingsException;

    public abstract Settings2 getSection(String key) throws SettingsException;

    public abstract List getList(String key) throws SettingsException;

    public abstract boolean hasKey(String key);

}
