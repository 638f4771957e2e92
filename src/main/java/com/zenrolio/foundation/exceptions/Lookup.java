/*
 * Declares one download method that returns a String or throws ChainedException.
 */
package com.zenrolio.foundation.exceptions;

public interface Lookup
{
    String download(String url, int timeout, long ifModifiedSince)
            throws ChainedException;
}
