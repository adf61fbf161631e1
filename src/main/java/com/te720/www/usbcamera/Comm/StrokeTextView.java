package com.te720.www.usbcamera.Comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text has a dark outline under its normal fill, so the lens names stay readable
 * over any picture.
 */
public class StrokeTextView extends TextView {
    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // The layout is null before the first measure; then only the normal fill is drawn.
        if (layout != null) {
            // The outline is drawn first with the same paint; super.onDraw then puts the text
            // colour back and draws the fill over it.
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is a sixth of the text size: 36 px text gets a 6 px outline, half of it
            // outside the glyph.
            paint.setStrokeWidth(getTextSize() / 6);
            paint.setColor(Color.BLACK);
            canvas.save();
            // Shifted by the same paddings TextView draws its layout at, so the outline sits under
            // the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The style is reset here, since super.onDraw uses this same paint object.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
