/*
 * Shows a dialog with a title, a hint, prefilled text, and cancel and confirm buttons. The
 * chainable setters store values that initView copies into the views once, inside onCreate, so
 * they must be called before the dialog is first shown. Cancel dismisses the dialog. Confirm
 * passes the current text to the listener and leaves dismissal to it.
 */
package com.pelnemex.the.princess.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnemex.the.princess.R;

public class InputDialog extends Dialog {

    private String mTitle;
    private String mHint;
    /**
     * The default keeps the input empty when no content is set.
     */
    private String mContent = "";


    public InputDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        initView();
    }

    public InputDialog setDialogTitle(String title) {
        mTitle = title;
        return this;
    }

    public InputDialog setDialogHint(String hint) {
        mHint = hint;
        return this;
    }

    public InputDialog setDialogContent(String content) {
        mContent = content;
        return this;
    }

    private OnSureListener onSureListener;

    public InputDialog setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
        return this;
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.tv_dialog_title);
        titleTv.setText(mTitle);
        EditText inputEt = findViewById(R.id.et_dialog);
        inputEt.setHint(mHint);
        inputEt.setText(mContent);
        // The confirm handler never calls dismiss. The listener gets the dialog so it can close
        // it, and with no listener set, confirm does nothing.
        findViewById(R.id.qtv_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.qtv_dialog_sure).setOnClickListener(v -> {
            if (onSureListener != null)
                onSureListener.onSureClick(InputDialog.this, inputEt.getText().toString());
        });
    }

    public interface OnSureListener {
        void onSureClick(InputDialog dialog, String content);
    }
}
