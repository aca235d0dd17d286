/*
 * Builds the ApiService client against base_url read from resources, sharing one OkHttpClient;
 * responses are parsed with Gson and calls can be returned as RxJava 2 types. Each apiService call
 * builds a new Retrofit instance, while the shared client's connection pool is reused. baseUrl is
 * read when the class loads and is not final, so a build uses whatever value it holds at that
 * moment.
 */
package com.melsanor.douhaobrowser.net;

import com.melsanor.douhaobrowser.R;
import com.xg.xroot.jack.KingApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求
 */
public class RetrofitFactory {

    // 服务器地址
    public static String baseUrl = KingApplication.getAppContext().getString(R.string.base_url);

    private static final OkHttpClient client = new OkHttpClient();

    public static ApiService apiService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
