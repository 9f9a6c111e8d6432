package com.gh.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The messages button; while unread messages are marked it paints a red dot with their count at
 * its top right corner.
 */
public class MessageView extends TextView {
    private boolean paintMessage;
    private int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks count unread messages. */
    public void setCount(int count) {
        this.count = count;
        setPaintMessage(true);
    }

    public void setPaintMessage(boolean paintMessage) {
        this.paintMessage = paintMessage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintMessage) {
            float r = getTextSize() * 0.6f;
            paint.setColor(Color.RED);
            canvas.drawCircle(getWidth() - r, r, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 1.2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(count), getWidth() - r, r * 1.4f, paint);
        }
    }
}
