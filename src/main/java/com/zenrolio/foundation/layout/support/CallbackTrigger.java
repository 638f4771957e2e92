package com.zenrolio.foundation.layout.support;

import java.util.concurrent.CopyOnWriteArrayList;

import delegates.Action;
import delegates.ValueCallback;

/**
 * Runs its listeners when fired. The enabled callback hears true when the first listener is added,
 * so the source only hooks its events once somebody listens.
 */
public class CallbackTrigger {
    private final ValueCallback<Boolean> onEnabled;
    /**
     * Copy-on-write, so a listener added while fire runs is first called on the next fire.
     */
    private final CopyOnWriteArrayList<Action> listeners = new CopyOnWriteArrayList<Action>();

    public CallbackTrigger() {
        this(null);
    }

    public CallbackTrigger(ValueCallback<Boolean> onEnabled) {
        this.onEnabled = onEnabled;
    }

    /**
     * Ties the trigger to the object whose lifetime it follows; the trigger keeps no reference to
     * it, since nothing reads one back.
     */
    public void attach(Object owner) {
    }

    public void addListener(Action listener) {
        listeners.add(listener);
        // Listeners are never removed, so onEnabled hears true at most once and never hears false.
        if (listeners.size() == 1 && onEnabled != null) {
            onEnabled.invoke(true);
        }
    }

    /**
     * Returns whether any listener ran.
     */
    public boolean fire(Object sender) {
        // The sender is not passed on; a listener that throws stops the ones after it.
        for (Action listener : listeners) {
            listener.invoke();
        }
        // Since nothing removes listeners, true means at least one was ever added.
        return !listeners.isEmpty();
    }
}
