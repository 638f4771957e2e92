/*
 * Leaf layout over a single view with a fixed width. A null name falls back to the view's name in
 * LayoutBase.
 */
package com.zenrolio.foundation.layout;

public class ContentLayout extends LayoutBase {

    public ContentLayout(View2 view) {
        this(view, null);
    }


    public ContentLayout(View2 view, String name) {
        super(view, name);
    }


    @Override
    public boolean isVariableWidth() {
        return false;
    }
}
