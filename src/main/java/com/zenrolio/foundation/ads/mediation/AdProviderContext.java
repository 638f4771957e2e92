/*
 * Gives an ad provider what it needs to decide whether to run and how: targeting info, the space
 * available in dp and a status sink. skipProvider takes the caller's logger.
 */
package com.zenrolio.foundation.ads.mediation;

import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.layout.Size;

public interface AdProviderContext {

	boolean skipProvider(Logger log);
	IUserTargetingInformation getUserTargetingInformation();
	Size getAvailableSpaceDp();
	IAdProviderStatus getAdProviderStatus();
}
