/*
 * Checks permissions one by one, and then either runs the listener at once or asks the system for
 * the whole set.
 */
package com.pelnemex.the.princess.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /**
     * Runs havePermission() when every permission is granted; else asks for them.
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // At the first missing permission, the whole array is requested with request code
                // 1 and the method returns without calling the listener. The answer arrives
                // through the activity's own permission result. With an empty array, the loop does
                // nothing and the listener runs at once.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
        listener.havePermission();
    }
}
