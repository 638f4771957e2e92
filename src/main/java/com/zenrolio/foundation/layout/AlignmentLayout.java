/*
 * Wraps another layout and places it inside the wrapper's box according to one Alignment value
 * each time the size is set. setSize hands the full size to the inner layout. It then reads back
 * the size the inner layout settled on and picks a start, centre or end offset for each axis to
 * set the inner layout's position. The wrapper keeps its own size and position plus a virtual view
 * that becomes the inner layout's parent. applyLayout therefore places that view first and then
 * lays out the inner layout relative to the view's absolute position.
 */
package com.zenrolio.foundation.layout;

public class AlignmentLayout extends ParentHolder implements Layout {

    /**
     * Gives the offset along one axis from the outer and the inner length.
     */
    private interface OffsetFunction {
        public float offset(float outer, float inner);
    }


    /**
     * Keeps the inner box at the start (left or top) of the axis.
     */
    static final OffsetFunction NO_OFFSET = new OffsetFunction() {
        @Override
        public float offset(float outer, float inner) {
            return 0;
        }
    };


    /**
     * Centres the inner box: outer 100 and inner 40 give 30. The result is negative when the inner
     * box is larger.
     */
    static final OffsetFunction CENTER_OFFSET = new OffsetFunction() {
        @Override
        public float offset(float outer, float inner) {
            return (outer - inner) / 2;
        }
    };


    /**
     * Pushes the inner box to the far edge: outer 100 and inner 40 give 60.
     */
    static final OffsetFunction END_OFFSET = new OffsetFunction() {
        @Override
        public float offset(float outer, float inner) {
            return outer - inner;
        }
    };

    private final Layout inner;
    private final Alignment alignment;
    private final View2 view;
    private Size size = Size.ZERO;
    private Point position = Point.ZERO;


    public AlignmentLayout(Layout inner, Alignment alignment) {

        this.inner = inner;
        this.alignment = alignment;
        view = new VirtualView();
        // Starts from the inner layout's current size, so getSize and getRequiredSize report it
        // before any setSize call.
        size = this.inner.getSize();
    }


    @Override
    public String getName() {
        return "alignment for " + inner.getName();
    }


    @Override
    public Size getRequiredSize() {
        return size;
    }


    @Override
    public Size getSize() {
        return size;
    }


    @Override
    public void setSize(Size newSize) {
        // The inner layout is asked for the full box first. The offsets below use the size it
        // actually settles on, which differs when its computeSize adjusts the value.
        inner.setSize(newSize);

        size = newSize;

        OffsetFunction xOffset = NO_OFFSET;
        OffsetFunction yOffset = NO_OFFSET;
        // The row picks yOffset and the column picks xOffset. Example: BottomCenter on a 200x100
        // box, with an inner layout that settles on 50x20, gives x 75 and y 80.
        switch (alignment) {
        case TopLeft:
            break;
        case TopCenter:
            xOffset = CENTER_OFFSET;
            break;
        case TopRight:
            xOffset = END_OFFSET;
            break;
        case CenterLeft:
            yOffset = CENTER_OFFSET;
            break;
        case Center:
            yOffset = CENTER_OFFSET;
            xOffset = CENTER_OFFSET;
            break;
        case CenterRight:
            yOffset = CENTER_OFFSET;
            xOffset = END_OFFSET;
            break;
        case BottomLeft:
            yOffset = END_OFFSET;
            break;
        case BottomCenter:
            yOffset = END_OFFSET;
            xOffset = CENTER_OFFSET;
            break;
        case BottomRight:
            yOffset = END_OFFSET;
            xOffset = END_OFFSET;
            break;
        default:
            throw new UnsupportedOperationException("Unknown alignment value.");
        }
        
        Size innerSize = inner.getSize();
        float x = xOffset.offset(newSize.width, innerSize.width);
        float y = yOffset.offset(newSize.height, innerSize.height);
        // The position is relative to this wrapper's view, so the wrapper's own position is not
        // added here.
        inner.setPosition(new Point(x, y));
    }


    @Override
    public Point getPosition() {
        return position;
    }


    @Override
    public void setPosition(Point position) {
        this.position = position;
    }


    @Override
    public View2 getView() {
        return view;
    }


    @Override
    public void applyLayout(Point offset) {
        // Sets the virtual view's bounds from offset plus this wrapper's position and size. For a
        // virtual view the absolute position is just that location, and it becomes the inner
        // layout's offset.
        LayoutBase.applyLayoutTo(this, offset);
        inner.applyLayout(getView().getAbsolutePosition());
    }


    @Override
    public void setParent(View2 parent) {
        // Records parent as the parent of the virtual view.
        getView().attachTo(parent);
        // The inner layout attaches to the virtual view, which forwards child operations up to
        // parent.
        inner.setParent(getView());
    }


    @Override
    public boolean isVariableWidth() {
        return false;
    }


    @Override
    public void update() {
        // Reapplies the current size, which re-aligns the inner layout, and keeps the wrapper's
        // view where it is; see LayoutBase.updateLayout.
        LayoutBase.updateLayout(this);
    }


    @Override
    public Layout scaleXY(float width, float height) {
        // Goes through setSize, so the inner layout is re-aligned as well.
        setSize(new Size(width, height));
        return this;
    }


    @Override
    public String toString() {
        return LayoutBase.describe(this);
    }
}
