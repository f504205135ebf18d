/*
 * Builds one ZHApiService per instance. An OkHttp interceptor passes every request through
 * ZHRequestHederHelper together with the channel and version name, and Gson converts request
 * bodies and ZHBaseResponse replies.
 */
package com.xw.powersave.hottest.apix;

import android.content.Context;

import com.xw.powersave.hottest.R;
import com.xw.powersave.hottest.app.ZHMyxApplication;
import com.xw.powersave.hottest.util.SJAppUtils;
import com.xw.powersave.hottest.util.SJChannelUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for a server type; type 2 is the config-and-feedback server, whose base URL is
 * the api_base_url setting.
 */
public class ZHRetrofitClient {

    private final ZHApiService service;

    public ZHRetrofitClient(int type) {
        // Needs ZHMyxApplication.onCreate to have run first, because getAppContext reads its
        // lateinit instance.
        Context context = ZHMyxApplication.getAppContext();
        // The map is filled once here and captured by the interceptor lambda, so channel and
        // version are read when the client is built, not on each request.
        final Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("channel", SJChannelUtil.getChannel(context));
        commonParams.put("versionName", SJAppUtils.getAppVersionName());
        // Each outgoing request is rebuilt with the common headers before chain.proceed sends it
        // on.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(
                        ZHRequestHederHelper.getCommonHeders(chain.request(), commonParams).build()))
                .build();
        // Retrofit rejects a base URL whose path does not end in a slash, so the api_base_url
        // resource must end with one.
        service = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ZHApiService.class);
    }

    public ZHApiService getService() {
        return service;
    }
}
