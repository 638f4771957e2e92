package com.zenrolio.foundation.layout;

import com.zenrolio.foundation.layout.support.CallbackTrigger;

/**
 * A view that carries the trigger for its own layout item.
 */
public interface LayoutView extends View2 {
    CallbackTrigger getLayoutItem();
}
