package com.zenrolio.foundation.layout.support;

/**
 * Marks a special size value; instances are compared by identity.
 */
public interface SizeSpec {
}
