/*
 * Empty marker interface with no methods of its own.
 */
package com.zenrolio.foundation.settings;

public interface SettingsTag {

}
