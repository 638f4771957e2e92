package delegates;

/**
 * Handles an event raised by a sender.
 */
public interface EventHandler<T> {
    void Invoke(Object sender, T args);
}
