/*
 * Empty interface with no members.
 */
package com.zenrolio.foundation.tracking;

public interface TrackingOptions {

}
