/*
 * Declares a GET to whatever full URL is passed at call time; @Streaming hands back the body
 * without buffering it, so large files are read as a stream.
 */
package cn.ss.smart_home.net.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口：文件下载（流式读取，进度由 DownloadResponseBody 报告）
 */
public interface DownloadApiCenter {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
