/*
 * Named string value marked not opaque. Outside subclasses it is made only through create, and
 * subclasses read the fixed value directly.
 */
package com.zenrolio.foundation.layout;

public class StringFill extends Named {

    protected final String value;

    private StringFill(String name, String value) {
        super(name, false);
        this.value = value;
    }
    
    protected StringFill() {
        this(null, null);
    }

    protected static StringFill create(String name, String value) {
        return new StringFill(name, value);
    }

}
