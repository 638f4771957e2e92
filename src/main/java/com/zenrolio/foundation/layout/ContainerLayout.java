/*
 * Base for layouts that hold a content layout, when one is set, and an ordered list of child
 * layouts, all parented to this layout's view. Children attach to that view on the first setParent
 * call only. Each applyLayout places this view first and then lays out content and children
 * relative to its absolute position. Subclasses call measureChildren to cache each child's
 * required size before reading it.
 */
package com.zenrolio.foundation.layout;

import java.util.LinkedList;

public abstract class ContainerLayout extends LayoutBase {

    protected class ChildEntry {
        public final Layout layout;
        /**
         * Filled by measure(); null until measureChildren has run.
         */
        public Size requiredSize;
        
        public ChildEntry(Layout layout) {
            this.layout = layout;
        }

        public void measure() {
            requiredSize = layout.getRequiredSize();
        }
        
    }
    
    private ContentLayout content;
    protected final LinkedList<ChildEntry> children = new LinkedList<ChildEntry>();
    /**
     * Makes setParent attach the children on the first call only; children added after that call
     * are not attached by it.
     */
    private boolean childrenAttached;

    protected ContainerLayout(View2 view, String name)
    {
        super(view, name);
    }

    @Override
    public void applyLayout(Point offset) {
        super.applyLayout(offset);
        final Point absolutePosition = getView().getAbsolutePosition();
        if (content != null) {
            // The content is stretched to this layout's full size on every pass.
            content.setSize(getSize());
            content.applyLayout(absolutePosition);
        }

        for (ChildEntry child : children) {
            child.layout.applyLayout(absolutePosition);
        }
    }
    
    @Override
    public void setParent(View2 parent) {
        super.setParent(parent);
        if (!childrenAttached)
        {
            View2 view = getView();
            if (content != null) {
                content.setParent(view);
            }
            for (ChildEntry child : children) {
                child.layout.setParent(view);
            }
            childrenAttached = true;
        }
    }

    @Override
    public boolean isVariableWidth() {
        // True as soon as any child has variable width; false when there are no children.
        for(ChildEntry child : children)
        {
            if (child.layout.isVariableWidth())
            {
                return true;
            }
        }
        return false;
    }
    
    public void addChild(Layout child) {
        // Appends, so children keep insertion order, which StackLayout uses for top-to-bottom
        // order.
        children.add(new ChildEntry(child));
    }
    
    protected void measureChildren() {
        for(ChildEntry child : children)
        {
            child.measure();
        }
        
    }
}
