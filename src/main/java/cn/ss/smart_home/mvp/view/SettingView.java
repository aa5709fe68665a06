/*
 * Settings screen view that adds nothing beyond BaseView's loading methods.
 */
package cn.ss.smart_home.mvp.view;

import cn.ss.smart_home.mvp.BaseView;

public interface SettingView extends BaseView{
}
