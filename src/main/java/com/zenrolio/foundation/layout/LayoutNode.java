package com.zenrolio.foundation.layout;

/**
 * Layout node that is also a view and can report named properties.
 */
public interface LayoutNode extends Layout, PropertyView {

}
