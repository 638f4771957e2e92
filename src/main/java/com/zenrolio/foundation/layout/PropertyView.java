package com.zenrolio.foundation.layout;

/**
 * View whose text can be set.
 */
public interface PropertyView extends View2 {
    /**
     * Returns whether the text changed.
     */
    boolean setText(String text);
}
