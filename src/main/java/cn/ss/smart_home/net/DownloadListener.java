/*
 * Callback that receives download progress as an int.
 */
package cn.ss.smart_home.net;

public interface DownloadListener {
    /**
     * @param progress 下载进度
     */
    void onProgress(int progress);
}
