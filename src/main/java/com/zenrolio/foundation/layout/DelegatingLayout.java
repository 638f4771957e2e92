/*
 * Forwards every Layout call to an inner layout that a subclass supplies through setActualLayout.
 * getName, sizes, position, view and layout steps all come from that inner layout. Each forwarding
 * method dereferences it, so the subclass must set it before any of them is called.
 */
package com.zenrolio.foundation.layout;

public abstract class DelegatingLayout extends ParentHolder implements Layout {

    private Layout actualLayout;
    private final String name;


    protected DelegatingLayout() {
        this(null);
    }


    protected DelegatingLayout(String name) {
        this.name = name;

    }


    protected Layout getActualLayout() {
        return actualLayout;
    }


    /**
     * Later calls go to the new layout. Size, position or parent already set on the previous one
     * are not carried over.
     */
    protected void setActualLayout(Layout layout) {
        this.actualLayout = layout;
    }


    @Override
    public String getName() {
        return getActualLayout().getName();
    }


    @Override
    public Size getRequiredSize() {
        return getActualLayout().getRequiredSize();
    }


    @Override
    public Size getSize() {
        return getActualLayout().getSize();
    }


    @Override
    public void setSize(Size newSize) {
        getActualLayout().setSize(newSize);
    }


    @Override
    public Point getPosition() {
        return getActualLayout().getPosition();
    }


    @Override
    public void setPosition(Point value) {
        getActualLayout().setPosition(value);
    }


    @Override
    public View2 getView() {
        return getActualLayout().getView();
    }


    @Override
    public boolean isVariableWidth() {
        return getActualLayout().isVariableWidth();
    }


    @Override
    public void update() {
        getActualLayout().update();
    }


    @Override
    public void applyLayout(Point offset) {
        getActualLayout().applyLayout(offset);
    }


    @Override
    public void setParent(View2 parent) {
        getActualLayout().setParent(parent);
    }


    /**
     * Returns the LayoutBase.describe text built from this object's class and the inner layout's
     * name.
     */
    public String ToString() {
        return LayoutBase.describe(this);
    }


    @Override
    public Layout scaleXY(float width, float height) {

        // Goes through setSize so the resize reaches the inner layout, but returns this wrapper
        // rather than the inner layout.
        setSize(new Size(width, height));
        return this;

    }

}
