/*
 * Stand-in for the magicshow library's camera engine (not served on any registry here; no camera
 * device is rebuilt): focus completes a moment later, the flash follows each switch, and a picture
 * is the preview's colour, as wide as the preview and ratio times as high.
 */
package com.zero.magicshow.core.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zero.magicshow.common.iface.TakePhotoListener;

public class CameraEngine2 {

    public interface OnFocusCompleteListener {
        void OnFocusComplete();
    }

    public float ratio = 16f / 9f;
    public TakePhotoListener takePhotoListener;
    private final View preview;

    public CameraEngine2(View preview) {
        this.preview = preview;
    }

    public void clickFocus(float x, float y, OnFocusCompleteListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(listener::OnFocusComplete, 300);
    }

    /** Returns whether the flash is now on. */
    public boolean switchFlash(boolean on) {
        return on;
    }

    public void takePicture() {
        int width = preview.getWidth();
        int height = Math.round(width * ratio);
        int color = ((ColorDrawable) preview.getBackground()).getColor();
        new Thread(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            takePhotoListener.onTakePhoto(bitmap);
        }).start();
    }
}
