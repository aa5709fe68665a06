/*
 * Stand-in (see com.lxj.xpopup.XPopup): the confirm button was pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
