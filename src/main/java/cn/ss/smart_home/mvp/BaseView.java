/*
 * Lets presenters show a loading indicator with a message and hide it.
 */
package cn.ss.smart_home.mvp;

public interface BaseView {

    void showLoading(String msg);

    void hideLoading();
}
