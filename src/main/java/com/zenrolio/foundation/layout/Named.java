/*
 * Base for values that carry a name and an opaque flag. toString returns the name, so it gives
 * null for an unnamed value.
 */
package com.zenrolio.foundation.layout;

public abstract class Named {

    private final boolean opaque;
    private final String name;


    protected Named(String name, boolean opaque) {
        this.name = name;
        this.opaque = opaque;
    }


    @Override
    public String toString() {
        return name;
    }


}
