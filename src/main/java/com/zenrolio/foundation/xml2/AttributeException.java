/*
 * Checked exception for attribute errors. The wrapping constructor appends the cause's toString to
 * the message, after a period.
 */
package com.zenrolio.foundation.xml2;

public class AttributeException extends Exception {
    public AttributeException(String message) {
        super(message);
    }

    public AttributeException(String message, Exception cause) {
        super(message + ". " + cause.toString(), cause);
    }
}
