/*
 * Stand-in (see com.lxj.xpopup.XPopup): the cancel button was pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
