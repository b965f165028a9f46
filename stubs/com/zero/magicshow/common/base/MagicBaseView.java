/*
 * Stand-in for the magicshow library's GL surface base (not served on any registry here; no GL
 * rendering is rebuilt): a plain View that takes the surface calls.
 */
package com.zero.magicshow.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MagicBaseView extends View {

    public enum ScaleType {
        CENTER_CROP
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGLScaleType(ScaleType scaleType) {
        // Centre-crop is the only scale type, and the views draw so.
    }

    public void setZOrderOnTop(boolean onTop) {
        // Accepted: a plain view has no surface to order.
    }
}
