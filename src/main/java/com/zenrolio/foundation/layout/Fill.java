/*
 * Named fill wrapping a Color and marked not opaque to Named. Outside subclasses, instances come
 * only from create.
 */
package com.zenrolio.foundation.layout;

public class Fill extends Named {
    public static final Fill TRANSPARENT = create("Transparent", Color.TRANSPARENT);
    public static final Fill APP_BACKGROUND = create("AppBackground", Color.SILVER); 

    private final Color color;


    private Fill(String name, Color color) {
        super(name, false);
        this.color = color;
    }
    
    protected Fill() {
        this(null, null);
    }

    protected static Fill create(String name, Color color) {
        return new Fill(name, color);
    }
}
