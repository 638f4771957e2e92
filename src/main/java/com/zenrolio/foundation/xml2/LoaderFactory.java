package com.zenrolio.foundation.xml2;

/**
 * Creates a loader for the given name.
 */
public interface LoaderFactory {
    NodeLoader createLoader(String str) throws AttributeException;
}
