package com.zenrolio.foundation.exceptions;

public interface Lookup
{
    /**
     * Implementations may report failure with a ChainedException.
     */
    String resolve(String message, int exception, long cause)
            throws ChainedException;
}
