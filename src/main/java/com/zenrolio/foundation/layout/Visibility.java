/*
 * States a view can be given through View2.setVisibility.
 */
package com.zenrolio.foundation.layout;

public enum Visibility {
	VISIBLE, INVISIBLE, GONE
}
