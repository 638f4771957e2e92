package com.zenrolio.foundation.layout;

import com.zenrolio.foundation.layout.support.CallbackTrigger;

/**
 * A view that carries the trigger fired when it is clicked.
 */
public interface LayoutView extends View2 {
    CallbackTrigger getClickTrigger();
}
