// Stand-in for Millennial Media's Handshake, which the SDK runs once with its server at start.
// The stand-in ad server needs no handshake, so it does nothing. Not the real SDK.
package com.millennialmedia.internal;

public final class Handshake {
    private Handshake() {
    }

    public static void initialize() {
    }
}
