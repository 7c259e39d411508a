package zendatia.ticketnew.android.ui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiConfig;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Interceptor;

public class TicketNewApplication extends Application {

    private static TicketNewApplication instance = null;

    /**
     * Two cached clients, one per base URL. Which one getRetrofit returns depends on
     * ApiConfig.useBackupUrl at the time of each call.
     */
    private Retrofit retrofit, backupRetrofit;

    /**
     * Returns the application instance set in onCreate.
     * @return The application instance, or null before onCreate.
     */
    public static synchronized TicketNewApplication getInstance() {
        return instance;
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static Context getAppContext() {
        return instance != null ? instance.getBaseContext() : null;
    }

    /**
     * A fresh OkHttpClient and interceptor are built on every call, but each cached Retrofit keeps
     * the first client it was given. Later builds are thrown away until clearRetrofit resets the
     * cache.
     */
    public Retrofit getRetrofit() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Adds the app's identification headers to every request
        Interceptor mInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().header("MultiplexId", ApiConfig.appId)
                        .header("DeviceType", ApiConfig.clientName).header("AppVersion", ApiConfig.platformId)
                        .header("Cache-Control", "no-cache").build());
            }
        };

        // Connecting and reading each wait up to 30 seconds.
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).addInterceptor(mInterceptor);
        OkHttpClient defaultHttpClient = clientBuilder.build();
        // Retrofit posts callbacks to the main thread by itself only where it detects Dalvik; named
        // here, they reach the main thread on every runtime (Robolectric included).
        Executor mainThread = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        };

        if (ApiConfig.useBackupUrl) {
            if (backupRetrofit == null) {
                backupRetrofit = new retrofit2.Retrofit.Builder()
                        .baseUrl(ApiConfig.apiBaseUrlBackup)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(defaultHttpClient)
                        .callbackExecutor(mainThread)
                        .build();
            }
            return backupRetrofit;
        }

        if (retrofit == null) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(ApiConfig.apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(defaultHttpClient)
                    .callbackExecutor(mainThread)
                    .build();
        }
        return retrofit;
    }

    /**
     * The next getRetrofit call rebuilds the client and reads the current ApiConfig base URLs and
     * header values again.
     */
    public void clearRetrofit() {
        retrofit = null;
        backupRetrofit = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getAppContext return null until this line has run.
        instance = this;
    }

}
