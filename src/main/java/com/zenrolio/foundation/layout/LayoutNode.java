package com.zenrolio.foundation.layout;

/**
 * Layout node that is also a view with settable text.
 */
public interface LayoutNode extends Layout, PropertyView {
}
