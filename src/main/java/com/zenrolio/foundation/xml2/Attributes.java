package com.zenrolio.foundation.xml2;

/**
 * Read access to one element's attributes and its relatives in the tree.
 */
public interface Attributes {
    String getAttribute(String name);

    Attributes getChildren(String tagName) throws AttributeException;

    int getInt(String name, int defaultValue);

    Attributes getChildren();

    String getRequiredAttribute(String name) throws AttributeException;

    String getTagName();

    /**
     * Moves to the next child element; returns false once there is none.
     */
    boolean moveToNextChild() throws AttributeException;
}
