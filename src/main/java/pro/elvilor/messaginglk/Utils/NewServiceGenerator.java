/*
 * Builds Retrofit implementations of an interface against a base URL taken from the client.api.url
 * system property, with a fixed fallback. Each createService call gives the shared static builder
 * a fresh OkHttp client, with 20-second timeouts and one concurrent request, before building.
 */
package pro.elvilor.messaginglk.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewServiceGenerator {

    private static final String API_BASE_URL = System.getProperty("client.api.url", "https://client-api.example/api/client/");

    private static Retrofit.Builder builder
            = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(
                    GsonConverterFactory.create());

    public static <S> S createService(
            Class<S> serviceClass) {

        Dispatcher dispatcher = new Dispatcher();
        // The dispatcher limit applies only to enqueued calls, which then run one at a time per
        // created service. Synchronous execute() calls bypass it.
        dispatcher.setMaxRequests(1);

        OkHttpClient.Builder httpClient
                = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).connectTimeout(20, TimeUnit.SECONDS).dispatcher(dispatcher);
        Retrofit retrofit
                = builder.client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);
    }
}
