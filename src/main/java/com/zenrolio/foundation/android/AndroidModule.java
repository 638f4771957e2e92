/*
 * Android binding of the platform layer: register first runs the base registrations, then maps
 * each framework interface in the container to its Android or shared implementation. log routes
 * messages to android.util.Log by severity, and install hands a new instance to
 * PlatformSpecific.initialize.
 */
package com.zenrolio.foundation.android;

import android.util.Log;

import com.zenrolio.foundation.android.filesystem.AndroidFileSystem;
import com.zenrolio.foundation.net.DownloaderFactory;
import com.zenrolio.foundation.net.UrlDownloader;
import com.zenrolio.foundation.android.json.JsonSettingsParser;
import com.zenrolio.foundation.xml.XmlReaderFactory;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.observers.ItemObserver;
import com.zenrolio.foundation.exceptions.DefaultComponent;
import com.zenrolio.foundation.exceptions.Handle;
import com.zenrolio.foundation.exceptions.Lookup;
import com.zenrolio.foundation.exceptions.Marker;
import com.zenrolio.foundation.exceptions.Token;
import com.zenrolio.foundation.content.ContentSource;
import com.zenrolio.foundation.container.ManagedContainer;
import com.zenrolio.foundation.platform.PlatformSpecific;
import com.zenrolio.foundation.settings.SettingsTag;
import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.tasks.IdleAsyncTaskQueue;
import com.zenrolio.foundation.tasks.TaskExecutorFactory;
import com.zenrolio.foundation.tasks.TaskQueue;
import com.zenrolio.foundation.tasks.TaskStarter;
import com.zenrolio.foundation.xml2.LoaderFactory;

public class AndroidModule extends PlatformSpecific
{

	@Override
	public void register(ManagedContainer container)
	{
		super.register(container);
		container.register(ItemObserver.class).registerImplementation(MainThreadDispatcher.class);
		container.register(Handle.class).registerImplementation(NetworkStatus.class);		
		container.register(TaskQueue.class).registerImplementation(IdleAsyncTaskQueue.class);
		container.register(TaskExecutorFactory.class).registerImplementation(TaskFactory.class);
		container.register(TaskStarter.class).registerImplementation(IdleServiceFactory.class);
		container.register(Lookup.class).registerImplementation(UrlDownloader.class);
		container.register(Token.class).registerImplementation(DownloaderFactory.class);
		container.register(Marker.class).registerImplementation(DefaultComponent.class);	
		container.register(LoaderFactory.class).registerImplementation(XmlReaderFactory.class);
		container.register(ContentSource.class).registerImplementation(AndroidFileSystem.class);
		container.register(KeyValueStore.class).registerImplementation(PreferenceStorage.class);
		container.register(SettingsTag.class).registerImplementation(JsonSettingsParser.class);
	}

	@Override
	public void log(String tag, String category, String severity, String message, Object... args) 
	{
		// Formatting is skipped when no arguments are given, so the message text is passed through
		// unchanged in that case.
		if (args.length > 0)
		{
			message = StringHelper.format(message, args);
		}
		
		// A non-empty category is appended to the text; for example, log("App", "net", "WARN",
		// "Retrying") writes "Retrying (context: net)" at warning level under tag "App".
		if (!StringHelper.isEmpty(category))
		{
		    message += " (context: " + category + ")";
		}
		// severity is compared case-sensitively with equals, so it must not be null. ERROR and
		// FATAL both go to Log.e, and any other value, such as "DEBUG" or "info", falls through to
		// Log.d.
		if (severity.equals("INFO"))
		{
	        Log.i(tag, message);
		}
		else if (severity.equals("ERROR") || severity.equals("FATAL"))
        {
            Log.e(tag, message);
        }
		else if (severity.equals("WARN"))
        {
            Log.w(tag, message);
        }
		else
		{
	        Log.d(tag, message);
		}
	}
	
	public static void install()
	{
		PlatformSpecific.initialize(new AndroidModule());
	}

}
