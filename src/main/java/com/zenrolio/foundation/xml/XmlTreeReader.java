/*
 * Reads an XML string with an XmlPull parser and exposes the current element's name, attributes
 * and children through the Attributes interface. fromText builds a reader and gives it the text.
 * load must then be called once to move from the document start to the root start tag, and later
 * calls read the parser's live position. Children views are XmlElementReader objects, cached one
 * per depth, and each moves the shared parser forward to the next child one level deeper. Since
 * every view drives the same parser, reading only goes forward, and advancing through one view
 * changes what the others see.
 */
package com.zenrolio.foundation.xml;

import com.zenrolio.foundation.xml2.AbstractAttributes;
import com.zenrolio.foundation.xml2.AttributeException;
import com.zenrolio.foundation.xml2.Attributes;
import com.zenrolio.foundation.xml2.NodeLoader;
import com.zenrolio.foundation.xml2.XmlElement;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A class to parse XML.
 */
public class XmlTreeReader extends AbstractAttributes implements NodeLoader {
    /**
     * One parser shared by the reader and all of its children views; its position is the only
     * cursor state.
     */
    private final XmlPullParser parser;
    /**
     * Slot i holds the view for elements at depth i + 1, so the ten slots cover depths 1 to 10.
     */
    private XmlElementReader[] elementCache;

    public XmlTreeReader() throws AttributeException {
        // If the shared factory cannot be created, the AttributeException from getFactory
        // propagates out of this constructor.
        XmlPullParserFactory xpFactory = XmlReaderFactory.getFactory();
        try {
            parser = xpFactory.newPullParser();
        } catch (XmlPullParserException e) {
            throw new AttributeException("Failed to create XmlPullParser.", e);
        }

        elementCache = new XmlElementReader[10];
    }

    public static NodeLoader fromText(String text) throws AttributeException {
        XmlTreeReader loader = new XmlTreeReader();
        // Setting the input leaves the parser at START_DOCUMENT, which is the state load checks
        // for first.
        loader.setInput(text);
        return loader;
    }

    /**
     * Gets the cursor positioned at the first start tag. Always call this method before using the
     * Get methods.
     */
    @Override
    public Attributes load() throws AttributeException {
        // A second call fails here, because the parser has moved past START_DOCUMENT.
        requireEventType(XmlPullParser.START_DOCUMENT);
        // The boolean result is ignored because the next check rejects anything other than a start
        // tag, such as a document whose first tag is an end tag.
        moveToNextStartTag();
        requireEventType(XmlPullParser.START_TAG);
        // The reader itself serves as the attributes view for the root element.
        return this;
    }

    @Override
    public String getAttribute(String name) {
        String value = null;

        // Linear scan, and the first exact case-sensitive name match wins. For <a x='1'>, name "x"
        // gives "1" and name "y" gives null. When the parser is not on a start tag the count is
        // -1, so the loop is skipped and the result is null.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            if (attrName.equals(name)) {
                value = parser.getAttributeValue(i);
                break;
            }
        }

        return value;
    }

    @Override
    public Attributes getChildren(String tagName) throws AttributeException {
        // Only valid while the parser sits on a start tag; the children are those of the current
        // element when its name matches.
        requireEventType(XmlPullParser.START_TAG);

        // A name mismatch returns the shared EMPTY view instead of null, so callers can iterate
        // without a null check.
        if (!getTagName().equals(tagName))
            return XmlElementReader.EMPTY;
        else
            return getChildren();
    }

    @Override
    public Attributes getChildren() {
        int depth = parser.getDepth();
        // A start tag is at depth 1 or deeper, so depth 1 takes slot 0.
        int index = depth - 1;
        // Views are reused per depth, so a later call at the same depth returns the same object
        // aimed at the new tag, and any earlier holder of it sees that change.
        XmlElementReader element = elementCache[index];
        if (element == null) {
            element = new XmlElementReader(depth);
            elementCache[index] = element;
        }
        // The tag name is read from the parser at call time, so the view is labelled with the
        // element the parser currently sits on.
        element.setChildName(getTagName());
        return element;
    }

    @Override
    public String getTagName() {
        return parser.getName();
    }

    private boolean moveToNextStartTag() throws AttributeException {
        boolean moved = false;
        try {
            // nextTag skips whitespace and stops on a START_TAG or END_TAG; other content throws
            // XmlPullParserException, which is wrapped below.
            int event = parser.nextTag();
            // Landing on an END_TAG gives false, but the parser has still advanced.
            moved = event == XmlPullParser.START_TAG;
        } catch (XmlPullParserException e) {
            throw new AttributeException("Failed to move to next tag.", e);
        } catch (IOException e) {
            throw new AttributeException("Failed to move to next tag.", e);
        }
        return moved;
    }

    @Override
    public boolean moveToNextChild() {
        // The reader itself stands on the root element and is no children view, so it never
        // moves to a child.
        return false;
    }

    private int getEventType() throws AttributeException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new AttributeException("Error getting current parser event type.", e);
        }
    }

    /**
     * Guards steps that are only valid in one parser state. The message shows numeric XmlPull
     * codes, for example "required state '2' (was '0')" for START_TAG expected and START_DOCUMENT
     * found.
     */
    private void requireEventType(final int type) throws AttributeException {
        int eventType = getEventType();
        if (eventType != type) {
            throw new AttributeException("Parser was not in required state '" + type + "' (was '" + eventType
                    + "')");
        }
    }

    private void setInput(String text) throws AttributeException {
        try {
            // The whole text is read through a StringReader, which throws NullPointerException if
            // the text is null.
            parser.setInput(new StringReader(text));
        } catch (XmlPullParserException e) {
            throw new AttributeException("Failded to init with text.", e);
        }
    }

    /**
     * Column, line and depth all come from the parser's live state, so they describe wherever the
     * parser last stopped.
     */
    @Override
    protected int getColumn() {
        return parser.getColumnNumber();
    }

    @Override
    protected int getLine() {
        return parser.getLineNumber();
    }

    @Override
    protected int getDepth() {
        return parser.getDepth();
    }

    /**
     * Child-iterating view for one depth. Apart from the depth given to the XmlElement base, it
     * reads everything from the outer parser.
     */
    private class XmlElementReader extends XmlElement {
        public XmlElementReader(final int depth) {
            super(XmlTreeReader.this, depth);
        }

        @Override
        public boolean moveToNextChild() throws AttributeException {
            boolean found = false;
            int startDepth = getDepth();
            try {
                // Unless the element at this depth is already closed, scan forward for its first child.
                if (!(parser.getDepth() == startDepth && (parser.getEventType() == XmlPullParser.END_TAG || (parser
                        .getEventType() == XmlPullParser.START_TAG && parser.isEmptyElementTag())))) {

                    // Each step moves the shared parser, and grandchildren are passed over. For
                    // <a><b/><c/></a> with startDepth 1: the first call stops on <b> at depth 2
                    // and returns true. The second call passes </b> at depth 2 and stops on <c>.
                    // The third passes </c> and returns false on </a> at depth 1.
                    for (int event = parser.nextTag(); event != XmlPullParser.END_DOCUMENT; event = parser.nextTag()) {
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                if (parser.getDepth() == startDepth + 1) {
                                    found = true;
                                    return found;
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if (parser.getDepth() == startDepth) {
                                    return found;
                                }
                                break;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                // Both failure kinds are wrapped the same way, with the scanned depth in the
                // message.
                throw new AttributeException("Failed to get next sibling at depth " + startDepth + ".", e);
            } catch (IOException e) {
                throw new AttributeException("Failed to get next sibling at depth " + startDepth + ".", e);
            }
            return found;
        }

        /**
         * Line and column read the shared parser, so they give its current position rather than
         * where this view's element began.
         */
        @Override
        protected int getColumn() {
            return parser.getColumnNumber();
        }

        @Override
        protected int getLine() {
            return parser.getLineNumber();
        }
    }
}
