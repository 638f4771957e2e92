/*
 * A RelativeLayout that hosts the ad unit views of a mediation round. initializeAds runs any
 * pending one-time initializers, clears the layout and cancels the previous round's iterator. It
 * then adds ad units one at a time, 50 ms apart, through posted callbacks. Each unit is created
 * from its configuration, hidden, attached under the root view, and its logic is handed to the
 * mediator. A diagnostics layout, when set, covers the view's full size once that size is known.
 * Static lists hold context initializers until initializeRegistered runs them.
 */
package com.zenrolio.foundation.ads.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdDiagnosticsLayout;
import com.zenrolio.foundation.advertising.mediation.AdUnitLogic;
import com.zenrolio.foundation.advertising.mediation.IAdUnitMediator;
import com.zenrolio.foundation.advertising.mediation.IAdUsageLogger;
import com.zenrolio.foundation.advertising.provider.AdUnitFactory;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.android2.UnwantedStartActivityDetector;
import com.zenrolio.foundation.ads.crash.AdCrashHandler;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.advertising.view.ContextInitializer;
import com.zenrolio.foundation.ads.view.AdContainerView;
import com.zenrolio.foundation.android.UserTargetingInfo;
import delegates.Action;
import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.container.ManagedContainer;
import com.zenrolio.foundation.core.Iterables;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Point;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.layout.View2;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Provides initialization and other features to hook up ad providers to support showing ads.
 */
@SuppressLint("ViewConstructor")
public class AdMediatorView extends RelativeLayout {

	private static final Logger log = LoggerFactory.createLogger("AdMediatorView");
	/**
	 * Classes instantiated by reflection and run by the next initializeAds call, which then clears
	 * the list.
	 */
	private static LinkedList<Class<? extends ContextInitializer>> oneTimeInitializers = new LinkedList<Class<? extends ContextInitializer>>();
	/**
	 * Instances queued by registerInitializer and run once by initializeRegistered.
	 */
	private static LinkedList<ContextInitializer> initializers = new LinkedList<ContextInitializer>();

	private IAdUnitMediator mediator;
	/**
	 * Rules from the latest initializeAds call, added to every ad unit's layout params.
	 */
	private int[] layoutRules;
	private AdUnitIterator adUnitIterator;
	private AdDiagnosticsLayout diagnosticsLayout;
	private boolean visible;
	private final View2 rootView;
	private final IAdUsageLogger usageLogger;
	/**
	 * Last size from onSizeChanged; it stays zero until the first layout, which keeps
	 * updateDiagnosticsLayout from acting.
	 */
	private int width;
	private int height;

    public AdMediatorView(Context context, IAdUsageLogger usageLogger) {
        super(context);

        this.usageLogger = usageLogger;
        AdViewHelper.useSoftwareLayer(this);
        // The first mediator view built in the process also registers the application crash
        // handler through this call.
        AdCrashHandler.setUsageLogger(usageLogger);
        rootView = new AdContainerView(this);
    }

    public void setAdDiagnosticsLayout(AdDiagnosticsLayout diagnosticsLayout) {
		// Web contents debugging is switched on for the whole process whenever a diagnostics
		// layout is set, on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			WebView.setWebContentsDebuggingEnabled(true); 
		}

        this.diagnosticsLayout = diagnosticsLayout;
		updateDiagnosticsLayout();
	}

	private void updateDiagnosticsLayout() {
		// Called from setAdDiagnosticsLayout, onSizeChanged and initializeAds, so the layout is
		// applied once both a layout and a nonzero size exist, in whichever order they arrive.
		if (diagnosticsLayout != null && width != 0 && height != 0) {
			View diagnosticsView = (View)diagnosticsLayout.getView().getTag();
			// The view is attached to the root only when it has no parent, so repeated updates
			// don't add it twice.
			if (diagnosticsView.getParent() == null) {
				diagnosticsLayout.setParent(getView());
			}

			diagnosticsLayout.setPosition(Point.ZERO);
			diagnosticsLayout.setSize(new Size(width, height));
			diagnosticsLayout.applyLayout(Point.ZERO);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		boolean newVisible = (visibility == VISIBLE);
		// visible starts false, so the first VISIBLE report activates the web views. Repeated
		// reports of the same state do nothing.
		if (visible != newVisible) {
			AdViewHelper.setWebViewsActive(this, newVisible);
			visible = newVisible;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch resets the detector's block window; the event then goes through
			// normal interception.
			UnwantedStartActivityDetector.getInstance().resetBlockWindow();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		updateDiagnosticsLayout();
	}

	public void initializeAds(Iterable<? extends AdUnitConfiguration> adUnits, int[] layoutRules, 
			IAdUnitMediator adUnitMediator, IAdUnitFactory adUnitFactory) {

		usageLogger.logStartInitializeAds();
		log.info("Initializing with %d ads", Iterables.count(adUnits));
		try {
			// These run at most once: the list is cleared after the loop, and an initializer that
			// cannot be instantiated only logs a warning.
			if (oneTimeInitializers.size() > 0) {
                log.info("Executing one time ad initializers.");
                for (Class<? extends ContextInitializer> initializerType : oneTimeInitializers) {
                    runInitializer(getContext(), initializerType);
                }
                oneTimeInitializers.clear();
			}

			// Old ad views are dropped without a layout request; the diagnostics layout is then
			// reapplied if the size is already known.
			removeAllViewsInLayout();
			updateDiagnosticsLayout();

			AdUnitIterator iterator = new AdUnitIterator(adUnits);
			if (adUnitIterator != null) {
				// cancel stops the current iterator, not the execution of any asynchronous tasks
				adUnitIterator.cancel();
				// Closes the replaced round's initialization log before the new round starts.
				usageLogger.logEndInitializeAds();
			}

			adUnitIterator = iterator;
			// addAdUnit reads layoutRules and mediator, so both are replaced before the first unit
			// loads.
			this.layoutRules = layoutRules;
			mediator = adUnitMediator;
			loadNextAdUnit(adUnitIterator, adUnitFactory);
		}
		catch (RuntimeException e) {
			// Runtime errors raised during the synchronous part are logged instead of thrown,
			// including the first unit's creation. Units added later by posted callbacks run
			// outside this try.
			usageLogger.logError("ErrorInitializingAds", e);
		}
	}

	private void runInitializer(Context context, Class<? extends ContextInitializer> initializerType) {
		ContextInitializer initializer;
		try {
			// newInstance needs an accessible no-argument constructor; a runtime exception from
			// initialize reaches the catch in initializeAds.
			initializer = initializerType.newInstance();
			initializer.initialize(context);
		}
		catch (InstantiationException e) {
			log.warn("Failed to execute initializer.", e);
		}
		catch (IllegalAccessException e) {
			log.warn("Failed to execute initializer.", e);
		}
	}

	/**
	 * Builds a standalone container with no parent holding the activity, the logger and targeting
	 * info, which ad units are resolved against.
	 */
	public static IAdUnitFactory createAdUnitFactory(Activity activity, ILogger logger) {
		ManagedContainer container = new ManagedContainer("AdUnitContainer");
        container.register(Activity.class).registerInstance(activity);
        container.register(Context.class).registerInstance(activity);
        container.register(ILogger.class).registerInstance(logger);
        container.register(IUserTargetingInformation.class).registerInstance(new UserTargetingInfo(activity));
		return new AdUnitFactory(logger, container.getResolver());
	}

	/**
	 * Adds one unit, then posts the next one 50 ms later on this view while more remain. When the
	 * iterator runs out, the end of initialization is logged. Example: three configurations are
	 * added at about 0, 50 and 100 ms. A cancelled iterator reports no next item, so its chain
	 * stops without logging the end.
	 */
	private void loadNextAdUnit(final AdUnitIterator iterator, final IAdUnitFactory factory) {
		if (iterator.hasNext()) {
			addAdUnit(iterator.nextConfiguration(), factory);
			if (iterator.hasNext()) {
				postDelayed(new Action() {
                    @Override
                    public void invoke() {
                        loadNextAdUnit(iterator, factory);
                    }
                }, 50);
			}
			else {
				usageLogger.logEndInitializeAds();
			}
		}
	}

	private void addAdUnit(AdUnitConfiguration adUnitConfiguration, IAdUnitFactory adUnitFactory) {

		// A show rate of exactly zero skips the unit, but the configuration has still been taken
		// from the iterator.
		if (adUnitConfiguration.getShowRate() == 0) {
			log.warn("Ignoring ad unit of type %s because the show rate is 0.0", adUnitConfiguration.getSettingsName());
			return;
		}

		log.info("Creating %s ad unit", adUnitConfiguration.getSettingsName());
		IAdUnit adUnit = adUnitFactory.create(adUnitConfiguration);
		if (adUnit == null) {
			log.warn("Ignoring ad unit of type %s because ad unit could not be created", adUnitConfiguration.getSettingsName());
			return;
		}

		View2 unitView = adUnit.getView();
		// The platform view is the View2's tag; that view's own tag is then overwritten with the
		// configuration id.
		View adView = (View)unitView.getTag();
		adView.setTag(adUnitConfiguration.getId());
		AdViewHelper.applySize(adView, adUnitConfiguration.getFixedSizeDp());
		AdViewHelper.useSoftwareLayer(adView);

		RelativeLayout.LayoutParams layoutParams;
        ViewGroup.LayoutParams params = adView.getLayoutParams();
		// Existing RelativeLayout params are reused so rules already on them stay; otherwise new
		// wrap-content params are made.
		if (params instanceof RelativeLayout.LayoutParams) {
			layoutParams = (RelativeLayout.LayoutParams)params;
		}
		else
		{
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (layoutRules != null)
		{
            for (int rule : layoutRules) {
                layoutParams.addRule(rule);
            }
		}
		adView.setLayoutParams(layoutParams);

		// The view is added invisible; no code in this class makes it visible.
		adView.setVisibility(View.INVISIBLE);
		unitView.attachTo(getView());

		AdUnitLogic adUnitLogic = new AdUnitLogic(adUnit, adUnitConfiguration.getId(), adUnitConfiguration.getShowRate(),
				adUnitConfiguration.getSoftTimeoutSeconds(), adUnitConfiguration.getSettingsName());

        mediator.add(adUnitLogic);
	}

    private View2 getView() {
        return this.rootView;
    }

	/**
	 * Registers an initializer that is run by the next call to {@link #initializeRegistered(Context)}.
	 */
	public static void registerInitializer(ContextInitializer initializer) {
		initializers.add(initializer);
	}
	
	/**
	 * Runs every queued initializer and then clears the list, so each one runs once per
	 * registration.
	 */
	public static synchronized void initializeRegistered(Context context) {
		for (ContextInitializer initializer : initializers) {
			initializer.initialize(context);
		}
		initializers.clear();
	}

	public static void registerAdViewMapping(Class adUnitClass, Class adViewClass) {
		AdUnitBase.registerAdViewMapping(adUnitClass, adViewClass);
	}

	/**
	 * Wraps the configuration iterator with a cancel flag that hasNext checks; nextConfiguration
	 * does not check the flag.
	 */
	private static class AdUnitIterator implements Iterator<AdUnitConfiguration> {

		@Override
		public AdUnitConfiguration next() {
			return nextConfiguration();
		}

		public AdUnitIterator(Iterable<? extends AdUnitConfiguration> adUnits) {
			configurations = adUnits.iterator();
			cancelled = false;
		}

		public void cancel() {
			cancelled = true;
		}

		@Override
		public boolean hasNext() {
			return !cancelled && configurations.hasNext();
		}


		public AdUnitConfiguration nextConfiguration() {
			return configurations.next();
		}

		@Override
		public void remove() {
		}


		private boolean cancelled;
		private Iterator<? extends AdUnitConfiguration> configurations;
	}
}
