/* Stand-in for the magicshow library's photo callback (the library is not served on any registry here). */
package com.zero.magicshow.common.iface;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}
