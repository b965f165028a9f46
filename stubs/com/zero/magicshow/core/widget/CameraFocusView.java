/*
 * Stand-in for the magicshow library's focus view (not served on any registry here): it draws a
 * yellow square around the touched point until told to stop.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {

    private final Paint paint = new Paint();
    private float x;
    private float y;
    private boolean drawing;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFD200);
    }

    public void setTouchFoucusRect(float x, float y) {
        this.x = x;
        this.y = y;
        drawing = true;
        invalidate();
    }

    public void disDrawTouchFocusRect() {
        drawing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawing) canvas.drawRect(x - 40, y - 40, x + 40, y + 40, paint);
    }
}
