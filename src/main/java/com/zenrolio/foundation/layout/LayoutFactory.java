/*
 * Creates platform views and text layout nodes from fills and text, and attaches a view with a
 * background fill.
 */
package com.zenrolio.foundation.layout;

public interface LayoutFactory {

    public abstract LayoutView createView(boolean opaque);

    public abstract LayoutNode createLayout(StringFill font,
            Fill textColor, String text);

    public abstract void attachView(View2 view, Fill fill);

}
