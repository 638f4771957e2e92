package delegates;

/**
 * Callback with no arguments; a Runnable, so it can be posted to a Handler or run on the UI thread.
 */
public abstract class Action implements Runnable {
    public abstract void invoke();

    @Override
    public void run() {
        invoke();
    }
}
