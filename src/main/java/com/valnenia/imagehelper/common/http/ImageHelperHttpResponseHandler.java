/*
 * Turns each HTTP reply into exactly one message on the given ImageHelperHandler. A body whose
 * JSON result field equals done becomes message 10004, carrying its data field as a HandleInfo.
 * Any other body becomes 10005 with the server's message or a fallback string; this includes
 * unparsable text and replies with an error status. A failure with status 0 skips parsing and
 * sends the timeout text instead.
 */
package com.valnenia.imagehelper.common.http;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.Logcat;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 把服务器的回复转成消息：result为done时发10004(HandleInfo)，否则发10005(要提示的文字)
 */
public class ImageHelperHttpResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = ImageHelperHttpResponseHandler.class.getSimpleName();
    private ImageHelperHandler handler;

    public ImageHelperHttpResponseHandler(ImageHelperHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        parseReply(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logcat.e(TAG, "request failed, status " + statusCode, throwable);
        // 状态码为0表示没有收到回复
        if (statusCode == 0) {
            sendError(ImageHelperApplication.getInstance().getString(R.string.network_connect_timeout));
        } else {
            // Error statuses can still carry a JSON body, so it goes through the same parsing as a
            // success, and a done result here is still reported as 10004.
            parseReply(responseString);
        }
    }

    private void parseReply(String responseString) {
        String message = null;
        try {
            // A null or non-JSON body throws here and is caught below, ending with the generic
            // server-error text.
            JSONObject json = new JSONObject(responseString);
            if ("done".equals(json.optString("result"))) {
                // optString returns an empty string when data is absent, so HandleInfo never
                // receives null from here.
                handler.obtainMessage(10004, new HandleInfo(json.optString("data"))).sendToTarget();
                return;
            }
            message = json.optString("message");
        } catch (Exception e) {
            Logcat.e(TAG, "parse reply error: " + responseString, e);
        }
        // An empty or missing message field falls back to the generic server-error string.
        sendError(TextUtils.isEmpty(message)
                ? ImageHelperApplication.getInstance().getString(R.string.server_error_not_data) : message);
    }

    private void sendError(String message) {
        handler.obtainMessage(10005, message).sendToTarget();
    }
}
