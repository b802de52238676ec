/*
 * Mirrors NewServiceGenerator but reads its base URL from the driver.api.url property. Each
 * createService call attaches a new OkHttp client, with 20-second timeouts and one concurrent
 * enqueued request, to the shared static builder.
 */
package pro.elvilor.messaginglk.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static final String API_BASE_URL = System.getProperty("driver.api.url", "https://driver-backend.example/v1/");

    private static Retrofit.Builder builder
            = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(
                    GsonConverterFactory.create());

    public static <S> S createService(
            Class<S> serviceClass) {

        Dispatcher dispatcher = new Dispatcher();
        // The cap limits only enqueued calls, not synchronous execute() calls.
        dispatcher.setMaxRequests(1);

        OkHttpClient.Builder httpClient
                = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).connectTimeout(20, TimeUnit.SECONDS).dispatcher(dispatcher);
        Retrofit retrofit
                = builder.client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);
    }
}
