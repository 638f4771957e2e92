package delegates;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event that passes the sender and its argument to each added handler, in the order they were
 * added.
 */
public class Event<T> {
    /**
     * Copy-on-write: a handler added during invoke is first called on the next invoke. A handler
     * added twice runs twice.
     */
    private final CopyOnWriteArrayList<EventHandler<T>> handlers = new CopyOnWriteArrayList<EventHandler<T>>();

    public void add(EventHandler<T> handler) {
        handlers.add(handler);
    }

    public void invoke(Object sender, T args) {
        for (EventHandler<T> handler : handlers) {
            handler.invoke(sender, args);
        }
    }
}
