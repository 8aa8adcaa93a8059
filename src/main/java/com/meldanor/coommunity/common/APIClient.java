/*
 * Builds and caches the single Retrofit instance that the API interface is created from. getServer
 * reads the server address from a system property on every call, and getClient rebuilds the
 * instance when that address or the main looper has changed since the last build. Callbacks are
 * posted to the main thread through a Handler whenever a main looper exists. getClient is
 * synchronized because the cache lives in three static fields that must change together.
 */
package com.meldanor.coommunity.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The server's address is a setting: the system property
 * "coommunity.server", by default this machine's backend stand-in.
 */
public class APIClient {

    public static final String SERVER_PROPERTY = "coommunity.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    /**
     * These three fields describe the cached client together, and getClient writes all of them in
     * the same step.
     */
    private static Retrofit retrofit;
    private static String retrofitServer;
    private static Looper retrofitLooper;

    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // Retrofit requires a base URL that ends in "/", so a property value without one gets it
        // added here.
        return server.endsWith("/") ? server : server + "/";
    }

    public static synchronized Retrofit getClient() {
        String server = getServer();
        // The client is rebuilt when there is none yet, when the property now names another
        // server, or when the main looper is not the one the cached client's executor was built
        // with.
        if (retrofit == null || !server.equals(retrofitServer) || retrofitLooper != Looper.getMainLooper()) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(server)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create());
            // Answers reach the callbacks on the main thread, as the activities expect.
            if (Looper.getMainLooper() != null) {
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                builder.callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                });
            }
            retrofit = builder.build();
            retrofitServer = server;
            retrofitLooper = Looper.getMainLooper();
        }
        return retrofit;
    }
}
