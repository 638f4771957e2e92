/*
 * Empty source type that ContentHolder receives in its constructor.
 */
package com.zenrolio.foundation.content;

public interface ContentSource {

}
