/*
 * Empty observer type that ContentHolder implements.
 */
package com.zenrolio.foundation.content;

public interface ContentObserver {

}
