package com.zenrolio.foundation.xml2;

/**
 * Read access to one element's attributes and its relatives in the tree.
 */
public interface Attributes {
    String getAttribute(String str);

    Attributes getChild(String str) throws AttributeException;

    int getInt(String str, int i);

    Attributes getParent();

    String getRequiredAttribute(String str) throws AttributeException;

    String getTagName();

    boolean isEmpty() throws AttributeException;
}
