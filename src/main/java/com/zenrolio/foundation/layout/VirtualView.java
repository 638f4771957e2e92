/*
 * Has no on-screen presence: records bounds, name and visibility, and forwards child management,
 * bringToFront and getTag to the parent given to attachTo. Layouts use it as an intermediate
 * parent to group child layouts without a real view. It has no offset of its own, so its absolute
 * position is just its location, and remove always throws.
 */
package com.zenrolio.foundation.layout;

public class VirtualView implements View2 {

    private Point position = Point.ZERO;
    private Size size = Size.ZERO;
    private String text = "";
    private Visibility visibility = Visibility.VISIBLE;
    /**
     * Set only through attachTo; the forwarding methods below throw NullPointerException until it
     * is set.
     */
    private View2 parent;


    @Override
    public final void attachTo(View2 parent) {
        this.parent = parent;
    }


    @Override
    public final void addChild(View2 view) {
        parent.addChild(view);
    }


    @Override
    public final void removeChild(View2 view) {
        parent.removeChild(view);
    }


    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Cannot remove a virtual view.");
    }


    @Override
    public final void setBounds(Point location, Size size) {
        // Only stored; nothing is passed to the parent.
        position = location;
        this.size = size;
    }


    @Override
    public void bringToFront() {
        parent.bringToFront();

    }


    @Override
    public final Size getViewSize() {
        return size;
    }


    @Override
    public final Point getLocation() {
        return position;
    }


    @Override
    public final Point getAbsolutePosition() {
        // The parent's absolute position is not added.
        return getLocation();
    }


    @Override
    public final String getViewName() {
        return text;
    }


    @Override
    public final void setViewName(String value) {
        text = value;
    }


    @Override
    public final Object getTag() {
        return parent.getTag();
    }


    @Override
    public final void addChildWithBounds(View2 view, Point location, Size size) {
        parent.addChildWithBounds(view, location, size);
    }


    @Override
    public void setVisibility(Visibility visibility) {
        // Recorded only; neither the parent nor any child is told.
        this.visibility = visibility;
    }
}
