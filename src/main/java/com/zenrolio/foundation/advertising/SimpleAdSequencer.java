/*
 * Cycles ads through two timed states that the mediator's events drive. startAds and
 * showCurrentAdAction allow display, record the start time and schedule prepareNextAdAction after
 * the display time. prepareNextAdAction blocks display, asks the mediator for the next ad and
 * moves straight back to showing. handleShowAd shows an ad only when none is on screen, display is
 * allowed and an ad is ready, so the AdReady and AdDisplayed handlers and both actions share those
 * flags.
 */
package com.zenrolio.foundation.advertising;

import events.EventArgs;
import delegates.EventHandler;

import com.zenrolio.foundation.advertising.mediation.AdUnitMediator;
import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.mediation.IAdUnitMediator;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.core.observers.ItemObserver;

public class SimpleAdSequencer extends BaseAdSequencer 
{    
    private static final Logger log = LoggerFactory.createLogger("SimpleAdSequencer");
	
    private static final int PREPARE_NEXT_AD_MILLIS = 0;

	private final StateAction showCurrentAdAction; 
    private final StateAction prepareNextAdAction;
    
    private final int adDisplayTimeMillis;

	private boolean isDisplayingAd;
	private long adShownTimeMillis;
	private boolean canDisplayAd;
    private boolean isAdReady;

	public SimpleAdSequencer(IAdUnitMediator adUnitMediator, int adDisplayTimeSeconds, ItemObserver executionContext, IAdDiagnostics adDiagnostics)
	{
	    super(executionContext, log, adDiagnostics, adUnitMediator);
	    
	    adDisplayTimeMillis = adDisplayTimeSeconds * 1000;
	    
	    this.adUnitMediator.getAdReady().add(new EventHandler<EventArgs>()
        {
            @Override
            public void invoke(Object sender, EventArgs eventArgs)
            {
                log.info("Ad is ready.");
                isAdReady = true;
                handleShowAd();
            }
        });

        this.adUnitMediator.getAdDisplayed().add(new EventHandler<IAdUnitLogic>()
        {
            @Override
            public void invoke(Object sender, IAdUnitLogic provider)
			{				
				// Set the state
				isDisplayingAd = true;
				isAdReady = false;

				// Determine how long the ad should stay visible
				final int providerDisplayTimeMillis = provider.getDisplayTimeSeconds() * 1000;

				// A provider time of zero or less falls back to the sequencer's own time, so a
				// provider value of 15 seconds gives 15000 ms.
				final int adDisplayTime = providerDisplayTimeMillis > 0 ? providerDisplayTimeMillis : SimpleAdSequencer.this.adDisplayTimeMillis;
				
				// Measured from when startAds or showCurrentAdAction set adShownTimeMillis: with a
				// 30000 ms display time and 25000 ms elapsed, 5000 ms remain.
				final long elapsedVisibleTime = getCurrentTimeMillis() - adShownTimeMillis;
				final int remainingVisibleTime = (int)(adDisplayTime - elapsedVisibleTime);
				
				//Update to the next state, according to given time
				final int minimumDisplayTime = AdUnitMediator.getMinimumDisplayTime(adDisplayTime);
	
	            // If less than the minimum remains, the next preparation waits the minimum display
	            // time instead. Otherwise only startup ads reschedule it, to the remaining time
	            // clamped at zero, and other ads keep the timer already set.
	            if (remainingVisibleTime < minimumDisplayTime)
				{
	            	final int delay = Math.max(PREPARE_NEXT_AD_MILLIS + minimumDisplayTime, 0);
					moveNextState(prepareNextAdAction, delay);
				}
				else if (provider.showDuringStartup())
				{
				    final int delay = remainingVisibleTime > 0 ? remainingVisibleTime : 0;
					moveNextState(prepareNextAdAction, delay);
				}
			}			
		});	

        prepareNextAdAction = new StateAction("Prepare next ad")
		{
			@Override
			public void invoke()
			{
				// Clearing canDisplayAd stops handleShowAd from showing the ad being prepared
				// until showCurrentAdAction runs.
				isDisplayingAd = false;	
				canDisplayAd = false;
				adUnitMediator.prepareNextAd();
				moveNextState(showCurrentAdAction, 0);
			}
		};
		
		showCurrentAdAction = new StateAction("Show current ad")
		{
			@Override
			public void invoke() 
			{
				canDisplayAd = true;
				adShownTimeMillis = getCurrentTimeMillis();
				
				// Schedules the next rotation one display period from now, then shows at once if
				// an ad became ready earlier.
				moveNextState(prepareNextAdAction, adDisplayTimeMillis + PREPARE_NEXT_AD_MILLIS);

				handleShowAd();
			}			
		};		
	}

    @Override
    public void resumeAds() {
        super.resumeAds();
        // Starts the cycle when it is not active yet, or when an ad is already waiting.
        if (!isActive() || isAdReady) {
            startAds();
        }
    }

	private void handleShowAd() 
	{
		if (!isDisplayingAd && canDisplayAd && isAdReady)
		{
			adUnitMediator.showPreparedAd();
		}
	}
	
    /**
     * Like showCurrentAdAction, but it prepares the first ad instead of showing one; the show
     * follows when AdReady fires.
     */
    private void startAds()
    {
		canDisplayAd = true;
		adShownTimeMillis = getCurrentTimeMillis();
		
		adUnitMediator.prepareNextAd();
		moveNextState(prepareNextAdAction, adDisplayTimeMillis + PREPARE_NEXT_AD_MILLIS);
	}
}
