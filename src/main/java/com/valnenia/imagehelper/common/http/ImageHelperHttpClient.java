/*
 * Sends every request through one shared AsyncHttpClient and builds the full URL by appending path
 * to Consts.SERVER_URL. The base has no trailing slash, so path supplies its own leading one.
 */
package com.valnenia.imagehelper.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnenia.imagehelper.common.consts.Consts;

/**
 * 全应用共用一个AsyncHttpClient，path接在Consts.SERVER_URL后面
 */
public class ImageHelperHttpClient {

    /**
     * Shared by get and post, so any setting applied to it affects all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(Consts.SERVER_URL + path, params, responseHandler);
    }

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(Consts.SERVER_URL + path, params, responseHandler);
    }
}
