package delegates;

/**
 * Handles an event raised by a sender.
 */
public interface EventHandler<T> {
    /**
     * Called once for each invoke of the event it was added to.
     */
    void invoke(Object sender, T args);
}
