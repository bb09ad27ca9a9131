/*
 * Builds and sends the app's account, profile and photo-backup requests to fixed server paths.
 * Each static method fills a loopj RequestParams with form fields, picks GET or POST, and passes
 * them to ImageHelperHttpClient together with a new ImageHelperHttpResponseHandler wrapping the
 * caller's ImageHelperHandler. Every method returns void, so the caller gets its result only
 * through that handler. No state is shared between calls; the class holds just a log tag.
 */
package com.valnenia.imagehelper.common.http;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.utils.Logcat;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class HttpUtils {

    /**
     * Log tag for the error logs written in the catch blocks below.
     */
    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * The invite code is optional: null or "" leaves the field out instead of sending an empty
     * value.
     */
    public static void register(ImageHelperHandler methodLogicHandler,
                                String cellNum, String password, String verifyCode, String inviteCode) {
        RequestParams httpParams = new RequestParams();
        httpParams.put("cellNum", cellNum);
        httpParams.put("password", password);
        httpParams.put("verifyCode", verifyCode);

        if (!TextUtils.isEmpty(inviteCode)) {
            httpParams.put("inviteCode", inviteCode);
        }

        ImageHelperHttpClient.post(
                "/Image/RegisterAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
    }

    public static void login(ImageHelperHandler methodLogicHandler,
                             String cellNum, String password) {
        RequestParams httpParams = new RequestParams();
        httpParams.put("cellNum", cellNum);
        httpParams.put("password", password);

        // Like register and the password reset, login sends the password in a POST body, never in
        // the URL.
        ImageHelperHttpClient.post(
                "/Image/LoginAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
    }

    /**
     * The provider name goes under the upper-case key "SNS"; keys must match the server's spelling
     * exactly.
     */
    public static void snsLogin(ImageHelperHandler methodLogicHandler, String token, String uid, String sns) {
        RequestParams httpParams = new RequestParams();
        httpParams.put("token", token);
        httpParams.put("uid", uid);
        httpParams.put("SNS", sns);

        ImageHelperHttpClient.post(
                "/Image/SNSLoginAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
    }

    /**
     * Unlike the methods that carry passwords, this uses GET, so loopj appends cellNum to the
     * URL's query string.
     */
    public static void getCode(ImageHelperHandler methodLogicHandler, String cellNum) {
        RequestParams httpParams = new RequestParams();
        httpParams.put("cellNum", cellNum);

        ImageHelperHttpClient.get(
                "/Image/GetVerifyCodeAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
    }

    public static void getInviteCode(ImageHelperHandler methodLogicHandler, String token){
        RequestParams httpParams = new RequestParams();
        httpParams.put("token", token);

        ImageHelperHttpClient.get(
                "/Image/GetInviteCodeAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
    }

    /**
     * Both password fields are sent as given; this method does not check that they match.
     */
    public static void modifyPsd(ImageHelperHandler methodLogicHandler,
                                 String cellNum, String firstPassword, String secondPassword) {
        RequestParams httpParams = new RequestParams();
        httpParams.put("cellNum", cellNum);
        httpParams.put("firstPassword", firstPassword);
        httpParams.put("secondPassword", secondPassword);

        ImageHelperHttpClient.post(
                "/Image/ResetPassword?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
    }

    /**
     * A null or empty token sends nothing, so the handler is never called back.
     */
    public static void getUserInfo(ImageHelperHandler methodLogicHandler,
                                 String token) {
        if (!TextUtils.isEmpty(token)) {
            RequestParams httpParams = new RequestParams();
            httpParams.put("token", token);

            ImageHelperHttpClient.post(
                    "/Image/GetUserAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        }
    }

    public static void addUserLabels(ImageHelperHandler methodLogicHandler, String token, String tags) {
        try {
            RequestParams httpParams = new RequestParams();
            httpParams.put("token", token);
            // getBytes() encodes with the platform default charset and the result is decoded as
            // UTF-8. On Android the default is UTF-8, so the text comes out unchanged. A null tags
            // throws NullPointerException out of this method, because the catch only covers
            // UnsupportedEncodingException.
            httpParams.put("tags", new String(tags.getBytes(), "UTF-8"));

            ImageHelperHttpClient.post(
                    "/Image/AddUserTagAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        } catch (UnsupportedEncodingException e) {
            Logcat.e(TAG, "addUserLabels error", e);
        }
    }

    /**
     * This posts to the same ModifyUserAction path as modifyUserInfo, but under the field
     * "userTags". If tags is empty, only the token is sent.
     */
    public static void removeUserLabel(ImageHelperHandler methodLogicHandler, String token, String tags) {
        try {
            RequestParams httpParams = new RequestParams();
            httpParams.put("token", token);
            if (!TextUtils.isEmpty(tags)) {
                httpParams.put("userTags", new String(tags.getBytes(), "UTF-8"));
            }

            ImageHelperHttpClient.post(
                    "/Image/ModifyUserAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        } catch (Exception e) {
            Logcat.e(TAG, "HttpUtils uploadAvatar() error", e);
        }
    }

    public static void modifyUserAvatar(ImageHelperHandler methodLogicHandler, String token, File imageFile) {
        try {
            RequestParams httpParams = new RequestParams();
            // put(String, File) throws FileNotFoundException for a missing file. That exception is
            // caught below and logged, and no request is made.
            httpParams.put("image", imageFile);

            // The avatar endpoint expects the token in the query string rather than the form body
            ImageHelperHttpClient.post(
                    "/Image/ModifyUserHeadimageActionforAndroid?token=" + token, httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        } catch (Exception e) {
            Logcat.e(TAG, "HttpUtils uploadAvatar() error", e);
        }
    }

    /**
     * Only non-empty fields are added, so the server receives a partial update. For example,
     * userName "A" with the other three null sends just token and userName. Sex and birthday go
     * out raw, without the charset round-trip applied to free text.
     */
    public static void modifyUserInfo(ImageHelperHandler methodLogicHandler, String token, String userName, String userSex, String userBirthday, String userSignature) {
        try {
            RequestParams httpParams = new RequestParams();
            httpParams.put("token", token);

            if (!TextUtils.isEmpty(userName)) {
                httpParams.put("userName", new String(userName.getBytes(), "UTF-8"));
            }
            if (!TextUtils.isEmpty(userSex)) {
                httpParams.put("userSex", userSex);
            }
            if (!TextUtils.isEmpty(userBirthday)) {
                httpParams.put("userBirthday", userBirthday);
            }
            if (!TextUtils.isEmpty(userSignature)) {
                httpParams.put("userSignature", new String(userSignature.getBytes(), "UTF-8"));
            }

            ImageHelperHttpClient.post(
                    "/Image/ModifyUserAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        } catch (Exception e) {
            Logcat.e(TAG, "HttpUtils uploadAvatar() error", e);
        }
    }

    /**
     * Every field except IMAGE_POSITION is added without an emptiness check. The server's
     * upper-case keys, including IMAGE_LATUDE and IMAGE_LOTUDE, must be kept exactly as written.
     */
    public static void backupPhoto(ImageHelperHandler methodLogicHandler, String token, String imageCreateTime, String imageDesturl, String imageLat, String imageLot, String imagePosition, String UDID, String tags, File imageFile) {
        try {
            RequestParams httpParams = new RequestParams();
            httpParams.put("token", token);
            httpParams.put("IMAGE_CREATE_TIME", imageCreateTime);
            httpParams.put("IMAGE_DESTURL", imageDesturl);
            httpParams.put("IMAGE_LATUDE", imageLat);
            httpParams.put("IMAGE_LOTUDE", imageLot);
            // A null or empty position is passed through as is. This avoids calling getBytes() on
            // null, which would throw and abort the whole backup.
            httpParams.put("IMAGE_POSITION", TextUtils.isEmpty(imagePosition) ? imagePosition : new String(imagePosition.getBytes(), "UTF-8"));
            httpParams.put("UDID", UDID);
            // tags has no guard, so a null value throws here. The generic catch then logs the
            // error, and no upload is sent.
            httpParams.put("tags", new String(tags.getBytes(), "UTF-8"));
            httpParams.put("image", imageFile);

            ImageHelperHttpClient.post(
                    "/Image/BackupImageAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        } catch (Exception e) {
            Logcat.e(TAG, "HttpUtils uploadAvatar() error", e);
        }
    }

    /**
     * Like getUserInfo, an empty token skips the request entirely.
     */
    public static void recoverPhoto(ImageHelperHandler methodLogicHandler, String token){
        if (!TextUtils.isEmpty(token)) {
            RequestParams httpParams = new RequestParams();
            httpParams.put("token", token);

            ImageHelperHttpClient.post(
                    "/Image/RecoverImageAction?", httpParams, new ImageHelperHttpResponseHandler(methodLogicHandler));
        }
    }
}
