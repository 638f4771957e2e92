/*
 * Storable that keeps the Clock passed to its constructor in a final field.
 */
package com.zenrolio.foundation.storage;

import com.zenrolio.foundation.time.Clock;

public class ProviderHolder
    implements Storable
{
    private final Clock clock;

    public ProviderHolder(final Clock clock)
    {
        this.clock = clock;
    }
}
