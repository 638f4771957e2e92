/*
 * Base for ad units that wrap a native view in an AdContainerView; subclasses supply the request,
 * the teardown and the configuration class. Events from the given listener adapter are relayed
 * through a forwarder that lets only the first received or failed outcome through until requestAd
 * resets it. A static map from view class to provider class, filled by registerAdViewMapping, lets
 * findMediatedAdType search the native view tree to detect which provider drew the ad.
 */
package com.zenrolio.foundation.advertising.view;

import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.ads.view.AdContainerView;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.layout.View2;
import com.zenrolio.foundation.layout.Visibility;
import com.google.j2objc.annotations.Weak;

import java.util.HashMap;
import java.util.Map;

public abstract class AdUnitBase implements IAdUnit {
    @Weak
    private final AdUnitListenerForwarder adUnitListenerForwarder;
    private final AdContainerView adView;
    private final Logger log;
    private final View nativeAdView;
    /**
     * Monotonic milliseconds from getCurrentTimeMillis, set by updateHeartbeat; it stays 0 until
     * the first requestAd.
     */
    private long lastHeartbeatTimeMillis;
    
    /**
     * Shared by every unit and created lazily by getAdViewMap; maps a view class to its provider
     * class.
     */
    private static Map adViewMap;
    
    protected AdUnitBase(final View view, AdUnitListenerAdapterBase listener, Logger log) {
        this.log = log;        
        this.nativeAdView = view; 
        this.adView = new AdContainerView(nativeAdView);        
        this.adUnitListenerForwarder = new AdUnitListenerForwarder(listener);
    }

    protected abstract void destroyAdView();

    public View2 getView() {
        return this.adView;
    }
    
	public boolean isVisible()
	{
		return this.nativeAdView.getVisibility() == View.VISIBLE;
	}    

    /**
     * Null here, so getDisplayTimeSeconds and getProviderName fall back to their defaults unless a
     * subclass overrides this.
     */
    public Class getMediatedAdType() {
        return null;
    }

    public void addListener(IAdUnitListener listener) {
        this.adUnitListenerForwarder.addListener(listener);
    }

    public void simulateAdFailure(String errorMessage) {
        this.adUnitListenerForwarder.simulateAdFailure(errorMessage);
    }

    /**
     * The mediated provider's display time wins; only without one is the unit's own configuration
     * class used.
     */
    public int getDisplayTimeSeconds() {
        Class adType = this.getMediatedAdType();
        if (adType != null) {
            return AdUnitConfiguration.getProviderRequiredDisplayTimeSeconds(adType);
        }
        return AdUnitConfiguration.getProviderRequiredDisplayTimeSeconds(this.getConfigurationClassType());
    }

    /**
     * The result is cast to int, so a gap beyond about 24.8 days wraps; e.g. a heartbeat at 10000
     * ms read at 12500 ms gives 2500.
     */
    public int getTimeSinceLastHeartbeatMilliseconds() {
        return (int)(getCurrentTimeMillis() - this.lastHeartbeatTimeMillis);
    }

    /**
     * Completion is reset first so the new request's result isn't dropped as already completed,
     * and the heartbeat is stamped before the subclass starts loading.
     */
    public void requestAd() {
        this.adUnitListenerForwarder.resetCompletion();
        this.updateHeartbeat();
        this.internalRequestAd();
    }

    public void abortAdRequest() {
    }

    public void hideAd(boolean animate) {
        this.adView.setVisibility(Visibility.INVISIBLE);
    }

    /**
     * Focus is stripped from the whole native tree before the container becomes visible.
     */
    public void showAd() {
        AdViewHelper.disableFocus(this.nativeAdView);
        this.adView.setVisibility(Visibility.VISIBLE);
    }

    /**
     * Final, so subclasses clean up only through destroyAdView, which runs after the forwarder's
     * listener is removed.
     */
    public final void destroy() {
        this.adUnitListenerForwarder.removeListener();
        this.destroyAdView();
    }

    public void pause() {
    }

    public void resume() {
    }    

	public boolean showDuringStartup()
	{
		return false;
	}
    
    /**
     * Depth-first search over the children in index order; the first child subtree that yields a
     * match decides the result.
     */
    private static Class recurseFindChildViewClass(ViewGroup parent, Map viewMap) {
        for(int i = 0; i < parent.getChildCount(); ++i) {
            Class mappedClass = recurseFindViewClass(parent.getChildAt(i), viewMap);
            if (mappedClass != null) {
                return mappedClass;
            }
        }

        return null;
    }

    /**
     * Looks up the view's exact runtime class, not its superclasses, and descends into a group
     * only when the group's own class has no mapping.
     */
    private static Class recurseFindViewClass(View view, Map viewMap) {
        Class mappedClass = (Class)viewMap.get(view.getClass());
        return mappedClass == null && view instanceof ViewGroup ? recurseFindChildViewClass((ViewGroup)view, viewMap) : mappedClass;
    }
    
    /**
     * Starts at the children, so the native view's own class is never checked; a native view that
     * is not a group gives null.
     */
    protected Class findMediatedAdType() {
        if (nativeAdView instanceof ViewGroup) {
            return recurseFindChildViewClass((ViewGroup)nativeAdView, getAdViewMap());
        }
        return null;
    }
    
    /**
     * Unlike the overload above, this checks the given view itself before its children.
     */
    protected Class findMediatedAdType(View view) {
        return view == null ? null : recurseFindViewClass(view, getAdViewMap());
    }

    private static Map getAdViewMap() {
        
        if (adViewMap == null)
        { 
            adViewMap = new HashMap();
        }
        
        return adViewMap;
    }
    
    /**
     * The map is keyed by the view class, so the arguments go in reversed: adView is the key and
     * provider is the value.
     */
    public static void registerAdViewMapping(Class provider, Class adView) {
        getAdViewMap().put(adView, provider);
    }    

	/**
	 * Derived from nanoTime, so it is monotonic and unaffected by wall-clock changes, but it is
	 * not epoch time.
	 */
	protected static long getCurrentTimeMillis() {
        return System.nanoTime() / 1000 / 1000;
    }
	
	protected abstract void internalRequestAd();

    protected abstract Class getConfigurationClassType();

    protected void updateHeartbeat() {
        this.lastHeartbeatTimeMillis = getCurrentTimeMillis();
    }
    
    /**
     * Used only in log lines; "Unknown" when no mediated type is reported.
     */
    private String getProviderName() {
        Class adType = getMediatedAdType();
        return adType != null ? AdUnitConfiguration.getProviderName(adType) : "Unknown";
    }
    
    /**
     * Gate between the listener adapter and this forwarder's own listeners; completed is shared by
     * the receive and failure paths.
     */
    private class AdUnitListenerForwarder extends AdUnitListenerAdapterBase {
    	private boolean completed;
    	
    	public AdUnitListenerForwarder(AdUnitListenerAdapterBase listenerAdapter) {
            listenerAdapter.addListener(new IAdUnitListener() {

                // The first receive is forwarded, then the gate closes; any later receive or
                // failure is logged and dropped until resetCompletion.
                public void onReceivedAd() {
                    if (!completed) {
                    	AdUnitListenerForwarder.this.onReceivedAd();
                    	completed = true;
                    } else {
                        log.info("Ignoring onReceivedAd for '" + getProviderName() + "' because it is already completed.");
                    }
                }

                // A failure that arrives after a success, or a second failure, is dropped the same
                // way.
                public void onFailedToReceiveAd(String errorMessage) {
                    if (!completed) {
                    	AdUnitListenerForwarder.this.onFailedToReceiveAd(errorMessage);
                    	completed = true;
                    } else {
                        log.info("Ignoring onFailedToReceiveAd for '" + getProviderName() + "' because it is already completed.");
                    }
                }

                // Clicks, expand, collapse, leave and status updates are not gated and pass
                // through on every call.
                public void onAdClicked() {
                	AdUnitListenerForwarder.this.onAdClicked();
                }

                public void onAdExpanded() {
                	AdUnitListenerForwarder.this.onAdExpanded();
                }

                public void onAdCollapsed() {
                	AdUnitListenerForwarder.this.onAdCollapsed();
                }

                public void onLeaveApplication() {
                	AdUnitListenerForwarder.this.onLeaveApplication();
                }

                public void onUpdateMediatedProviderStatus(Class mediatedAdType, String providerKey, String status) {
                	AdUnitListenerForwarder.this.onUpdateMediatedProviderStatus(mediatedAdType, providerKey, status);

                }

            });
        }

    	/**
    	 * Called by requestAd before each new request.
    	 */
    	public void resetCompletion() {
    		completed = false;
    	}
    }
}
