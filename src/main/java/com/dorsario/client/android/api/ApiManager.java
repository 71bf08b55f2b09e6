/*
 * Builds the app's network clients on demand behind a singleton: a CommonApi service made by
 * Retrofit with Gson parsing and RxJava call adapters, and a qiniu UploadManager that is built
 * once and then kept in a static field.
 */
package com.dorsario.client.android.api;

import com.dorsario.client.android.config.AppConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    private static CommonApi commonApi;
    private static UploadManager uploadManager;

    private static ApiManager instance;

    private static Retrofit retrofit;

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }

        return instance;
    }


    public CommonApi getCommonApi() {
        // Returns the commonApi field when it is set, otherwise the service that createService has
        // just built; that build also replaces the static retrofit field.
        return commonApi == null ? createService(CommonApi.class) : commonApi;
    }

    private <T> T createService(Class<T> clz) {
        // Retrofit rejects AppConfig.apiBaseUrl unless it ends in a slash, and every relative path
        // in CommonApi resolves against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.apiBaseUrl)
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(clz);
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();
    }

    public UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder()
                    .connectTimeout(10)           // 链接超时
                    .useHttps(AppConfig.uploadHost == null)               // 是否使用https上传域名
                    .responseTimeout(60);          // 服务器响应超时
            // With no uploadHost, the SDK's default zone stays and HTTPS is on; with one, the zone
            // is pinned to that single host and HTTPS is off.
            if (AppConfig.uploadHost != null) {
                builder.zone(new FixedZone(new String[]{AppConfig.uploadHost}));
            }
            Configuration qiniuConfiguration = builder.build();

            uploadManager = new UploadManager(qiniuConfiguration);
        }

        return uploadManager;
    }
}
