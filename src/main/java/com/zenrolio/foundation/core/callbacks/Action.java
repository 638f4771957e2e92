/*
 * Callback run with no arguments and no result.
 */
package com.zenrolio.foundation.core.callbacks;

public interface Action {
    void execute();
}
