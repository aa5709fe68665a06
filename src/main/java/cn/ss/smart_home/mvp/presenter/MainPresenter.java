/*
 * Drives the update flow for the main screen. It asks the server for a newer app version,
 * downloads the package while reporting progress, and hands the file to the view to install. Both
 * requests go through the update host. CheckUpdate switches to that host, and it is switched back
 * to the API host when the check fails or when a download ends. Results reach the view only
 * through MainView callbacks.
 */
package cn.ss.smart_home.mvp.presenter;

import cn.ss.smart_home.entity.BaseWcfEntity;
import cn.ss.smart_home.entity.UpdateEntity;
import cn.ss.smart_home.mvp.BasePresenter;
import cn.ss.smart_home.mvp.view.MainView;
import cn.ss.smart_home.net.ApiUpdateCallback;
import cn.ss.smart_home.net.DownloadListener;
import cn.ss.smart_home.net.api.ApiCenter;
import cn.ss.smart_home.net.api.DownloadApiCenter;
import cn.ss.smart_home.utils.Constant;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class MainPresenter extends BasePresenter<MainView>{

    public MainPresenter(MainView mvpView) {
        attachView(mvpView);
    }

    public void CheckUpdate() {
        // Must run before getService, because the client reads Constant.HOST when it builds the
        // service.
        Constant.changeHostToUpdateHOST();
        this.addSubscription(apiClient.getService(ApiCenter.class).CheckUpdate("SmartHomeAndroid", AppUtils.getAppVersionName()), new ApiUpdateCallback<BaseWcfEntity<UpdateEntity>>(mvpView) {
            @Override
            public void onSuccess(BaseWcfEntity<UpdateEntity> response) {
                mvpView.CheckUpdateCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                // On success the update host stays set so DownloadApk can use it; only a failure
                // restores the API host here.
                Constant.changeHostToApiHOST();
            }

            @Override
            public void onFinish() {
                mvpView.CheckUpdateFinishCallback();
            }
        });
    }

    //下载apk
    public void DownloadApk(String url,String filename){
        // The file is saved in a download subfolder of the app's external data folder, under the
        // caller's file name.
        File file = new File(PathUtils.getExternalAppDataPath() + "/download/" + filename);
        // Each progress value given to the listener is passed straight to the view.
        DownloadListener listener = progress -> mvpView.DownloadProgress(progress);
        this.addDownloadSubscription(file,apiClient.getDownloadService(DownloadApiCenter.class,listener).downloadFile(url), new ApiUpdateCallback(mvpView) {
            @Override
            public void onSuccess(Object response) {
               mvpView.InstallApk(file);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DownloadProgressFail(msg);
            }

            @Override
            public void onFinish() {
                // Runs after an error and after normal completion, so the API host is restored
                // whether or not the download worked.
                Constant.changeHostToApiHOST();
            }
        });
    }
}
