package com.zenrolio.foundation.layout;

/**
 * A measurable, positionable node that places its view within a parent view.
 */
public interface Layout {

    public abstract String getName();

    public abstract Size getRequiredSize();

    public abstract Size getSize();

    public abstract void setSize(Size newSize);

    public abstract Point getPosition();

    public abstract void setPosition(Point value);

    public abstract View2 getView();

    public abstract boolean getIsVariableWidth();

    public abstract void Update();

    /**
     * The offset is the parent's absolute position; the layout adds its own position to it.
     */
    public abstract void ApplyLayout(Point offset);

    public abstract void SetParent(View2 parent);

    public abstract Layout ScaleXY(float width, float height);
}
