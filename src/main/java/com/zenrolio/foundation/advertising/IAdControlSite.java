package com.zenrolio.foundation.advertising;

/**
 * The place an ad host is installed; it forwards the sequencer calls to that host.
 */
public interface IAdControlSite extends IAdHost {
	/**
	 * Sets the host that the inherited calls are forwarded to.
	 */
	void setAdHost(IAdHost adHost);
}
