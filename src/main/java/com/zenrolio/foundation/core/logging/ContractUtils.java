/*
 * Throws NullPointerException with a fixed message when the value is null, otherwise does nothing.
 */
package com.zenrolio.foundation.core.logging;

public class ContractUtils {

    public static void requireNotNull(Object requiredParameter) {
        if (requiredParameter == null) {
            throw new NullPointerException("Contract requires not NULL failed.");
        }
    }
}
