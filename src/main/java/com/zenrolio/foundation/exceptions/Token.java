/*
 * Declares Token, an empty interface with no methods or constants.
 */
package com.zenrolio.foundation.exceptions;

public interface Token
{
}
