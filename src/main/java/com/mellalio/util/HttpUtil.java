/*
 * Wraps two HTTP clients: a loopj AsyncHttpClient for context-tagged get and post calls with
 * response handlers, and an OkHttpClient for enqueued GET and form POST calls with OkHttp
 * callbacks. Both clients use getAbsoluteUrl, which prefixes relative paths with the API base URL.
 * Both are static and configured once in the static block. The cancel methods reach only
 * AsyncHttpClient requests, not OkHttp calls.
 */
package com.mellalio.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mellalio.ApiConstants;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);
    private static OkHttpClient okclient;
    static {
        client.setTimeout(50000); // 设置超时
        // All AsyncHttpClient requests run on this shared pool of three threads, so at most three
        // execute at once. Each request may be retried up to three times with a 1000 ms pause
        // between tries.
        client.setThreadPool(executorService);
        client.setMaxRetriesAndTimeout(3,1000);
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        // OkHttp read, connect and write timeouts are each 60 seconds, longer than the 50 second
        // loopj timeout.
        okhttpBuilder.readTimeout(60L, TimeUnit.SECONDS);
        okhttpBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        okhttpBuilder.sslSocketFactory(createSSLSocketFactory());
        okclient = okhttpBuilder.build();
    }
    /**
     * If the TLS context cannot be created or initialised, the exception is swallowed and null is
     * returned.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers: use the platform's default certificate validation
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    public static void sendRequestWithOkhttp(String url, Callback callback){
        Request request = new Request.Builder()
                .url(getAbsoluteUrl(url))
                .build();
        okclient.newCall(request).enqueue(callback);
    }

    /**
     * Appends the map as a query string in keySet order, turning values into text by string
     * concatenation. For example, {page=1, size=20} may yield the base URL plus path plus
     * ?page=1&size=20. An empty map leaves the URL unchanged, and the pair counter keeps a
     * trailing & off the last pair.
     */
    public static void sendRequestWithOkhttp(String url, Map<String, Object> map, Callback callback){
        String urlAddress = getAbsoluteUrl(url);
        if (map.size() > 0){
            urlAddress += "?";
            int pairs = 0;
            for (String key : map.keySet()){
               urlAddress += key + "=" + map.get(key);
               if (++pairs < map.size()){
                   urlAddress += "&";
               }
            }
        }
        Request request = new Request.Builder()
                .url(urlAddress)
                .build();
        okclient.newCall(request).enqueue(callback);
    }

    /**
     * Reads the whole body as UTF-8 text and logs it. An OkHttp body can be read only once, so
     * call this at most once per response. Returns an empty string on an IOException.
     */
    public static String getBody(Response response){
        try {
            String body = new String(response.body().bytes(), "utf-8");
            Log.d("http", body);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void postDataAsynToNet(String url, Map<String, Object> params, Callback callback){
        RequestBody body = setRequestBody(params);
        Request request = new Request.Builder().post(body).url(getAbsoluteUrl(url)).build();
        okclient.newCall(request).enqueue(callback);
    }

    /**
     * Packs all params into one JSON string under the single key mapStr, giving a map that
     * postDataAsynToNet can send as one form field.
     */
    public static Map<String, Object> toMapStr(Map<String, Object> params) {
        Map<String, Object> rp = new HashMap<>();
        rp.put("mapStr", JsonUtil.toJsonString(params));
        return rp;
    }

    /**
     * Each value is sent via toString and logged. A null map gives an empty form, while a null
     * value throws NullPointerException.
     */
    private static RequestBody setRequestBody(Map<String, Object> bodyParams) {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        if (bodyParams != null) {
            Iterator<String> iterator = bodyParams.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                formEncodingBuilder.add(key, bodyParams.get(key).toString());
                Log.d("post http", "post_Params===" + key + "====" + bodyParams.get(key));
            }
        }
        return formEncodingBuilder.build();
    }

    /**
     * Passing the context tags the request, so cancelHttpRequests with the same context can cancel
     * it.
     */
    public static void get(Context context, String url, TextHttpResponseHandler asyncHttpResponseHandler){
        client.get(context, getAbsoluteUrl(url), asyncHttpResponseHandler);
    }

    public static void get(Context context, String url, BinaryHttpResponseHandler asyncHttpResponseHandler){
        client.get(context, getAbsoluteUrl(url), asyncHttpResponseHandler);
    }

    public static void post(Context context, String url, RequestParams params, BinaryHttpResponseHandler asyncHttpResponseHandler){
        client.post(context,getAbsoluteUrl(url),params,asyncHttpResponseHandler);
    }

    public static void post(Context context, String url, RequestParams params, TextHttpResponseHandler asyncHttpResponseHandler){
        client.post(context,getAbsoluteUrl(url),params,asyncHttpResponseHandler);
    }

    /**
     * Sends the entity as the raw body with content type application/json instead of form params.
     */
    public static void post(Context context, String url, StringEntity entity, BaseJsonHttpResponseHandler asyncHttpResponseHandler){
        client.post(context,getAbsoluteUrl(url),entity,"application/json",asyncHttpResponseHandler);
    }

    /**
     * Any path starting with http, including https, is used as is. Otherwise spaces are stripped
     * from BASE_URL and the path is appended, so user/info becomes BASE_URL followed by user/info.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        if(relativeUrl.startsWith("http")){
            return relativeUrl;
        }
        return ApiConstants.BASE_URL.replaceAll(" ","") + relativeUrl;
    }

    public static void cancelAllHttpRequests(boolean mayInterruptifRunning){
        client.cancelAllRequests(mayInterruptifRunning);
    }

    public static void cancelHttpRequests(Context context, boolean mayInterruptifRunning){
        client.cancelRequests(context,mayInterruptifRunning);
    }
}
