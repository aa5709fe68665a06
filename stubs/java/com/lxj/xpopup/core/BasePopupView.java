/*
 * Stand-in (see com.lxj.xpopup.XPopup): a popup on a plain Android dialog.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;

public abstract class BasePopupView {

    protected final Dialog dialog;

    protected BasePopupView(Dialog dialog, boolean dismissOnTouchOutside) {
        this.dialog = dialog;
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
    }

    public BasePopupView show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Dismisses the popup whether or not it has finished showing. */
    public void smartDismiss() {
        dismiss();
    }
}
