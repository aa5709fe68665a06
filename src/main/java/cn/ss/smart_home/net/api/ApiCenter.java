/*
 * Declares the update-check request, a GET to CheckUpdate relative to the Retrofit base URL, with
 * appName and ver sent as query parameters.
 */
package cn.ss.smart_home.net.api;

import cn.ss.smart_home.entity.BaseWcfEntity;
import cn.ss.smart_home.entity.UpdateEntity;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 接口：版本更新
 */
public interface ApiCenter {

    @GET("CheckUpdate")
    Observable<BaseWcfEntity<UpdateEntity>> CheckUpdate(@Query("appName") String appName, @Query("ver") String ver);
}
