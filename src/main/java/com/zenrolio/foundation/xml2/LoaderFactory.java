package com.zenrolio.foundation.xml2;

/**
 * Creates a loader over the given XML text.
 */
public interface LoaderFactory {
    NodeLoader createLoader(String text) throws AttributeException;
}
