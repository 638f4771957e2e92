/*
 * Platform view contract used by layouts. It covers bounds, visibility, naming, attaching to a
 * parent, managing children, and reporting the location relative to the parent and the absolute
 * position. getViewSize supplies a layout's initial size.
 */
package com.zenrolio.foundation.layout;

public interface View2 {

    public abstract void bringToFront();

    public abstract void attachTo(View2 parent);

    public abstract void addChildWithBounds(View2 view, Point location, Size size);

    public abstract void setBounds(Point location, Size size);

    public abstract void setVisibility(Visibility visibility);

    public abstract void setViewName(String name);

    public abstract Point getLocation();

    public abstract void addChild(View2 view);

    public abstract Point getAbsolutePosition();

    public abstract void removeChild(View2 view);

    public abstract String getViewName();

    public abstract Object getTag();

    public abstract void remove();
    
    public abstract Size getViewSize();

}
