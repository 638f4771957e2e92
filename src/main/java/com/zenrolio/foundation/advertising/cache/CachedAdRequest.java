package com.zenrolio.foundation.advertising.cache;

import android.app.Activity;

import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.advertising.provider.SimpleAdUnitListener;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

import delegates.Action;

/**
 * Wraps a CacheableAdRequest so its result can outlive the adapter that asked for it and be handed
 * to a later adapter through attach().
 */
public class CachedAdRequest implements AdRequest2 {
    private static final Logger log = LoggerFactory.createLogger("CachedAdRequest");

    private final long startNanos;
	private final Activity activity;
	private final String requestKey;
    private final String label;
    
	private Action pendingReceive;
	private boolean started;
	private boolean completed;
	private AdRequestListener listener;
	private final CacheableAdRequest adRequest;
	private IAdProviderStatus providerStatus;
    


	public CachedAdRequest(Activity activity, String label, String requestKey, 
    		CacheableAdRequest adRequest) {
        this.activity = activity;
		this.requestKey = requestKey;
        this.label = label;	
		this.adRequest = adRequest;
        
        // Measured with nanoTime so the elapsed time is unaffected by wall-clock changes.
        this.startNanos = System.nanoTime();


        // Result callbacks are ignored once completed, so only the first receive or failure takes
        // effect.
        adRequest.addListener(new SimpleAdUnitListener()
        {
        	@Override
        	public void onAdClicked()
        	{
	    		handleAdClicked();
        	}

			@Override
            public void onReceivedAd() {
                // Ignore results arriving after completion:
                if (!completed) {
            		handleReceived();
                    
                } else {
                    log.info("Ignoring onReceivedAd for '" + getLabel() + "' because it is already completed.");
                }                
            }

            @Override
            public void onFailedToReceiveAd(String errorResponse) {
                // Ignore results arriving after completion:
                if (!completed) {
                	handleFailure(errorResponse);
                    
                } else {
                    log.info("Ignoring onFailedToReceiveAd for '" + getLabel() + "' because it is already completed.");
                }                
            }
            
	        @Override
            public void onUpdateMediatedProviderStatus(Class mediatedAdType, String providerKey, String status) {
                // Status updates are dropped while no provider status is attached.
                setStatus(status);    
		    }
        });
    }
	
	private void handleAdClicked() {
		if (hasListener()) {
			listener.onAdClicked();
		}		
	}


	private void handleFailure(String errorResponse) {
		// A failure completes the request at once, whether or not a listener is attached.
		completed = true;
		
		setStatus(errorResponse);
		
		if (hasListener()) {
			listener.onFailedToReceiveAd();
		}
	}


	/**
	 * With no listener, the ad is held in pendingReceive and the request stays incomplete until
	 * attach() delivers it.
	 */
	private void handleReceived() {
		if (hasListener()) {
			setStatus("Received Ad");
		    adRequest.handleReceivedAd(listener);
			completed = true;
		} else {
			setStatus("Received Ad (pending)");
			pendingReceive = new Action() {
				@Override
				public void invoke() {
					// The listener is read when invoke runs, so it is the one set by the attach()
					// that triggers this callback.
					completed = true;
					setStatus("Received Ad (delayed)");
				    adRequest.handleReceivedAd(listener);
				}
			};
		}
	}


	private void setStatus(String status) {
		if (providerStatus != null) {
	        providerStatus.setCurrentStatus(status);
		}
	}


	public String getLabel() {
        return label;
    }
	
	public String getRequestKey() {
		return requestKey;
	}    

    @Override
	public Activity getActivity() {
		return activity;
	}    
    
    /**
     * Attaches the adapter to this request, setting the listener and provider
     * status to the provided objects and delivering a pending received ad, if any.
     * 
     * See: onSoftTimeout()
     */
    @Override
    public void attach(AdRequestListener listener, IAdProviderStatus providerStatus) {
        // Replaces any earlier listener; the earlier one gets no further callbacks.
        this.listener = listener;
        this.providerStatus = providerStatus;

		// If there's a pending receive, trigger it now:
        if (pendingReceive != null) {
            // pendingReceive is never cleared, so every later attach() delivers the same ad again.
            pendingReceive.invoke();
        }
    }    
    
	/**
     * Signals that the request should clean up its listener, but continue to 
     * run in the background for possible future caching.  
     * 
     * Will call release() on the object if the ad request has completed.
     */
    @Override
    public void onSoftTimeout() {
        // The listener is told of failure only while the request is still running, and only once,
        // because the listener is then cleared.
        if (!completed && listener != null) {
        	setStatus("Soft timeout.");        	
            listener.onFailedToReceiveAd();
        }
        
        listener = null; 
        
        // An incomplete request stays cached so a later loadAd can pick up its result.
        if (completed) {
        	release();
        }
    }
    
    /**
     * Starts the request if it hasn't yet been started.
     */
    @Override
    public void start() {
    	if (!started) {
    		started = true;
    		
    		adRequest.start();
    	}
    }
    
    
    private int elapsedSeconds() {
        // Whole seconds, truncated: 2.9 s of elapsed time gives 2.
        return (int)((System.nanoTime() - startNanos) / 1000 / 1000 / 1000);
    }    

    @Override
	public boolean isCompleted() {
    	return completed;
    }
    
    @Override
	public boolean isStarted() {
    	return started;
    }
    
    
    private boolean hasListener() {
        return listener != null;
    }


	/**
     * Frees the resources for this request.
     */
    public void release() {
    	// Removes itself from the cache before destroying, so the cache never hands out a
    	// destroyed request.
    	AdRequestCache.removeRequest(this);    	
        this.adRequest.destroy();
    }

	/**
	 * Returns true if the ad request has taken longer than the passed timeout, 
	 * false otherwise.
	 */
	public boolean isTimedOut(int hardTimeoutSeconds) {
		
		// Strictly greater: with a 30 s timeout the request is still valid at 30 s elapsed and
		// times out at 31 s.
		return elapsedSeconds() > hardTimeoutSeconds
				&&
				// A received ad that is waiting for a listener never times out:
	           pendingReceive == null;
	}
}
