/* Stand-in for the camerasdk filter factory (not served on any registry here; no GL rendering is rebuilt). */
package com.muzhi.camerasdk.library.filter.util;

import android.content.Context;

import com.muzhi.camerasdk.library.filter.GPUImageFilter;

public class ImageFilterTools {

    public enum FilterType {
        GRAYSCALE
    }

    public static class GPUImageGrayscaleFilter extends GPUImageFilter {
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        return new GPUImageGrayscaleFilter();
    }
}
