package com.zenrolio.foundation.android2;

import android.content.Intent;
import android.os.SystemClock;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

/**
 * Provides a mechanism for blocking unwanted start intents.
 */
public class UnwantedStartActivityDetector
{
    /** How long after a reset starts are allowed, in milliseconds. */
    private final static int BLOCK_WINDOW_MILLIS = 10000;
    
    /** Logger for blocked starts. */
    private final static Logger log = LoggerFactory.createLogger("UnwantedStartActivityDetector");

    /** The singleton instance. */
    private static UnwantedStartActivityDetector instance = null;

    /** The last reset time based on real time uptime. */
	private static long lastResetTime;

	/**
	 * Lazy creation is not synchronized; intended for use from one thread.
	 */
	public static UnwantedStartActivityDetector getInstance()
    {    	
        if (instance == null)
        {
            instance = new UnwantedStartActivityDetector();
        }
        return instance;
    }

    private UnwantedStartActivityDetector()
    {
    	
    }

    public void resetBlockWindow()
    {
    	// Opens a window of BLOCK_WINDOW_MILLIS ms, measured on the uptime clock so wall-clock changes do
    	// not affect it.
    	lastResetTime = SystemClock.elapsedRealtime();
    }
    
    public boolean isStartAllowed(Intent intent)
    {
    	return checkStartAllowed(intent);
    }
    
    /**
     * An empty array is allowed; otherwise one blocked intent blocks the whole batch.
     */
    public boolean isStartAllowed(Intent[] intents)
    {
    	for(Intent intent : intents)
    	{
    		if(!checkStartAllowed(intent))
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }

    private boolean checkStartAllowed(Intent intent)
    {
    	// Example: reset at 5000 ms uptime allows starts until just before 15000 ms. With no
    	// reset, lastResetTime is 0, so starts are blocked after the first 10 s of uptime.
    	boolean allow = (lastResetTime + BLOCK_WINDOW_MILLIS) > SystemClock.elapsedRealtime();
    	
    	if (!allow)
    	{
    		// A warning is logged for each blocked intent, together with the call stack.
    		log.warn("Starting intent blocked;\nIntent: %s\nStacktrace: %s", intent.toString(), stackTraceAsString());
    	}
    	
    	return allow;
    }
    
    private String stackTraceAsString()
    {
    	StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    	StringBuilder sb = new StringBuilder();
    	for (StackTraceElement stackTraceElement : stackTrace)
		{
			sb.append(stackTraceElement.toString()).append("\n");
		}
    	// A stack from Thread.getStackTrace is never empty, so at least one newline exists to
    	// trim.
    	sb.setLength(sb.length() - 1); // Remove last newline
    	
    	return sb.toString();
    }
}
