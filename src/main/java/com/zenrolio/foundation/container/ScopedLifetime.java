package com.zenrolio.foundation.container;

import com.zenrolio.foundation.core.callbacks.Action;

/**
 * Interface for managing container lifetime.
 */

public interface ScopedLifetime
        extends Action {
}
