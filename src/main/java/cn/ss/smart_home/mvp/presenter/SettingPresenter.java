/*
 * Binds a SettingView to the base presenter; it adds no requests of its own.
 */
package cn.ss.smart_home.mvp.presenter;

import cn.ss.smart_home.mvp.BasePresenter;
import cn.ss.smart_home.mvp.view.SettingView;

public class SettingPresenter extends BasePresenter<SettingView>{

    public SettingPresenter(SettingView mvpView) {
        attachView(mvpView);
    }
}
