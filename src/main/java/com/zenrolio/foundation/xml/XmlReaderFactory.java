/*
 * Turns XML text into a node loader backed by a pull parser. It also lazily creates the shared
 * XmlPullParserFactory that every XmlTreeReader asks for its parser. createLoader passes the text
 * straight to XmlTreeReader.fromText.
 */
package com.zenrolio.foundation.xml;

import com.zenrolio.foundation.xml2.AttributeException;
import com.zenrolio.foundation.xml2.LoaderFactory;
import com.zenrolio.foundation.xml2.NodeLoader;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlReaderFactory implements LoaderFactory {
    private static final XmlReaderFactory INSTANCE = new XmlReaderFactory();
    /**
     * Created on the first getFactory call and reused by every later reader.
     */
    private static XmlPullParserFactory factory;

    @Override
    public NodeLoader createLoader(String text) throws AttributeException {
        return XmlTreeReader.fromText(text);
    }

    public static XmlPullParserFactory getFactory() throws AttributeException {
        if (factory == null) {
            try {
                factory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                // A failed creation leaves the field null, so the next call tries again.
                throw new AttributeException("Failed to create XmlPullParserFactory.", e);
            }
        }
        return factory;
    }
}
