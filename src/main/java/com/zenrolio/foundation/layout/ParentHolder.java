/*
 * Stores one parent layout reference that subclasses can get and set freely.
 */
package com.zenrolio.foundation.layout;

public class ParentHolder {
    private Layout parent;


    public Layout getParentItem() {
        return parent;
    }


    public void setParentItem(Layout parent) {
        this.parent = parent;
    }

}
