// Stand-in for Millennial Media's MMException: the checked exception InlineAd.createInstance
// throws. Not the real SDK.
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
