/*
 * Lightweight view that draws one line of text at its left edge with its own TextPaint. The size
 * and typeface setters keep a baseline offset in step with the font metrics. Every visible change
 * invalidates the view so that it redraws.
 */
package com.zenrolio.foundation.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.zenrolio.foundation.layout.Size;

public class TextLabelView extends View
{
    private final TextPaint paint;
    private String text;
    private float textSize;
    private Typeface typeface;
    private int typefaceStyle;
    private int baseline;

    public TextLabelView(Context context)
    {
        super(context);

        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.text = "";
        this.textSize = 0;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    public void setTextSize(float textSize)
    {
        // Equal sizes are ignored, so the initial size of 0 leaves the baseline at 0 until a
        // different size or a typeface is set.
        if (textSize != this.textSize)
        {
            paint.setTextSize(textSize);

            // Runs after the paint gets the new size, because the baseline is read from the
            // paint's current metrics.
            updateBaseline();

            this.textSize = textSize;

            invalidate();
        }
    }

    public void setTypeface(Typeface typeface, int style)
    {
        // Typefaces are compared by reference, and a null typeface gives the default family in the
        // requested style.
        if (this.typeface != typeface || this.typefaceStyle != style)
        {
            paint.setTypeface(Typeface.create(typeface, style));

            updateBaseline();

            this.typeface = typeface;
            this.typefaceStyle = style;

            invalidate();
        }
    }

    public void setTextColor(int color)
    {
        paint.setColor(color);
        invalidate();
    }

    public float getRequiredWidth()
    {
        return paint.measureText(text);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // super.draw, which paints the background, is skipped when there is no background.
        if (getBackground() != null)
        {
            super.draw(canvas);
        }

        canvas.drawText(text, 0, baseline, paint);
    }

    private void updateBaseline()
    {
        // The metrics top is negative, so the baseline sits 95 percent of the font's top extent
        // below the view's top; a top of -20 px gives 19.
        baseline = Size.round(-paint.getFontMetrics().top * 0.95f);
    }
}
