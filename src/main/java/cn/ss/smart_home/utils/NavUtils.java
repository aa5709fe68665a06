/*
 * Shows or hides the system navigation bar on whichever activity is currently on top, through
 * BarUtils.
 */
package cn.ss.smart_home.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;

/**
 * 系统导航栏显示/隐藏（作用于当前最上层的页面）
 */
public class NavUtils {

    public static void hideNavigation() {
        setNavigationVisible(false);
    }

    public static void showNavigation() {
        setNavigationVisible(true);
    }

    private static void setNavigationVisible(boolean visible) {
        Activity activity = ActivityUtils.getTopActivity();
        // With no activity on top the call does nothing.
        if (activity != null) {
            BarUtils.setNavBarVisibility(activity, visible);
        }
    }
}
