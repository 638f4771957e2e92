/*
 * Exception whose two-argument form appends the cause's text to the message, after a period.
 */
package com.zenrolio.foundation.exceptions;

public class ChainedException
    extends Exception
{
    public ChainedException(String message, Throwable cause)
    {
        super(message + ". " + cause.toString(), cause);
    }

    public ChainedException(String message)
    {
        super(message);
    }
}
