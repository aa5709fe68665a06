/*
 * Callbacks MainPresenter uses to deliver the update check result and its completion, download
 * progress or failure, and the downloaded file to install.
 */
package cn.ss.smart_home.mvp.view;

import cn.ss.smart_home.entity.BaseWcfEntity;
import cn.ss.smart_home.entity.UpdateEntity;
import cn.ss.smart_home.mvp.BaseView;

import java.io.File;

public interface MainView extends BaseView{

    void CheckUpdateCallback(BaseWcfEntity<UpdateEntity> response);

    void CheckUpdateFinishCallback();

    void DownloadProgressFail(String msg);

    void InstallApk(File file);

    void DownloadProgress(int progress);
}
