/*
 * Wires one activity's banner ads. The constructor builds a child service container, takes a
 * banner controller and a sequencer from it, and wraps them in a view host. configureAds places
 * the banner view into an AdContainer and sizes it. On the first call it also defers provider
 * registration and the first ad update to the main looper's idle time. Visibility changes hand
 * this manager's host to a control site that is static, and so shared by every AdManager, then
 * resume or pause ads there. Subclasses supply registerProviders, which runs at most once per
 * process across all instances.
 */
package com.zenrolio.foundation.ads.container;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.widget.FrameLayout;

import com.zenrolio.foundation.advertising.AdControlSite;
import com.zenrolio.foundation.advertising.IAdControlSite;
import com.zenrolio.foundation.advertising.IAdHost;
import com.zenrolio.foundation.advertising.IAdSequencer;
import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.mediation.IAdUsageLogger;
import com.zenrolio.foundation.advertising.mediation.SimpleAdUsageLogger;
import com.zenrolio.foundation.advertising.mopub.settings.MoPubAdSettingsDownloader;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdConfigurator;
import com.zenrolio.foundation.advertising.settings.IAdSettingsDownloader;
import com.zenrolio.foundation.ads.mediation.AdDiagnosticsView;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.ads.host.AdBannerController;
import com.zenrolio.foundation.ads.host.ViewAdHost;
import com.zenrolio.foundation.module.AppModule;
import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.container.ManagedContainer;
import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.time.Clock;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AdManager implements IAdDiagnostics {

    private static final Logger log = LoggerFactory.createLogger("ExampleAds");
    // Static, so the first AdManager to register providers stops every later instance from doing
    // it again.
    private static boolean providersRegistered;
    // One control site for the process; whichever manager was last made visible holds it as host.
    private static final AdControlSite controlSite = new AdControlSite();

    private final Activity activity;
    private final AdBannerController hostController;
    private final ViewAdHost adHost;
    private final Handler handler;
    private AdContainer adContainer;
    private boolean idleInitialized;
    private MessageQueue.IdleHandler idleHandler;
    private boolean debugMode;

    public AdManager(Activity activity, Class<? extends IAdConfigurator> configurator, Class<? extends IAdConfiguration> config, FrameLayout adContainer) {
        this(activity, configurator, config, adContainer, false);
    }

    public AdManager(Activity activity, Class<? extends IAdConfigurator> configurator, Class<? extends IAdConfiguration> config, FrameLayout adContainer, boolean debugMode) {
        this.debugMode = debugMode;
        log.debug("constructor");
        this.activity = activity;
        // Created on the constructing thread, so that thread must already have a Looper.
        handler = new Handler();
        this.adContainer = new AdContainer(activity, adContainer);
        ServiceResolver serviceLocator = createServiceLocator(activity, configurator, config);
        hostController = serviceLocator.createNew(AdBannerController.class);
        // Registers this manager for the banner controller's diagnostics callbacks, whose bodies
        // here are all empty; destroy removes it.
        hostController.addDiagnostics(this);
        IAdSequencer sequencer = serviceLocator.resolve(IAdSequencer.class);
        adHost = new ViewAdHost(sequencer, hostController.getView());
    }

    public void configureAdContainer(Size adSize) {
        log.debug("configureAdContainer");
        // The ad size is set first because the height read next is computed by the controller from
        // it.
        hostController.setAdSize(adSize);
        int adHeight = hostController.getAdHeight();

        // The view is attached only while it is not already in place, so repeated calls just
        // resize.
        if (!adContainer.isAttached())
            adContainer.attachAdView(hostController.getView());
        adContainer.configureHeight(adHeight);
    }

    public void configureAds(Size adSize) {
        log.debug("configureAds");
        configureAdContainer(adSize);

        // The first call schedules idle initialization. Later calls refresh ads only once the
        // controller reports that they have been created.
        if (!idleInitialized)
            initializeOnIdle();
        else if (hostController.isAdsCreated())
            hostController.updateAds();
    }

    public void updateAdDisplayState(boolean visible) {
        log.debug("updateAdDisplayState");
        if (visible) {
            activate();
        }
        else {
            deactivate();
        }
    }

    public void destroy() {
        log.debug("destroy");
        adHost.destroyAds();
        hostController.removeDiagnostics(this);
        // An idle handler that has not run yet is removed, so it cannot update destroyed ads.
        Looper.myQueue().removeIdleHandler(idleHandler);
        // Clears messages with what-code 0 from this manager's handler.
        handler.removeMessages(0);
    }

    // Registers providers if no instance has yet, then runs the initializers queued on
    // AdMediatorView with this context.
    public void initializeProviders(Context context) {
        registerProvidersOnce();
        AdMediatorView.initializeRegistered(context);
    }

    public abstract void registerProviders();

    private static ServiceResolver createServiceLocator(final Activity activity, final Class<? extends IAdConfigurator> configurator,
                                                        final Class<? extends IAdConfiguration> configuration) {
        // A fresh AppModule resolver is the parent; the "Ads" child container adds registrations
        // scoped to this activity.
        ServiceResolver appContainer = new AppModule(null).getResolver();
        final ManagedContainer container = appContainer.createChildContainer("Ads");
        container.register(Activity.class).registerInstance(activity);
        container.register(Context.class).registerInstance(activity);
        container.register(IAdConfiguration.class).registerImplementation(configuration);
        container.register(IAdConfigurator.class).registerImplementation(configurator);
        container.register(IAdControlSite.class).registerImplementation(AdControlSite.class);
        // IAdSequencer and IAdHost are both served through the IAdControlSite registration rather
        // than through types of their own.
        container.register(IAdSequencer.class).registerCast(IAdControlSite.class);
        container.register(IAdHost.class).registerCast(IAdControlSite.class);
        container.register(IAdUsageLogger.class).registerImplementation(SimpleAdUsageLogger.class);
        // The downloader comes from a factory because its ad unit id must be read from the
        // configuration class, which is resolved from this same container when the downloader is
        // created.
        container.register(IAdSettingsDownloader.class).registerFactory(new ObjectCreator() {
            @Override
            public Object create(ServiceResolver resolver) {
                return createDownloader(resolver);
            }
            public IAdSettingsDownloader createDownloader(ServiceResolver resolver) {
                return new MoPubAdSettingsDownloader(activity,
                        resolver.resolve(KeyValueStore.class),
                        resolver.resolve(Clock.class),
                        container.getResolver().resolve(configuration).getMoPubConfigurationAdUnitId());
            }
        });

        return container.getResolver();
    }

    private void activate() {
        log.debug("activate");
        // The host is set before resuming, so the shared site resumes this manager's ads.
        controlSite.setAdHost(adHost);
        controlSite.resumeAds();
    }

    private void deactivate() {
        log.debug("deactivate");
        // Pausing before clearing the host lets the pause reach the host that is still set.
        controlSite.pauseAds();
        controlSite.setAdHost(null);
    }

    private synchronized void registerProvidersOnce() {
        if (!providersRegistered) {
            // The flag is set before calling registerProviders, so a call that comes back in from
            // it does nothing.
            providersRegistered = true;
            registerProviders();
        }
    }

    private void initializeOnIdle() {
        log.debug("initializeOnIdle");
        // Set before scheduling, so a second configureAds call takes the update path instead of
        // adding another idle handler.
        idleInitialized = true;
        // Returning false from queueIdle removes the handler after one run, so providers are
        // registered and ads loaded at the first idle moment. The reference is kept so that
        // destroy can remove the handler if it never ran.
        Looper.myQueue().addIdleHandler(idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                registerProvidersOnce();
                hostController.updateAds();
                return false;
            }
        });

        // The diagnostics view becomes the banner's diagnostics layout at once, before the idle
        // work runs.
        if (debugMode) {
            hostController.setDiagnosticsLayout(new AdDiagnosticsView(activity));
        }
    }

    @Override
    public void setCurrentlyDisplayingAd(String settingsName, String adSource) {
    }

    @Override
    public void beginPreparingAd() {
    }

    @Override
    public void setAdSearchStatus(String settingsName, String caption) {
    }

    @Override
    public void setAdProviderFailedStatus(String settingsName, String error) {
    }

    @Override
    public void setAdProviderStatus(String settingsName, String adSource, String caption) {
    }

    @Override
    public void setAdSequencerStatus(String status) {
    }
}
