/*
 * Counts elements by iterating once; a null iterable throws NullPointerException, and an endless
 * one never returns.
 */
package com.zenrolio.foundation.core;

public class Iterables {
	public static int count(Iterable<?> iterable) {
		int count = 0;
		
		for (@SuppressWarnings("unused") Object o : iterable) {
			count++;
		}
		
		return count;
	}
}
