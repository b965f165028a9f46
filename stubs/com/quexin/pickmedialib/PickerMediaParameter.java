/* Stand-in for the pickmedialib request (the library is not served on any registry here). */
package com.quexin.pickmedialib;

public class PickerMediaParameter {

    String type = "*/*";
    int requestCode;

    public PickerMediaParameter picture() {
        type = "image/*";
        return this;
    }

    /** Accepted: the system's picker hands back one item. */
    public PickerMediaParameter min(int min) {
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
