package com.zenrolio.foundation.layout;

/**
 * View abstraction used by layouts; locations are in the parent's coordinates.
 */
public interface View2 {

    public abstract void clearChildren();

    public abstract void addChild(View2 view);

    public abstract void addChildWithBounds(View2 view, Point location, Size size);

    public abstract void setBounds(Point location, Size size);

    public abstract void setVisibility(Visibility item);

    public abstract void setName(String name);

    public abstract Point getLocation();

    public abstract void removeChild(View2 view);

    /**
     * Position in absolute coordinates, used as the origin for laying out children.
     */
    public abstract Point getAbsolutePosition();

    public abstract void insertChild(View2 view);

    public abstract String getName2();

    public abstract Object getTag();

    public abstract void remove();
    
    public abstract Size getSize2();

}
