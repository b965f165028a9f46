/*
 * Stand-in for the magicshow library's camera preview (not served on any registry here; no camera
 * device is rebuilt): a plain colour tells the lens, blue-grey for the back, brown for the front.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;

import com.zero.magicshow.common.base.MagicBaseView;
import com.zero.magicshow.common.iface.TakePhotoListener;
import com.zero.magicshow.core.camera.CameraEngine2;

public class MagicCameraView2 extends MagicBaseView {

    private final CameraEngine2 cameraEngine2 = new CameraEngine2(this);
    private boolean isBackCamera;

    public MagicCameraView2(Context context) {
        super(context, null);
        setIsBackCamera(true);
    }

    public CameraEngine2 getCameraEngine2() {
        return cameraEngine2;
    }

    /** Height over width of the pictures taken. */
    public void setRatio(float ratio) {
        cameraEngine2.ratio = ratio;
    }

    public void setIsBackCamera(boolean isBackCamera) {
        this.isBackCamera = isBackCamera;
        setBackgroundColor(isBackCamera ? 0xFF3A5068 : 0xFF6B4A2E);
    }

    /** Changes the lens; true when it left the back lens. */
    public boolean switchCamera() {
        setIsBackCamera(!isBackCamera);
        return !isBackCamera;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        cameraEngine2.takePhotoListener = listener;
    }
}
