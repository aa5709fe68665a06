/*
 * Builds Retrofit service proxies over OkHttp, with Gson conversion and RxJava 2 call adapters.
 * One shared instance comes from getInstance. getService gives plain API services with HTTP
 * logging. getDownloadService replaces the logging with an interceptor that wraps the response
 * body so download progress reaches a DownloadListener. Each service is bound to whatever
 * Constant.HOST holds when it is created, so a service built later picks up a changed host.
 */
package cn.ss.smart_home.net;

import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.utils.LogHttpCat;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

public class ApiClient {
    private static ApiClient mApiClient;
    /**
     * While this is true, a cached entry in mServiceMap is never returned, so every call builds a
     * fresh service against the current host.
     */
    private boolean alwaysCreate = true;
    private LogHttpCat logInterceptor = new LogHttpCat();
    /**
     * Keyed by the service's class name; each new build for the same class replaces the earlier
     * entry.
     */
    private HashMap<String, Object> mServiceMap = new HashMap<>();

    private ApiClient() {

    }

    public static synchronized ApiClient getInstance() {
        if (mApiClient == null) {
            mApiClient = new ApiClient();
        }
        return mApiClient;
    }

    public <S> S getService(Class<S> serviceClass) {
        return getService(serviceClass, false, null);
    }

    public <S> S getDownloadService(Class<S> serviceClass, DownloadListener listener) {
        return getService(serviceClass, true, listener);
    }

    private <S> S getService(Class<S> serviceClass, boolean isDownloadTask, DownloadListener listener) {
        S retrofitService;
        // Reuse needs all three conditions: an existing entry, a non-download request and
        // alwaysCreate turned off. Download services are always rebuilt because each one carries
        // its own listener.
        if (mServiceMap.containsKey(serviceClass.getName()) && !isDownloadTask && !alwaysCreate) {
            retrofitService = (S) mServiceMap.get(serviceClass.getName());
        } else {
            retrofitService = createService(serviceClass, isDownloadTask, listener);
            mServiceMap.put(serviceClass.getName(), retrofitService);
        }
        return retrofitService;
    }

    private <S> S createService(Class<S> serviceClass, boolean isDownloadTask, final DownloadListener listener) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (!isDownloadTask) {
            client.addInterceptor(logInterceptor);
        }
        if (isDownloadTask) {
            client.addInterceptor(new Interceptor() {
                @Override
                @EverythingIsNonNull
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // The full response is fetched first, then rebuilt with its body wrapped in a
                    // DownloadResponseBody that holds the listener.
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new DownloadResponseBody(response.body(), listener)).build();
                }
            });
        }
        // Both kinds retry on connection failure and wait up to 30 seconds to connect; the other
        // timeouts keep OkHttp's defaults.
        client.retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS);
        return createService(serviceClass, client.build());
    }

    private <S> S createService(Class<S> serviceClass, OkHttpClient client) {
        Retrofit retrofit;
         try {
             retrofit = new Retrofit.Builder()
                     .baseUrl(Constant.HOST)
                     .addConverterFactory(GsonConverterFactory.create())
                     .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                     .client(client)
                     .build();
         }catch (Exception e){
             // If the builder rejects Constant.HOST as a base URL, a toast reports a domain error
             // and a fixed fallback base URL is used instead.
             ToastUtils.showShort("域名解析错误");
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://172.16.31.201:8001/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
