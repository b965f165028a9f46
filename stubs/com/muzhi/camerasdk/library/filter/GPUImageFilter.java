/* Stand-in for the camerasdk GPUImage filter (not served on any registry here; no GL rendering is rebuilt): the plain filter, which leaves a picture as it is. */
package com.muzhi.camerasdk.library.filter;

/**
 * Empty here, whereas the library's filter holds shader code and drawing methods.
 */
public class GPUImageFilter {
}
