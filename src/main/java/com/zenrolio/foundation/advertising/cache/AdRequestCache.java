package com.zenrolio.foundation.advertising.cache;

import android.app.Activity;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Caches in-progress ad requests per activity, keyed by label and request key.
 */
public class AdRequestCache {
    /**
     * The log tag differs from the class name, so log lines from this class carry the name
     * "AdMediatorCache".
     */
    private static final Logger log = LoggerFactory.createLogger("AdMediatorCache");


    /**
     * A list of requests that are pending, either awaiting more mediation, or
     * by the real ad source.
     */
    private final List<CachedAdRequest> requests = new ArrayList<CachedAdRequest>();

	/**
	 * A list of keys that have been blocked from making further requests.
	 */
	private final List<String> blockedKeys = new ArrayList<String>();	
    
    
    ////////////////////////////////////////////////////////////////////////////
    /// Static Methods and Members:
    
    /**
     * A mapping from activity to its cached requests.  Weakly keyed, so an entry
     * goes away once its activity is no longer referenced.
     */
    private static WeakHashMap<Activity, AdRequestCache> cacheByActivity = new WeakHashMap<Activity, AdRequestCache>();
    
    
    /**
     * Removes the given request from the cache for the request's activity.
     */
    public static void removeRequest(AdRequest2 request) {
    	// Does nothing if the activity has no cache, for example after releaseActivity removed it.
    	AdRequestCache mediatorCache = cacheByActivity.get(request.getActivity());
    	if (mediatorCache != null) {
    		mediatorCache.removeCachedRequest(request);
    	}    	
    }
    

    
    /**
     * Returns null when the activity has no cache or no live request matches; a completed or
     * timed-out match is released and also yields null.
     */
    public static AdRequest2 getCachedRequest(Activity activity, String label, String requestKey, int hardTimeoutSeconds) {
        AdRequestCache mediatorCache = cacheByActivity.get(activity);
        if (mediatorCache == null) {
            return null;
        }

        return mediatorCache.findCachedRequest(label, requestKey, hardTimeoutSeconds);
    }


    /**
     * Releases the given activity from consideration for caching.  Any
     * in-progress requests will be canceled.
     * 
     * @param activity The activity to release.
     */
    public static void releaseActivity(Activity activity) {
        // Cancel any in-progress requests and remove the cache from the 
        // activity's mapping:
        AdRequestCache mediatorCache = cacheByActivity.get(activity);
        // cancelAll runs before the map entry is removed, because each release() looks the cache
        // up again through the request's activity to remove itself.
        if (mediatorCache != null) {
        	mediatorCache.cancelAll();
            cacheByActivity.remove(activity);
        }
    }
    

    /**
     * Finds a cached ad request for the given label and request key.  Completed
     * and timed out requests are released and not returned.
     */
    private AdRequest2 findCachedRequest(String label, String requestKey, int hardTimeoutSeconds) {
        // Only the first request matching both label and request key is considered, because
        // createRequest does not prevent duplicates.
        CachedAdRequest cachedRequest = null;
        // Look for a cached request:
        for (CachedAdRequest request : requests) {
            // Assumes each cached request has a non-null label and key; a null one would throw
            // here.
            if (request.getLabel().equals(label) && request.getRequestKey().equals(requestKey)) {
                cachedRequest = request;
                break;
            }
        }
        
        if (cachedRequest != null) {
        	// Consider time-out:
        	if (cachedRequest.isCompleted()) {
        		// Respect the requests completion state:
                log.info("Removing completed request from cache for '%s'", cachedRequest.getLabel());
                
                // release() removes this entry from the requests list, so the loop above must have
                // ended before this call.
                cachedRequest.release();
                
                cachedRequest = null;
                
        	} else if (cachedRequest.isTimedOut(hardTimeoutSeconds)) {
                log.info("Removing timed out request from cache for '%s'", cachedRequest.getLabel());
                
                // Release all resources for this request:
            	cachedRequest.release();
            	
            	// There's no longer a cached request:
	            cachedRequest = null;
	            
			} else {
				// Return this cached request:
	            log.info("Returning cached request for '%s'", cachedRequest.getLabel());
			}
        }

        return cachedRequest;
    }   
    
    /**
     * Removes a cached request that's no longer needed in the cache for the
     * given activity.
     */
    private void removeCachedRequest(AdRequest2 request) {
    	// The cast only succeeds for requests created by createRequest; any other AdRequest2
    	// implementation throws ClassCastException.
    	requests.remove((CachedAdRequest)request);
    }

   
    /**
     * Creates a new ad request, registers it in the cache, and
     * returns it.
     * 
     * @param activity The android activity that is being shown.
     */
    public static AdRequest2 createRequest(Activity activity, String label,
    		String requestKey,
    		CacheableAdRequest adRequest) {
        // The new request is always registered, even if a request with the same label and key is
        // already cached.
        CachedAdRequest cachedRequest = new CachedAdRequest(
        		activity, label, requestKey, adRequest);

        AdRequestCache mediatorCache = getOrCreateCache(activity);
        mediatorCache.addRequest(cachedRequest);
        
        return cachedRequest;
    }
    
    
    /**
     * Creates the per-activity cache lazily, so blocked-key calls also create an entry for the
     * activity.
     */
    private static AdRequestCache getOrCreateCache(Activity activity) {
    	AdRequestCache mediatorCache = cacheByActivity.get(activity);
        if (mediatorCache == null) {
        	mediatorCache = new AdRequestCache();
        	
        	cacheByActivity.put(activity, mediatorCache);
        }
        
		return mediatorCache;
	}        

    private void addRequest(CachedAdRequest cachedRequest) {
    	requests.add(cachedRequest);
	}
    
	/**
     * Cancels and frees the resources for any requests currently in this cache.
     */
    private void cancelAll() {
        // Iterate over a copy, since release() removes the request from this list:
        for (CachedAdRequest request : new ArrayList<CachedAdRequest>(requests)) {
            // release() also destroys the underlying ad request, so cancelling means the request
            // is destroyed, not only dropped from the list.
            request.release();
        }
    }
    
    /**
     * Returns true if the key is blocked, false otherwise.
     */
    public static boolean isKeyBlocked(Activity activity, String key) {
    	// Creates a cache for the activity even when only querying, so this call never returns a
    	// false caused by a missing entry.
    	AdRequestCache mediatorCache = getOrCreateCache(activity); 
    	
		return mediatorCache.containsKey(key);
	}
    
    private boolean containsKey(String key) {
		return blockedKeys.contains(key);
	}    

    /**
     * Adds the key to the blocked keys of the given activity.
     */
    public static void blockKey(Activity activity, String key) {
    	AdRequestCache mediatorCache = getOrCreateCache(activity); 
    	
		mediatorCache.addBlockedKey(key);
	}
    
    
    private void addBlockedKey(String key) {
		// Duplicates are allowed; the list is never cleared, so a key stays blocked until the
		// activity's cache is released.
		blockedKeys.add(key);
	}


}
