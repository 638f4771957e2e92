/*
 * Contract for layout nodes: a size and a position relative to the parent, the view they drive,
 * and the steps that place it. Callers set the size first, then call applyLayout with the parent's
 * absolute offset.
 */
package com.zenrolio.foundation.layout;

public interface Layout {

    public abstract String getName();

    public abstract Size getRequiredSize();

    public abstract Size getSize();

    public abstract void setSize(Size newSize);

    public abstract Point getPosition();

    public abstract void setPosition(Point value);

    public abstract View2 getView();

    public abstract boolean isVariableWidth();

    public abstract void update();

    public abstract void applyLayout(Point offset);

    public abstract void setParent(View2 parent);

    public abstract Layout scaleXY(float width, float height);
}
