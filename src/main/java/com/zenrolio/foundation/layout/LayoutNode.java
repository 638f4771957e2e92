package com.zenrolio.foundation.layout;

/**
 * Layout node that is also a view and can report named properties.
 */
public interface LayoutNode extends Layout, PropertyView {
    /** The text of a text node; hasProperty is its setter. */
    default void setText(String text) {
        hasProperty(text);
    }
}
