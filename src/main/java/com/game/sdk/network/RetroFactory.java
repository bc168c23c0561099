/*
 * Keeps one shared Retrofit instance. create builds it lazily, and it is rebuilt after init sees a
 * different base URL in the manifest. Every request passes through SessionInterceptor, which sends
 * the stored PHPSESSID cookie and updates it from Set-Cookie headers, so all services share one
 * server session. init must run before the first create, because Retrofit's baseUrl rejects a null
 * value.
 */
package com.game.sdk.network;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit proxies of the SDK's APIs. Relative paths join the base URL, which is the
 * manifest meta-data TQ_BASEURL; absolute @Url values pass through. Request bodies are strings,
 * replies are read as JSONObject. The server's PHPSESSID cookie is kept and sent back.
 */
public class RetroFactory {

    /**
     * Shared by every request and written by the interceptor on OkHttp's threads.
     */
    public static String PHPSESSID;
    private static String baseUrl;
    private static Retrofit retrofit;

    public static void init(Context context) {
        try {
            String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("TQ_BASEURL");
            // Dropping retrofit only when the URL changes makes repeated init calls cheap, and the
            // next create builds against the new URL.
            if (!url.equals(baseUrl)) {
                baseUrl = url;
                retrofit = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized makes concurrent first calls build a single instance.
     */
    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SessionInterceptor()).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(new JsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Each call returns a new proxy over the shared instance and client.
        return retrofit.create(service);
    }

    private static class SessionInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Until some reply sets PHPSESSID, requests go out without a cookie; header() replaces
            // any Cookie header the request already had.
            if (PHPSESSID != null) {
                request = request.newBuilder().header("Cookie", "PHPSESSID=" + PHPSESSID).build();
            }
            Response response = chain.proceed(request);
            // Keeps the value up to the first semicolon: "PHPSESSID=xyz; path=/" stores "xyz". If
            // several such headers arrive, the last one wins.
            for (String cookie : response.headers("Set-Cookie")) {
                if (cookie.startsWith("PHPSESSID=")) {
                    PHPSESSID = cookie.substring("PHPSESSID=".length()).split(";")[0];
                }
            }
            return response;
        }
    }

    private static class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try other converters. The scalars factory, added first,
            // also returns null for JSONObject, so this one handles it.
            if (type != JSONObject.class) {
                return null;
            }
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody body) throws IOException {
                    try {
                        return new JSONObject(body.string());
                    } catch (JSONException e) {
                        // As an IOException, a body that is not JSON reaches the observer as an
                        // error, which BaseObserver.onError reports as a failed request.
                        throw new IOException(e);
                    } finally {
                        // The body is closed whether or not parsing succeeds.
                        body.close();
                    }
                }
            };
        }
    }
}
