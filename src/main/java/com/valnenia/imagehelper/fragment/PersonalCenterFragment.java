/*
 * Shows the user's profile page: on init, and again whenever the edit screen returns RESULT_OK, it
 * requests the user info and fills counts, derived charm, level and worth texts, personal fields,
 * colored labels and the avatar. Tapping the invite-code text sends a second kind of request. Both
 * replies come through PersonalCenterHandler into handleResult, which tells them apart only by
 * currentRequest, so that field must be set before each HttpUtils call. The fetched JSON is saved
 * under "key_user_info", where MenuFragment reads it, and the avatar is taken from the shared
 * "avatar_tmp.jpg" cache before the network.
 */
package com.valnenia.imagehelper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.PersonalInfoEditActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.Logcat;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.RoundedImageView;
import com.valnenia.imagehelper.view.ShareView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单-》个人中心界面 
 * ClassName : PersonalCenterFragment 
 * PackageName : com.valnenia.imagehelper.fragment 
 */
public class PersonalCenterFragment extends BaseFragment implements
        View.OnClickListener {

    /** 获取用户信息 */
    private static int PERSONAL_CENTER_REQUEST = 0;

    /** 获取邀请码 */
    private static int GET_INVITE_CODE_REQUEST = 1;

    /** TAG */
    private static String TAG = PersonalCenterFragment.class.getSimpleName();

    /** 幻灯片 */
    @ViewId(R.id.im_slide_show)
    private ImageView slideShowView = null;

    /** 选项 */
    @ViewId(R.id.im_option)
    private ImageView optionView = null;

    /** 标签数量 */
    @ViewId(R.id.tv_label_num)
    private TextView labelNumView = null;

    /** 图片数量 */
    @ViewId(R.id.tv_picture_num)
    private TextView pictureNumView = null;

    /** 头像 */
    @ViewId(R.id.im_avatar)
    private RoundedImageView avatarView = null;

    /** 魅力 */
    @ViewId(R.id.tv_charm)
    private TextView charmView = null;

    /** 等级 */
    @ViewId(R.id.tv_level)
    private TextView levelView = null;

    /** 身价 */
    @ViewId(R.id.tv_worth)
    private TextView worthView = null;

    /** 邀请码 */
    @ViewId(R.id.tv_invite_code)
    private TextView inviteCodeView = null;

    /** 标签容器 */
    @ViewId(R.id.lv_labels)
    private LinearLayout labelsLayout = null;

    /** 账号 */
    @ViewId(R.id.tv_account)
    private TextView accountView = null;

    /** 性别 */
    @ViewId(R.id.tv_sex)
    private TextView sexView = null;

    /** 生日 */
    @ViewId(R.id.tv_birthday)
    private TextView birthdayView = null;

    /** 个性签名 */
    @ViewId(R.id.tv_sign)
    private TextView signView = null;

    /** 头像框 */
    @ViewId(R.id.im_head_cover)
    private ImageView headCoverView = null;

    /** 用户信息 */
    private UserInfo userInfo = null;

    /** 回调 */
    private PersonalCenterHandler personalCenterHandler = null;

    /** 标签背景色 */
    private String[] labelBgColors = null;

    /** 邀请码 */
    private String inviteCode = null;

    /** 请求图片 */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /** 当前请求 */
    private int currentRequest = PERSONAL_CENTER_REQUEST;

    @Override
    public int getLayoutId() {
        // Layout inflated for this page.
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Must exist before the user-info request below.
        this.personalCenterHandler = new PersonalCenterHandler(this);
        // Color strings that addLabels hands to Color.parseColor, picked by label position.
        this.labelBgColors = getResources().getStringArray(
                R.array.label_color_array);

        // ORs the underline flag into the existing paint flags, so other flags set on the paint
        // are kept.
        this.inviteCodeView.getPaint()
                .setFlags(this.inviteCodeView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Prompt text in gray; the invite code itself is shown in a ShareView, not in this view.
        this.inviteCodeView.setText(R.string.click_get_code);
        this.inviteCodeView.setTextColor(getResources().getColor(
                R.color.text_gray));

        // The progress view is hidden by PersonalCenterHandler when the reply arrives.
        showRefreshingView();
        // 请求用户信息
        currentRequest = PERSONAL_CENTER_REQUEST;
        // currentRequest is set first so handleResult parses the reply as user info.
        HttpUtils.getUserInfo(personalCenterHandler, Utils.getUserToken());
    }

    @Override
    protected void setListeners() {
        // All listeners are this fragment, so taps go through onClick.
        slideShowView.setOnClickListener(this);
        optionView.setOnClickListener(this);
        inviteCodeView.setOnClickListener(this);
        charmView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        worthView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.im_slide_show: // 幻灯片
            ((ImageHelperMainActivity) getActivity()).getSlidingMenu()
                    .showMenu();
            break;
        case R.id.im_option: // 选项
            Intent intent = new Intent(getActivity(),
                    PersonalInfoEditActivity.class);
            // Passes the most recently parsed userInfo to the edit screen.
            intent.putExtra("user_info", userInfo);
            // onActivityResult checks only the result code, not this request code 0.
            startActivityForResult(intent, 0);
            break;
        case R.id.tv_charm: // 魅力
            // The charm, level and worth taps each show only an explanatory toast.
            Utils.showTitleToast(getActivity(), getString(R.string.charm_info_tip));
            break;
        case R.id.tv_level: // 等级
            Utils.showTitleToast(getActivity(), getString(R.string.level_info_tip));

            break;
        case R.id.tv_worth: // 身价
            Utils.showTitleToast(getActivity(), getString(R.string.worth_info_tip));
            break;
        case R.id.tv_invite_code: // 获取邀请码
            showRefreshingView();
            // Switched before the call so the reply is read as an invite code.
            currentRequest = GET_INVITE_CODE_REQUEST;
            HttpUtils
                    .getInviteCode(personalCenterHandler, Utils.getUserToken());
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a full reload of the profile.
        if (resultCode == Activity.RESULT_OK) {
            // 重新获取用户信息
            showRefreshingView();
            // addLabels only appends, so the old labels are removed first to avoid duplicates.
            labelsLayout.removeAllViews();
            currentRequest = PERSONAL_CENTER_REQUEST;
            HttpUtils
                    .getUserInfo(personalCenterHandler, Utils.getUserToken());
        }
    }

    @Override
    public void handleResult(HandleInfo handleInfo) {
        super.handleResult(handleInfo);

        // Chooses the parser from whichever request was started last.
        if (currentRequest == PERSONAL_CENTER_REQUEST) {
            // 获取个人信息
            userInfo = GsonUtils.getObjectFromJson(handleInfo.getData(),
                    UserInfo.class);
            // If the data cannot be turned into a UserInfo, nothing is saved and no view changes.
            if (userInfo == null) {
                return;
            } else {
                // 保存userInfo
                String tagNum = userInfo.getUserTagNum();
                // The picture count is the size of the host activity's photo list, not a server
                // value.
                int photoNum = ((ImageHelperMainActivity) getActivity())
                        .getPhotoInfos().size();
                // Stores the raw reply JSON; MenuFragment.refreshInfo reads it on resume.
                PreferenceUtils.putString("key_user_info",
                        handleInfo.getData());

                labelNumView.setText(tagNum); // 标签数量
                pictureNumView.setText(String.valueOf(photoNum)); // 图片数量
                // Charm comes from the locally stored "labelNums", defaulting to 0.
                charmView.setText(String.format(
                        getResources().getString(R.string.charm_tip),
                        String.valueOf(PreferenceUtils.getInt("labelNums", 0)))); // 用户魅力
                // Level is whole days, with 86400000 milliseconds in a day: a cycle of 259200000
                // gives "3", and 1.5 days truncates to "1".
                long cycle = PreferenceUtils
                        .getLong("login_cycle"); // 登录天数
                levelView.setText(String.format(
                        getResources().getString(R.string.level_tip), String
                                .valueOf(cycle / 86400000L))); // 用户等级
                // Worth is tag count plus picture count: tags "5" and 12 photos give 17.
                worthView.setText(String.format(
                        getResources().getString(R.string.worth_tip), String
                                .valueOf(Integer.parseInt(tagNum) + photoNum))); // 用户身价

                accountView.setText(userInfo.getUserName()); // 账号
                String sex = userInfo.getUserSex();
                // An empty sex leaves the previous text; any value other than "male" shows the
                // female string.
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals("male")) { // 男
                        sexView.setText(R.string.male);
                    } else { // 女
                        sexView.setText(R.string.female);
                    }
                }
                // Birthday and signature are shown as received.
                birthdayView.setText(userInfo.getUserBirthday()); // 生日
                signView.setText(userInfo.getUserSignature()); // 签名

                // 增加标签
                addLabels(userInfo.getUserTags());

                // 设置用户头像
                Bitmap avatarBitmap = Utils.getImage(getActivity(),
                        Utils.getTempDir() + "avatar_tmp.jpg");
                // The cached file from either fragment is used first, which avoids a download.
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                    headCoverView.setImageBitmap(avatarBitmap);
                } else {
                    if (!TextUtils.isEmpty(userInfo.getUserHeadimage())) {
                        // displayImage fills avatarView itself; the listener adds the cover image
                        // and the cache.
                        imageLoader.displayImage(userInfo.getUserHeadimage(),
                                avatarView, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        // Without a bitmap the cover and cache stay unchanged.
                                        if (loadedImage != null) {
                                            headCoverView
                                                    .setImageBitmap(loadedImage);
                                            // Caches the unscaled loaded image for later loads.
                                            Utils.savePicture(Utils.getTempDir(), 
                                                    loadedImage, "avatar_tmp.jpg");
                                        }
                                    }
                                });
                    }
                }
            }

        } else if (currentRequest == GET_INVITE_CODE_REQUEST) {
            // 获取邀请码
            try {
                // The reply data is parsed as a JSON object holding "inviteCode".
                JSONObject jsonObject = new JSONObject(handleInfo.getData());
                inviteCode = jsonObject.optString("inviteCode"); // 获取邀请码

                // An absent key yields an empty string, so nothing is shown.
                if (!TextUtils.isEmpty(inviteCode)) {
                    ShareView shareView = new ShareView(getActivity());
                    addViewInWindowTop(shareView);
                    shareView.show(inviteCode);
                }
            } catch (JSONException e) {
                // A parse failure is only logged.
                Logcat.e(TAG, "handleResult GET_INVITE_CODE_REQUEST error", e);
            }
        }
    }

    /**
     * 增加标签
     */
    private void addLabels(ArrayList<String> labels) {
        // Null or empty input hides the container and adds nothing.
        if (labels == null || labels.size() == 0) {
            labelsLayout.setVisibility(View.GONE);
            return;
        } else {
            labelsLayout.setVisibility(View.VISIBLE);
        }

        // One inflated item per label, added in list order.
        for (int i = 0; i < labels.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.adapter_label_info_item, null);
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            labelView.setText(labels.get(i));
            // Colors cycle by index modulo 8: label 9 gets color 1.
            labelView.setBackgroundColor(Color.parseColor(labelBgColors[i % 8]));

            labelsLayout.addView(view);
        }
    }

    /**
     * 回调
     */
    private static class PersonalCenterHandler extends ImageHelperHandler {
        // 所在页面
        private WeakReference<BaseFragment> mFragment = null;

        public PersonalCenterHandler(BaseFragment fragment) {
            // The fragment is held weakly, so a pending reply does not keep it alive.
            super(fragment);
            this.mFragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseFragment fragment = mFragment.get();
            // 页面已被回收或已离开时不再处理
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // The progress view is hidden before dispatch, for any message that gets past the
            // check.
            fragment.hideRefreshingView();
            switch (msg.what) {
            // Only what 10004 is forwarded; handleResult then uses currentRequest to pick the
            // parser.
            case 10004:
                HandleInfo handleInfo = (HandleInfo) msg.obj;
                fragment.handleResult(handleInfo);
                break;
            }
        }
    }
}
