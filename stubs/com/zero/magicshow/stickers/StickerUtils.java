/* Stand-in for the magicshow library's sticker helper (not served on any registry here). */
package com.zero.magicshow.stickers;

import android.graphics.BitmapFactory;

public class StickerUtils {

    public static void addSticker(StickerView view, int resId) {
        view.addSticker(BitmapFactory.decodeResource(view.getResources(), resId));
    }
}
