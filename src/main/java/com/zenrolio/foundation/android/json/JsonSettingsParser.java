/*
 * Turns JSON text into a Settings2 tree backed by org.json objects. parse wraps the root object,
 * and each section or list element is wrapped in a new JsonSettingsObject over the nested
 * JSONObject, so lookups read the parsed data directly. JSON lookup failures surface as a
 * SettingsException that names the key.
 */
package com.zenrolio.foundation.android.json;

import com.zenrolio.foundation.settings.Settings2;
import com.zenrolio.foundation.settings.SettingsException;
import com.zenrolio.foundation.settings.SettingsTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSettingsParser implements SettingsTag {

    public Settings2 parse(String string) throws SettingsException {
        try {
            return new JsonSettingsObject(new JSONObject(string));
        } catch (JSONException e) {
            throw new SettingsException("Failed to parse JSON object.", e);
        } catch (Exception e) {
            // Failures that are not JSONException are also wrapped, with the exception's simple
            // class name added to the message.
            throw new SettingsException("Failed to parse JSON object. Error reason: " + e.getClass().getSimpleName(), e);
        }
    }

    private class JsonSettingsObject implements Settings2 {

        private final JSONObject json;
        
        public JsonSettingsObject(JSONObject json) {
            this.json = json;
        }
            
        @Override
        public String getValue(String key) throws SettingsException {
            try {
                // A missing key, among other lookup failures, raises JSONException, which is
                // rewrapped here with the key in the message.
                return json.getString(key);
            } catch (JSONException e) {
                throw new SettingsException("Failed to get string for '" + key + "'.", e);
            }
        }

        @Override
        public int getInt(String key) throws SettingsException {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                throw new SettingsException("Failed to get int for '" + key + "'.", e);
            }
        }

        @Override
        public Settings2 getSection(String key) throws SettingsException {
            try {
                return new JsonSettingsObject(json.getJSONObject(key));
            } catch (JSONException e) {
                throw new SettingsException("Failed to get JSON object for '" + key + "'.", e);
            }
        }

        @Override
        public List getList(String key) throws SettingsException {
            try {
                final ArrayList<Settings2> list = new ArrayList<Settings2>();
                final JSONArray jsonArray = json.getJSONArray(key);
                // Every element must be an object; any other element makes getJSONObject throw, so
                // the whole call fails with no partial list. An empty array gives an empty list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new JsonSettingsObject(jsonArray.getJSONObject(i)));
                }

                return list;
            } catch (JSONException e) {
                throw new SettingsException("Failed to get JSON array for '" + key + "'.", e);
            }
        }

        @Override
        public boolean hasKey(String key) {
            // True whenever the key is present, even when its value is JSON null.
            return json.has(key);
        }

        @Override
        public Iterable keys() {
            return new Iterable() {
                
                @Override
                public Iterator iterator() {
                    // Each iterator() call asks the JSONObject for a new key iterator, so the
                    // returned Iterable can be walked more than once.
                    return json.keys();
                }
            };
        }
    }
}
