/*
 * Content observer that keeps the content source it was constructed with.
 */
package com.zenrolio.foundation.content;

public class ContentHolder implements ContentObserver {

    private ContentSource source;

    public ContentHolder(ContentSource source) {
        this.source = source;
    }

}
