package com.zenrolio.foundation.xml2;

/**
 * Loads a node and returns its attributes, and may throw AttributeException.
 */
public interface NodeLoader {
    Attributes load() throws AttributeException;
}
