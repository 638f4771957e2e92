/*
 * Builds one black, full-width banner view and, once a size is known, sets up mediation,
 * sequencing and hosting for it. setAdSize stores the pixel ad height. When no configuration
 * exists yet or the size differs, it also drops the cached configuration and marks a rebuild as
 * pending. updateAds queues a background settings refresh once. If a rebuild is pending, it
 * creates a mediator, loads the view's ad units, wraps a sequencer in a new ViewAdHost, hands that
 * host to the control site and destroys the previous host's ads. One diagnostics aggregator is
 * shared by the mediator, the sequencer and any diagnostics layout.
 */
package com.zenrolio.foundation.ads.host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.advertising.IAdControlSite;
import com.zenrolio.foundation.advertising.SimpleAdSequencer;
import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.mediation.AdDiagnosticsAggregator;
import com.zenrolio.foundation.advertising.mediation.AdDiagnosticsLayout;
import com.zenrolio.foundation.advertising.mediation.AdUnitMediator;
import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.mediation.IAdUsageLogger;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.advertising.settings.IAdConfigurator;
import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.core.observers.ItemObserver;
import com.zenrolio.foundation.layout.LayoutFactory;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.tasks.Task;
import com.zenrolio.foundation.tasks.TaskExecutorFactory;

public class AdBannerController {

    private final AdMediatorView adView;
    private final IAdControlSite adControlSite;
    private final IAdConfigurator configurator;
    private final AdDiagnosticsAggregator diagnosticsAggregator;
    private AdDiagnosticsLayout diagnosticsLayout;

    private Size adSize;
    private final ItemObserver executionContext;
    private final TaskExecutorFactory taskRunner;
    private final Activity activity;
    private final ILogger log;
	private final IAdUsageLogger usageLogger;
	private final LayoutFactory layoutFactory;

    /**
     * Set by setAdSize and cleared only after updateAds has finished a rebuild.
     */
    private boolean needsUpdate;
    /**
     * Set as soon as the settings task is queued, not when it succeeds, so a failed refresh is
     * never retried by this controller.
     */
    private boolean settingsRequested;
    /**
     * Becomes true after the first rebuild and is never reset.
     */
    private boolean adsCreated;
	/**
	 * Host currently given to the control site; its ads are destroyed when a rebuild replaces it.
	 */
	private ViewAdHost adHost;
	/**
	 * Cached configuration; null forces getConfiguration to ask the configurator again.
	 */
	private AdMediatorConfiguration configuration;

    /**
     * Ad height in pixels; stays 0 until setAdSize is first called.
     */
    private int adHeight;

    public AdBannerController(Activity activity, ILogger log, IAdConfigurator configurator,
                              TaskExecutorFactory taskRunner, IAdControlSite adControlSite,
                              IAdUsageLogger usageLogger, ItemObserver executionContext) {
        // Passing no layout factory means a diagnostics layout appears only through
        // setDiagnosticsLayout.
        this(activity, log, configurator, taskRunner, adControlSite, usageLogger, null, executionContext);
    }

	/**
	 * A null layout factory means no diagnostics layout is ever created automatically.
	 */
	private AdBannerController(Activity activity, ILogger log, IAdConfigurator configurator,
								 TaskExecutorFactory taskRunner, IAdControlSite adControlSite,
							     IAdUsageLogger usageLogger, LayoutFactory layoutFactory,
							     ItemObserver executionContext) {

        this.activity = activity;
        this.log = log;
        this.configurator = configurator;
		this.taskRunner = taskRunner;
        this.adControlSite = adControlSite;
        this.usageLogger = usageLogger;
	    this.layoutFactory = layoutFactory;
        this.executionContext = executionContext;

        adView = new AdMediatorView(activity, usageLogger);
        adView.setBackgroundColor(Color.BLACK);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        diagnosticsAggregator = new AdDiagnosticsAggregator();

        // Starts at ZERO, so the first setAdSize always triggers a rebuild because the
        // configuration is still null.
        adSize = Size.ZERO;
    }

    public View getView() {
        return adView;
    }

    public void addDiagnostics(IAdDiagnostics diagnostics) {
        diagnosticsAggregator.addDiagnosticsListener(diagnostics);
    }

    public void removeDiagnostics(IAdDiagnostics diagnostics) {
         diagnosticsAggregator.removeDiagnosticsListener(diagnostics);
    }

    /**
     * Does nothing on later calls until setAdSize marks a new rebuild, apart from the one-time
     * settings request.
     */
    public void updateAds() {
	    if (!settingsRequested) {
		    // Runs on the task executor; any exception is only logged as a warning, and the ad
		    // setup below still uses whatever configuration the configurator returns.
		    taskRunner.execute(new Task() {
			    @Override
			    public void run() {
				    try {
					    configurator.updateSettings();
				    } catch (Exception e) {
					    log.warn("Error getting ad configuration.", e);
				    }
			    }
		    }, null, "UpdateSettings");

		    settingsRequested = true;
	    }

	    if (needsUpdate) {
		    AdMediatorConfiguration configuration = getConfiguration();
		    // A diagnostics layout is created only when the configuration asks for one, none is
		    // set yet, and a layout factory was supplied.
		    if (configuration.showDiagnostics() && diagnosticsLayout == null && layoutFactory != null) {
			    setDiagnosticsLayout(new AdDiagnosticsLayout(layoutFactory));
		    }

		    int[] layoutRules = new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL };

		    AdUnitMediator mediator = new AdUnitMediator(usageLogger, executionContext, diagnosticsAggregator);
		    IAdUnitFactory factory = AdMediatorView.createAdUnitFactory(activity, log);
			adView.initializeAds(configuration.getAdUnitConfigurations(), layoutRules, mediator, factory);

		    // The sequencer refreshes on the configuration's default interval and reports to the
		    // same aggregator as the mediator.
		    SimpleAdSequencer sequencer = new SimpleAdSequencer(mediator, configuration.getDefaultAdRefreshIntervalSeconds(), executionContext, diagnosticsAggregator);
		    ViewAdHost adHost = new ViewAdHost(sequencer, adView);

		    adControlSite.setAdHost(adHost);
		    // The new host is installed on the control site before the old host's ads are
		    // destroyed.
		    if (this.adHost != null) {
			    this.adHost.destroyAds();
		    }

		    this.adHost = adHost;
		    this.needsUpdate = false;
		    this.adsCreated = true;
	    }
    }

	/**
	 * Converts the view's measured pixel size to dp and picks a size class from the rounded dp
	 * height; before measurement both dimensions are 0.
	 */
	private AdMediatorConfiguration getConfiguration() {
        if (configuration == null) {
	        PixelDensityConverter densityConverter = new PixelDensityConverter(activity);
	        Size adSizeInDP = densityConverter.pxToDp(new Size(adView.getMeasuredWidth(), adView.getMeasuredHeight()));
			int adHeightInDP = Size.round(adSizeInDP.height);
			configuration = configurator.getAdConfiguration(adSizeInDP, AdSizeClass.fromHeight(adHeightInDP));
		}

        return configuration;
    }

	public void setDiagnosticsLayout(AdDiagnosticsLayout diagnosticsLayout) {
        this.diagnosticsLayout = diagnosticsLayout;
        diagnosticsAggregator.addDiagnosticsListener(this.diagnosticsLayout);
        adView.setAdDiagnosticsLayout(this.diagnosticsLayout);
    }

    public void setAdSize(Size adSize) {
	    adHeight = calculateAdHeight(activity, adSize);

        // Height is recomputed on every call, but the configuration is discarded only when it is
        // missing or the size differs, so repeating the same size is cheap.
        if (configuration == null || !this.adSize.sameAs(adSize)) {
	        // reset current configuration and force ads update
            configuration = null;
            needsUpdate = true;
            this.adSize = adSize;
        }
    }

	/**
	 * Takes 20% of the dp height with a 50 dp floor, then snaps to a size class and returns that
	 * class's height in pixels. Example: a 640 dp tall area gives 128 dp, while a 200 dp tall area
	 * gives 40, raised to 50.
	 */
	public static int calculateAdHeight(Context context, Size size) {
		PixelDensityConverter densityConverter = new PixelDensityConverter(context);
		Size sizeInDpUnits = densityConverter.pxToDp(size);

		float adHeight = Math.max(50, 0.2f * sizeInDpUnits.height);
		Size adSizeDP = new Size(sizeInDpUnits.width, adHeight);
		AdSizeClass sizeClass = AdViewHelper.getSizeClass(adSizeDP);

		return Size.round(densityConverter.dpToPx(sizeClass.getHeight()));
	}

    public int getAdHeight() {
        return adHeight;
    }

	public boolean isAdsCreated() {
		return adsCreated;
	}

}
