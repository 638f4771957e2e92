/*
 * Shows a single text label as a layout node whose width is measured from its text at a font size
 * proportional to its height. setText hides the label when the text is empty and shows it again
 * when text returns. measureForHeight caches the last height and text so repeated size queries
 * skip remeasuring. setBounds ignores the requested size and passes the measured size instead.
 */
package com.zenrolio.foundation.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.zenrolio.foundation.android.widgets.TextLabelView;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Layout;
import com.zenrolio.foundation.layout.LayoutBase;
import com.zenrolio.foundation.layout.LayoutNode;
import com.zenrolio.foundation.layout.Point;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.layout.View2;

public class TextAdLabel extends AdContainerView implements LayoutNode {

    private final TextLabelView label;
    /**
     * Font size is this fraction of the height; example: height 40 gives text size 34, and the
     * width is then measured from the label.
     */
    private final float defaultScale = 0.85f;

    /**
     * Separate from the container's own position and size, which only change through setBounds.
     */
    private Size size = Size.ZERO;
    private Point position = Point.ZERO;
    private String text;
    private float fontScale = defaultScale;

    /**
     * Measurement cache for measureForHeight, keyed on lastHeight and lastText.
     */
    Size cachedSize = Size.ZERO;
    float lastHeight = 0;
    String lastText;

    public TextAdLabel(Context context, Typeface typeface, String debugName) {
        this(context, typeface, Color.BLACK, debugName);
    }

    public TextAdLabel(Context context, Typeface typeface, int color, String debugName) {
        super(new TextLabelView(context));

        label = (TextLabelView)getContentView();
        label.setTypeface(typeface, Typeface.NORMAL);
        label.setTextColor(color);
        label.setEnabled(false);

        // Text is still null here, so this call always applies and sets visibility from the
        // label's initial text.
        setText(label.getText());
        setViewName(debugName == null ? "" : debugName);
    }

    public TextAdLabel(Context context, String debugName) {
        super(new TextLabelView(context));

        label = (TextLabelView)getContentView();
        label.setEnabled(false);

        setText(label.getText());
        setViewName(debugName == null ? "" : debugName);
    }

    /**
     * Returns true only on a change. Example: null to "" hides the label, "" to "Ad" shows it, and
     * "Ad" to "Ad" returns false.
     */
    public boolean setText(String value) {
        if (text == null || !text.equals(value)) {
            if (StringHelper.isEmpty(value)) {
                label.setVisibility(View.GONE);
            }
            else {
                // Visibility is switched back on only when the previous text was empty, avoiding
                // redundant calls.
                if (StringHelper.isEmpty(text)) {
                    label.setVisibility(View.VISIBLE);
                }
                label.setText(value);
            }
            text = value;
            return true;
        }

        return false;
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    @Override
    public final String getName() {
        return StringHelper.concat(getViewName(), " - '", text != null ? text : "(null)", "'");
    }

    /**
     * Measured at the current height; the stored width plays no part.
     */
    public final Size getRequiredSize() {
        return measureForHeight(size.height);
    }

    public final Size getSize() {
        return size;
    }

    public final void setSize(Size value) {
        size = getScaledSize(value);
    }

    private Size getScaledSize(Size value) {
        return measureForHeight(value.height);
    }

    private Size measureForHeight(float height) {
        // check if measurements need to be performed
        if (height != lastHeight || (text == null ? lastText != null : !text.equals(lastText))) {
            lastHeight = height;

            float width = 0;
            if (!StringHelper.isEmpty(text)) {
                label.setTextSize(fontScale * height);
                width = label.getRequiredWidth();
            }

            lastText = text;
            cachedSize = new Size(width, height);
        }

        return cachedSize;
    }

    public final Point getPosition() {
        return position;
    }

    public final void setPosition(Point value) {
        position = value;
    }

    public final void applyLayout(Point offset) {
        LayoutBase.applyLayoutTo(this, offset);
    }

    public final void setParent(View2 parent) {
        attachTo(parent);
    }

    public boolean isVariableWidth() {
        return true;
    }

    public final void update() {
        LayoutBase.updateLayout(this);
    }

    /**
     * The width argument has no effect, because the size is remeasured from the height alone.
     */
    public Layout scaleXY(float width, float height) {
        setSize(new Size(width, height));
        return this;
    }

    public void setBounds(Point position, Size size) {
        // Always applies the measured size, whatever size the caller asked for.
        super.setBounds(position, getSize());
    }

    @Override
    public final View2 getView() {
        return this;
    }

    @Override
    public String toString() {
        return LayoutBase.describe(this);
    }

}
