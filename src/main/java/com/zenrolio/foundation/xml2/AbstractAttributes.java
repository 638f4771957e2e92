/*
 * Provides shared attribute helpers on top of the attribute lookup that subclasses supply: integer
 * parsing with an optional hex form, and a required-attribute check that throws. It also builds a
 * position string from the subclass's depth, line and column.
 */
package com.zenrolio.foundation.xml2;

public abstract class AbstractAttributes implements Attributes {
    protected abstract int getColumn();

    protected abstract int getDepth();

    protected abstract int getLine();

    private static int parseInt(String value) {
        // Example: "0x1F" is parsed in base 16 to 31, and "42" is parsed to 42. Any other
        // malformed text throws NumberFormatException.
        return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }

    @Override
    public int getInt(String name, int defaultValue) {
        String value = getAttribute(name);
        // The default is used only when the attribute is absent; a value that is present but
        // malformed throws instead of falling back to the default.
        return value != null ? parseInt(value) : defaultValue;
    }

    @Override
    public String getRequiredAttribute(String name) throws AttributeException {
        String value = getAttribute(name);
        if (value != null) {
            return value;
        }
        throw new AttributeException("Required attribute '" + name + "' is missing.");
    }

    @Override
    public String toString() {
        return "(depth: " + getDepth() + ", line: " + getLine() + ", column: " + getColumn() + ")";
    }
}
