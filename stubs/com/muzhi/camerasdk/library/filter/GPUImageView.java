/* Stand-in for the camerasdk GPUImage view (not served on any registry here; no GL rendering is rebuilt): it keeps the filter it is given. */
package com.muzhi.camerasdk.library.filter;

import android.content.Context;
import android.widget.FrameLayout;

public class GPUImageView extends FrameLayout {

    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }
}
