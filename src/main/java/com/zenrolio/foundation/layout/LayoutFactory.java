package com.zenrolio.foundation.layout;

/**
 * Creates views and layout nodes, and attaches views with a fill.
 */
public interface LayoutFactory {

    public abstract LayoutView createView(boolean wrapContent);

    public abstract LayoutNode createLayout(StringFill orientation,
            Fill fill, String name);

    public abstract void attachView(View2 view, Fill fill);

}
