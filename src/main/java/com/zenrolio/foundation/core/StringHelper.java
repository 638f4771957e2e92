/*
 * String utilities that accept null where checked: an emptiness test, concatenation of at most ten
 * values, and US-locale formatting that returns diagnostic text instead of throwing.
 */
package com.zenrolio.foundation.core;

import java.util.Locale;
import java.util.regex.Pattern;

public final class StringHelper {
    
    /**
     * Matches one decimal digit in braces, such as {3}; {10} does not match.
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern
            .compile("(\\{\\d\\})");
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();    

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String concat(String prefix, Object... parameters) {
        // More than ten parameters throw; with none, prefix is returned unchanged, and null
        // parameters append as the text null.
        if (parameters.length > 10) {
            throw new UnsupportedOperationException("Cannot use StringHelper.concat with this many parameters.");
        }

        String result = prefix;

        for (int i = 0; i < parameters.length; i++) {
            result = result.concat(String.valueOf(parameters[i]));
        }

        return result;
    }

    public static String format(String format, Object... args) {
        String result;
        try {
            // Locale.US keeps number formatting the same whatever the device locale.
            result = String.format(Locale.US, format, args);
        } catch (RuntimeException ex) {
            result = "Error formatting string: " + describe(ex) + ", format="
                    + safeToString(format);
            if (args == null) {
                result += ", args is NULL";
            } else {
                for (int i = 0; i < args.length; i++) {
                    result += ", arg[" + i + "]=" + safeToString(args[i]);
                }
            }
        }
        return result;
    }

    private static String safeToString(Object object) {
        try {
            // Quotes the text and catches a toString that itself throws.
            return object == null ? "(null)" : "'" + object.toString() + "'";
        } catch (RuntimeException ex) {
            return "(" + describe(ex) + ")";
        }
    }

    public static String describe(Throwable te) {
        // Throwable.toString shows no message part when the message is null, so a marker is
        // appended to show none was given.
        return te.getMessage() == null ? te.toString() + ": (no message supplied)" : te.toString();
    }
}
