/*
 * Wraps a base Attributes and forwards the tag name, attribute and child lookups to it, while
 * keeping its own depth and an optional child name that toString uses. EMPTY is a shared node with
 * no tag, attributes or children that reports zero for its position. Line and column are left
 * abstract for subclasses to supply.
 */
package com.zenrolio.foundation.xml2;

import com.google.j2objc.annotations.Weak;

public abstract class XmlElement extends AbstractAttributes {
    /**
     * Returns null for every lookup and 0 for depth, line and column. Through AbstractAttributes,
     * its getInt always returns the default and its getRequiredAttribute always throws.
     */
    public static final Attributes EMPTY = new EmptyAttributes();
    /**
     * Under J2ObjC translation this reference is not retained, so the base must be kept alive
     * elsewhere for as long as this element is used.
     */
    @Weak
    private Attributes base;
    private String childName;
    private final int depth;

    private static class EmptyAttributes extends AbstractAttributes {
        @Override
        protected int getDepth() {
            return 0;
        }

        @Override
        protected int getLine() {
            return 0;
        }

        @Override
        protected int getColumn() {
            return 0;
        }

        @Override
        public String getTagName() {
            return null;
        }

        @Override
        public String getAttribute(String name) {
            return null;
        }

        @Override
        public Attributes getChildren(String tagName) {
            return null;
        }

        @Override
        public Attributes getChildren() {
            return null;
        }

        /**
         * Has no children, so it never moves to one.
         */
        @Override
        public boolean moveToNextChild() {
            return false;
        }
    }

    @Override
    protected int getDepth() {
        return this.depth;
    }

    @Override
    public String getTagName() {
        // Every lookup delegates to base, so a null base makes these calls throw
        // NullPointerException.
        return this.base.getTagName();
    }

    @Override
    public String getAttribute(String name) {
        return this.base.getAttribute(name);
    }

    @Override
    public Attributes getChildren(String tagName) throws AttributeException {
        return this.base.getChildren(tagName);
    }

    @Override
    public Attributes getChildren() {
        return this.base.getChildren();
    }

    public XmlElement(Attributes parent, int depth) {
        this.base = parent;
        this.depth = depth;
    }

    public void setChildName(String name) {
        this.childName = name;
    }

    @Override
    public String toString() {
        String name = this.childName == null ? "(null)" : this.childName;
        return "Children of '" + name + "' - " + super.toString();
    }
}
