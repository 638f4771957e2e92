package events;

/**
 * Argument of an event that carries no data.
 */
public class EventArgs {
    /**
     * One shared instance for events that carry no data.
     */
    public static final EventArgs EMPTY = new EventArgs();
}
