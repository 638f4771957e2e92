/*
 * Stacks children top to bottom in insertion order, scaling them all by one factor so their summed
 * required heights fill the given height. Each resize measures the children and derives a common
 * width. Each child then gets an AlignmentLayout that sizes and aligns it within its slot, and the
 * child is shifted down by the running height. The width follows the height, so the layout reports
 * variable width.
 */
package com.zenrolio.foundation.layout;

public class StackLayout extends ContainerLayout {

    private Alignment alignment;
    
    public StackLayout() {
        this(null, null, Alignment.TopLeft);
    }


    public StackLayout(View2 view) {
        this(view, null, Alignment.TopLeft);
    }


    public StackLayout(View2 view, String name) {
        this(view, name, Alignment.TopLeft);
    }
    public StackLayout(View2 view, String name, Alignment alignment) {
        super(view, name);
        this.alignment = alignment;
    }


    @Override
    public Size getRequiredSize() {
        // Keeps the current height and reports the width it would give. Children of 40x20 and
        // 60x30 at height 100 give 60 * (100 / 50) = 120.
        float height = getSize().height;
        // With no children the width is 0 and the height is kept.
        if (children.size() == 0) {
            return new Size(0, height);
        }
        measureChildren();
        float totalHeight = 0;
        float maxWidth = 0;
        for (ChildEntry child : children) {
            Size requiredSize = child.requiredSize;
            maxWidth = Math.max(maxWidth, requiredSize.width);
            totalHeight += requiredSize.height;
        }
        return new Size(maxWidth * (height / totalHeight), height);
    }


    @Override
    protected Size computeSize(Size newSize) {
        if (children.size() == 0) {
            return new Size(0, newSize.height);
        }
        measureChildren();
        float totalHeight = 0;
        float maxWidth = 0;
        for (ChildEntry child : children) {
            Size requiredSize = child.requiredSize;
            maxWidth = Math.max(maxWidth, requiredSize.width);
            totalHeight += requiredSize.height;
        }
        // One factor for every child keeps their proportions: heights 20 and 30 in a height of 100
        // give scale 2 and slots of 40 and 60.
        float scale = newSize.height / totalHeight;
        float width = maxWidth * scale;
        float y = 0;
        for (ChildEntry entry : children) {
            Layout layout = entry.layout;
            Size requiredSize = entry.requiredSize;
            // The wrapper is only used here to size the child and set its aligned offset inside
            // the slot; it is not kept.
            AlignmentLayout align = new AlignmentLayout(layout, alignment);
            align.setSize(new Size(width, requiredSize.height * scale));
            
            // Adds the running y to the offset the alignment just set, so the child keeps its
            // horizontal alignment.
            layout.setPosition(Point.add(layout.getPosition(), new Point(0, y)));
            // Advances by the child's settled height, which can differ from its slot height.
            y += layout.getSize().height;
        }
        return new Size(width, newSize.height);
    }


    @Override
    public boolean isVariableWidth() {
        return true;
    }

}
