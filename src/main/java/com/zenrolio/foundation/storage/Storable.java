/*
 * Declares Storable, an empty interface that ProviderHolder implements.
 */
package com.zenrolio.foundation.storage;

public interface Storable
{
}
