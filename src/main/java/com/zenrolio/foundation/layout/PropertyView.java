package com.zenrolio.foundation.layout;

/**
 * View that can report whether it has a named property.
 */
public interface PropertyView extends View2 {
    boolean hasProperty(String name);
}
