/*
 * Checked exception for settings lookups, with or without an underlying cause.
 */
package com.zenrolio.foundation.settings;

public class SettingsException extends Exception {

    public SettingsException(String message, Exception e)
    {
        super(message, e);
    }


    public SettingsException(String message)
    {
        super(message);
    }

}
