package delegates;

/**
 * Callback that receives one value.
 */
public interface ValueCallback<T> {
    void invoke(T value);
}
