package delegates;

/**
 * Callback with no arguments that returns a value.
 */
public interface Func<T> {
    T invoke();
}
