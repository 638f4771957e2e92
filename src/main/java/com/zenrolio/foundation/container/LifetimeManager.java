/*
 * Wraps a list of callbacks as a lifetime action. When the inherited one-time action starts, it
 * attaches itself to its tracker, executes each pending callback in insertion order, empties the
 * list and then hands off to the superclass. A static factory builds a new instance on each
 * creation call, from the Action the given resolver returns.
 */
package com.zenrolio.foundation.container;

import com.zenrolio.foundation.layout.support.CallbackTrigger;

import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.OneTimeAction;
import com.zenrolio.foundation.core.callbacks.Action;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Executes its pending callbacks once and then clears them.
 */
public class LifetimeManager
        extends OneTimeAction
        implements ScopedLifetime {

    private static final Logger logger = LoggerFactory.createLogger("LifetimeManager");

    public CallbackTrigger tracker;

    /**
     * Holds only the constructor's callback, since nothing in this class adds more.
     */
    private final List pending;

    public LifetimeManager(Action callback) {
        tracker = new CallbackTrigger();
        this.pending = new LinkedList();

        pending.add(callback);
    }

    /**
     * The container registers this factory as its ScopedLifetime creator, so every creation wraps
     * whatever Action that resolver supplies.
     */
    static ObjectCreator createFactory() {
        return new ObjectCreator() {
            @Override
            public Object create(ServiceResolver resolver) {
                return resolveLifetime(resolver);
            }

            public ScopedLifetime resolveLifetime(ServiceResolver resolver) {
                Action callback = resolver.resolve(Action.class);
                return new LifetimeManager(callback);
            }
        };
    }

    @Override
    protected void onStart() {
        tracker.attach(this);
        Iterator iterator = pending.iterator();

        while (iterator.hasNext()) {
            Action callback = (Action) iterator.next();
            // Callbacks run before super.onStart, so they finish before the superclass's start
            // logic.
            callback.execute();
        }

        // Emptying after the loop means a later start finds nothing left to run.
        pending.clear();

        super.onStart();
    }
}
