package com.zenrolio.foundation.android2;

/**
 * An interface for unhandled exception handlers. 
 */
public interface UnhandledExceptionHandler 
{
	/**
	 * Callback method that is called when an exception occurs.
	 * @param e The exception to handle. 
	 * @return True if the exception was handled; otherwise, false.
	 */
	boolean handleException(Throwable e);
}
