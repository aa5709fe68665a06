/*
 * Stand-in (see com.lxj.xpopup.XPopup): title, text, a confirm button and, where its text is
 * given, a cancel button; each button closes the popup and calls its listener.
 */
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    public ConfirmPopupView(Context context, boolean dismissOnTouchOutside, CharSequence title,
                            CharSequence content, CharSequence cancelBtnText,
                            CharSequence confirmBtnText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener) {
        super(build(context, title, content, cancelBtnText, confirmBtnText, confirmListener,
                cancelListener), dismissOnTouchOutside);
    }

    private static AlertDialog build(Context context, CharSequence title, CharSequence content,
                                     CharSequence cancelBtnText, CharSequence confirmBtnText,
                                     OnConfirmListener confirmListener,
                                     OnCancelListener cancelListener) {
        // Built on a plain AlertDialog, which closes itself once a button's listener has run,
        // unlike XPopup, which draws its own confirm popup view.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmBtnText, (dialog, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                });
        if (cancelBtnText != null) {
            builder.setNegativeButton(cancelBtnText, (dialog, which) -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });
        }
        return builder.create();
    }
}
