/*
 * Declares Marker, an empty interface that DefaultComponent implements.
 */
package com.zenrolio.foundation.exceptions;

public interface Marker {}
