/*
 * Base for the app's screens, tying each activity to a presenter and a view binding supplied by
 * the subclass. onCreate builds the presenter, the binding and a reusable loading popup before
 * handing off to initViewAndData, so subclasses can use all three there. All screens share the
 * loading and confirm popups and a back press that either pops fragments or needs two presses to
 * finish. They also share the teardown of the popup, binding and presenter in onDestroy.
 */
package cn.ss.smart_home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import cn.ss.smart_home.mvp.BasePresenter;
import cn.ss.smart_home.mvp.BaseView;
import cn.ss.smart_home.utils.LogCat;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 基类Activity
 *
 */
public abstract class BaseActivity<P extends BasePresenter, V extends ViewBinding> extends
        AppCompatActivity implements BaseView {
    /**
     * Must come back non-null from createPresenter, because onDestroy detaches it without a check.
     */
    protected P mvpPresenter;
    protected V binding;
    /**
     * Built in onCreate and set to null in onDestroy; showLoading rebuilds it if it is called
     * after that.
     */
    private LoadingPopupView loading;
    // 双击退出
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        // Window features must be requested before any content is set, so this precedes
        // setContentView below.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // 绑定视图
        binding = getContentViewBinding();
        setContentView(binding.getRoot());
        String pageName = this.getClass().getName();
        LogCat.e("进入*************" + pageName + "*************");
        // 加载框
        loading = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading();
        // Called last so the subclass finds the presenter, binding and loading popup already in
        // place.
        initViewAndData();
    }

    /**
     * 绑定视图
     */
    protected abstract V getContentViewBinding();

    /**
     * 初始化数据
     */
    protected abstract void initViewAndData();

    /**
     * 创建P
     */
    protected abstract P createPresenter();

    /**
     * 显示Loading
     *
     * @param msg 内容
     */
    @Override
    public void showLoading(String msg) {
        // Reuses the existing popup and only swaps its title, so repeated calls show one popup
        // rather than stacking several.
        if (loading != null) {
            loading.setTitle(msg);
        } else {
            loading = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asLoading(msg);
        }
        loading.show();
    }

    /**
     * 关闭Loading
     */
    @Override
    public void hideLoading() {
        if (loading != null) {
            loading.smartDismiss();
        }
    }

    /**
     * 公共显示提示
     *
     * @param msg 内容
     */
    protected void showDialog(String msg) {
        showDialog(msg, null);
    }

    /**
     * 公共显示提示
     *
     * @param msg     内容
     * @param confirm 确定监听
     */
    protected void showDialog(String msg, OnConfirmListener confirm) {
        showDialog(msg, confirm, "确定");
    }

    /**
     * 公共显示提示
     *
     * @param msg        内容
     * @param confirm    确定监听
     * @param confirmTxt 确定文本显示
     */
    protected void showDialog(String msg, OnConfirmListener confirm, String confirmTxt) {
        // The empty cancel label, null cancel listener and final true produce a prompt with only
        // the confirm button.
        new XPopup.Builder(this)
                .asConfirm("提示", msg, "", confirmTxt,
                        confirm,
                        null, true)
                .show();
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        LogCat.e("onBackPressed->" + this.getClass().getName());
        // 弹窗回退
        if (FragmentUtils.getAllFragments(getSupportFragmentManager()).size() > 1) {
            FragmentUtils.dispatchBackPress(FragmentUtils.getTop(getSupportFragmentManager()));
        } else {
            // Example: exitTime starts at 0, so the first press always shows the toast and stores
            // the time. A second press 1500 ms later finishes the activity, while one 2500 ms
            // later shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showLong("再按一次退出系统");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogCat.e("onDestroy->" + this.getClass().getName());
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
        binding = null;
        mvpPresenter.detachView();
    }

    /**
     * 静默执行root命令
     *
     * @param cmd 命令
     */
    private void execRootCmdSilent(String cmd) {
        Process p = null;
        DataOutputStream dos = null;
        try {
            p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());
            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            p.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

}
