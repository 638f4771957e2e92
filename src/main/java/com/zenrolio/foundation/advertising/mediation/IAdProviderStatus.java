/*
 * Lets an ad provider report its current status as plain text.
 */
package com.zenrolio.foundation.advertising.mediation;

public interface IAdProviderStatus {

    void setCurrentStatus(String status);
}
