/*
 * Stand-in (see com.lxj.xpopup.XPopup): a spinner with a title that can change while it shows.
 */
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {

    private final TextView titleView;

    public LoadingPopupView(Context context, boolean dismissOnTouchOutside) {
        this(context, dismissOnTouchOutside, new TextView(context));
    }

    private LoadingPopupView(Context context, boolean dismissOnTouchOutside, TextView titleView) {
        // A plain AlertDialog holding a stock ProgressBar, unlike XPopup, which draws its own
        // loading view.
        super(new AlertDialog.Builder(context).setView(layout(context, titleView)).create(),
                dismissOnTouchOutside);
        this.titleView = titleView;
    }

    private static View layout(Context context, TextView titleView) {
        LinearLayout layout = new LinearLayout(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        titleView.setPadding(padding, 0, 0, 0);
        layout.addView(titleView);
        return layout;
    }

    public LoadingPopupView setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }
}
