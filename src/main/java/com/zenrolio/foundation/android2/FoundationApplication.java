/*
 * Base Android Application that installs the Android module, builds a root service container and
 * records itself as a static singleton during construction. On onCreate it hands a clock to the
 * platform and stores the version name and package name. Low-memory and configuration callbacks
 * are forwarded to the entries of componentCallbacks. registerExceptionHandler collects handlers
 * and, on its first call, wraps the main looper so that exceptions accepted by a handler do not
 * leave the main loop. Every activity start must pass the UnwantedStartActivityDetector check and
 * is dropped otherwise.
 */
package com.zenrolio.foundation.android2;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenrolio.foundation.android.AndroidModule;
import com.zenrolio.foundation.android.market.AbstractStoreInfo;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.module.AppModule;
import com.zenrolio.foundation.platform.PlatformSpecific;
import com.zenrolio.foundation.time.Clock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base application class.<br>
 * <br>
 * If an unhandled exception occurs in the main thread, handleException
 * is invoked on each registered handler until one of them returns true.
 * Activity starts are filtered through {@link UnwantedStartActivityDetector}.
 */
public abstract class FoundationApplication extends Application 
{
	/**
	 * Set in the constructor, so getInstance returns null until the Application object has been
	 * constructed and the last constructed instance afterwards.
	 */
	private static FoundationApplication sInstance;
	private final ArrayList<UnhandledExceptionHandler> unhandledExceptionHandlers;
    private final List<ComponentCallbacks> componentCallbacks;
    /**
     * Static but assigned in the constructor from the subclass-supplied logger; each construction
     * replaces it.
     */
    private static Logger log;
    private ServiceResolver container;
    /**
     * Ensures the looper wrapper is posted only once, however many handlers are registered.
     */
    private boolean exceptionHandlerRegistered;

    /**
     * Gets the singleton application instance.
     */
    public static FoundationApplication getInstance()
    {
        return sInstance;
    }

    /**
     * Creates a new instance of the application.
     * @param logger An instance of the logger.
     */
    protected FoundationApplication(final Logger logger) 
    {
        // Assigned first because the lines below log through it.
        log = logger;

        AndroidModule.install();
        log.info("Constructing application");

        componentCallbacks = new LinkedList<ComponentCallbacks>();
        unhandledExceptionHandlers = new ArrayList<UnhandledExceptionHandler>();
        // The application's services come from a root container with the platform's registrations.
        container = new AppModule(null).getResolver();
        
        sInstance = this;
    }

    @Override
    public void onCreate()
    {
        log.debug("OnCreate %d", hashCode());     	
        super.onCreate();
        log.debug("OnCreate Completed %d", hashCode());

        // Runs after super.onCreate; a subclass that does not override createClock passes
        // null here.
        PlatformSpecific.initializeClock(createClock());
        
        // The version name is read through the package manager; if the package lookup fails it
        // comes from an empty PackageInfo, so null is stored.
        AbstractStoreInfo.setStoreName(getVersionName());
        AbstractStoreInfo.setStoreId(getAppPackageName());
    }

    /**
     * Provides the clock handed to the platform on creation.
     * @return Clock instance; null by default
     */
    protected Clock createClock()
    {
        return null;
    }
	
    /** {@inheritDoc} */
	@Override
	public void onLowMemory()
	{
		log.info("OnLowMemory %d", hashCode());
		super.onLowMemory();
		// Listeners are called only after the framework's own handling.
		for(ComponentCallbacks c : componentCallbacks)
		{
			c.onLowMemory();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		for(ComponentCallbacks c : componentCallbacks)
		{
			c.onConfigurationChanged(newConfig);
		}
	}

    /** {@inheritDoc} */
	@Override
	public void onTerminate()
	{
		log.debug("OnTerminate %d", hashCode());
		super.onTerminate();
	}
	
	protected String getVersionName()
    {
        PackageInfo info = loadPackageInfo();
        return info.versionName;
    }
	
	protected String getAppPackageName()
	{
	    return getPackageName();
	}

    private PackageInfo loadPackageInfo()
    {
        PackageInfo info;
        try
        {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Fallback so callers get a non-null object; its versionName is null.
            info = new PackageInfo();
        }
        return info;
    }
	
    /**
     * Resolves the type during runtime.
     *
     * @param type The type to be resolved.
     * @return The resolved instance.
     */
    public Object resolve(Class<?> type)
    {
        return container.resolve(type);
    }

    public void registerExceptionHandler(final UnhandledExceptionHandler h)
    {
        // Handlers added after the wrapper is installed still take effect, because handleException
        // walks this list at the time of each exception.
        unhandledExceptionHandlers.add(h);

        if (!exceptionHandlerRegistered)
        {
            exceptionHandlerRegistered = true;
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted at the front so the wrapper runs before other queued messages; the Runnable
            // runs inside the framework's Looper.loop, and the nested Looper.loop below then
            // dispatches all further messages.
            handler.postAtFrontOfQueue(new Runnable()
            {
                @Override
                public void run()
                {
                    // Keeps the main looper running after handled exceptions
                    while (true)
                    {
                        try
                        {
                            // An exception escaping message dispatch unwinds only out of this
                            // nested loop; if a handler accepts it, the while loop re-enters
                            // Looper.loop and the main thread keeps processing messages.
                            Looper.loop();
                        }
                        catch (RuntimeException e)
                        {
                            if (!handleException(e))
                            {
                                // Unaccepted exceptions leave the Runnable and propagate out of
                                // the outer Looper.loop as usual.
                                throw e;
                            }
                        }
                        catch (Error e)
                        {
                            if (!handleException(e))
                            {
                                throw e;
                            }
                        }
                        catch (Exception e)
                        {
                            // Reached only by checked exceptions, which are wrapped because run()
                            // cannot declare them.
                            if (!handleException(e))
                            {
                                throw new RuntimeException("Propagating unhandled exception in main thread", e);
                            }
                        }
                    }
                }
            });
        }
    }

    private boolean handleException(Throwable e)
    {
        // The first handler returning true wins and later handlers are not consulted; with no
        // handlers the result is false.
        for (UnhandledExceptionHandler h : unhandledExceptionHandlers)
        {
            if (h.handleException(e))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startActivities(Intent[] intents) 
    {
    	// When the detector refuses, the call returns without starting anything or throwing, and
    	// for arrays one refused intent blocks the whole batch. Starts are allowed only within 10
    	// seconds after resetBlockWindow was last called.
    	if(UnwantedStartActivityDetector.getInstance().isStartAllowed(intents))
    		super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) 
    {
    	if(UnwantedStartActivityDetector.getInstance().isStartAllowed(intent))
    		super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) 
    {
    	if(UnwantedStartActivityDetector.getInstance().isStartAllowed(intent))
    		super.startActivity(intent, options);
    }
    
    @Override
    public void startActivities(Intent[] intents, Bundle options) 
    {
    	if(UnwantedStartActivityDetector.getInstance().isStartAllowed(intents))
    		super.startActivities(intents, options);
    }
}
