/*
 * Drives the side menu: it shows the signed-in user's name and avatar, highlights one of four menu
 * rows, and asks the host ImageHelperMainActivity to swap the main content. Name and avatar come
 * from the user-info JSON stored under "key_user_info"; the scaled avatar is also written to
 * "avatar_tmp.jpg" in the temp dir, and PersonalCenterFragment reads that file first. initControls
 * must run before any click, because it creates the handler and the three content fragments that
 * onClick hands to the activity. The invite-code request goes out through HttpUtils with
 * MenuHandler, which passes the reply back to handleResult, where a ShareView shows the code.
 */
package com.valnenia.imagehelper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.valnenia.imagehelper.activity.FeedbackActivity;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.MessageCenterActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单-》切换
 * @文件名 : MenuFragment.java
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {
    /**TAG*/
    private static final String TAG = MenuFragment.class.getSimpleName();
    /**主页按钮被点击*/
    private static final int ITEM_HOME_SELECTED = 0;
    /**个人中心按钮被点击*/
    private static final int ITEM_PERSIONAL_CENTER_SELECTED  = 1;
    /**云异步按钮被点击*/
    private static final int ITEM_CLOUD_ASYN_SELECTED = 2;
    /**设置按钮被点击*/
    private static final int ITEM_SETTING_SELECTED = 3;
    
    /**
     * Home row; switchSelevtion gives it the bg_item_selected background when home is chosen and
     * clears it otherwise.
     */
    @ViewId(R.id.lv_home)
    private LinearLayout homeLayout = null;
    
    /**
     * Home icon, swapped between ic_home and ic_home_selected by switchSelevtion.
     */
    @ViewId(R.id.im_home)
    private ImageView homeView = null;
    
    /**头像背景边框*/
    @ViewId(R.id.im_head_cover)
    private ImageView headCoverView = null;
    
    /**头像*/
    @ViewId(R.id.im_avatar)
    private RoundedImageView avatarView = null;
    
    /**名称*/
    @ViewId(R.id.tv_name)
    private TextView nameView = null;
    
    /**个人中心*/
    @ViewId(R.id.lv_personal_center)
    private LinearLayout personalCenterLayout = null;
    
    @ViewId(R.id.im_personal_center)
    private ImageView personalCenterView = null;
    
    /**云异步*/
    @ViewId(R.id.lv_cloud_asyn)
    private LinearLayout cloudAsynLayout = null;
    
    @ViewId(R.id.im_cloud_asyn)
    private ImageView cloudAsynView = null;
    
    /**设置*/
    @ViewId(R.id.lv_setting)
    private LinearLayout settingLayout = null;
    
    @ViewId(R.id.im_setting)
    private ImageView settingView = null;
    
    /**邀请好友*/
    @ViewId(R.id.tv_invite_friend)
    private TextView inviteFriendView = null;
    
    /**反馈意见*/
    @ViewId(R.id.tv_feedback)
    private TextView feedBackView = null;
    
    /**消息推送提示*/
    @ViewId(R.id.im_message_tip)
    private ImageView messageTipView = null;
    
    /**消息推送数量*/
    @ViewId(R.id.tv_message_num)
    private TextView messageNumView = null;
    
    /**个人中心*/
    private PersonalCenterFragment personalCenterFragment = null;
    
    /**云异步*/
    private CloudAsynFragment cloudAsynFragment = null;
    
    /**设置*/
    private SettingFragment settingFragment = null;
    
    /**网络回调*/
    private MenuHandler menuHandler = null;
    
    /**请求图片*/
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the base class; the controls are set up in initControls.
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored user info on every resume, so a profile saved while another screen
        // was showing appears here.
        refreshInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_layout;
    }

    @Override
    protected void readIntent() {
       
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Created before any click can send the invite-code request that needs it.
        this.menuHandler = new MenuHandler(this);
        // The content fragments are built once and the same instances are handed over on every
        // switch.
        this.personalCenterFragment = new PersonalCenterFragment();
        this.cloudAsynFragment = new CloudAsynFragment();
        this.settingFragment = new SettingFragment();
        
        refreshInfo();
    }
    
    /**
     * 获取个人头像
     */
    public void refreshInfo() {
        //重新初始化头像
        String info = PreferenceUtils.getString("key_user_info");
        // With no stored info nothing changes, so any name and avatar already shown stay in place.
        if(!TextUtils.isEmpty(info)) {
            UserInfo userInfo = GsonUtils.getObjectFromJson(info, UserInfo.class);
            nameView.setText(userInfo.getUserName());
            
            String avatarUrl = userInfo.getUserHeadimage();
            if(!TextUtils.isEmpty(avatarUrl)) {
                // The load runs asynchronously; the views are updated only in the completion
                // callback.
                imageLoader.loadImage(userInfo.getUserHeadimage(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Scaled once, and that same bitmap goes to both the avatar and the cover
                        // behind it.
                        Bitmap scaleBitmap = Utils.getScaleBitmap(loadedImage);
                        avatarView.setImageBitmap(scaleBitmap);
                        headCoverView.setImageBitmap(scaleBitmap);
                        
                        // Caches the scaled avatar so PersonalCenterFragment can show it without a
                        // network load.
                        Utils.savePicture(Utils.getTempDir(), scaleBitmap, "avatar_tmp.jpg");
                    }
                });
            } else {
                // 没有头像地址时删除缓存的头像
                Utils.deleteFile(Utils.getTempDir() + "avatar_tmp.jpg");
            }
        }
    }
    
    /**
     * 设置消息数量
     * @param messageNum 消息数量
     */
    public void setMessageNum(int messageNum) {
        // Zero or a negative count hides the badge instead of showing "0".
        if(messageNum > 0) {
            messageNumView.setVisibility(View.VISIBLE);
            messageNumView.setText(String.valueOf(messageNum));
        } else {
            messageNumView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        // Every listener is this fragment, so all taps go through onClick's switch on the view id.
        homeLayout.setOnClickListener(this);
        personalCenterLayout.setOnClickListener(this);
        cloudAsynLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        inviteFriendView.setOnClickListener(this);
        feedBackView.setOnClickListener(this);
        messageTipView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar, name and the personal-center row fall through to the same handling.
            case R.id.im_avatar:    //点击个人头像
            case R.id.tv_name:      //点击名称
            case R.id.lv_personal_center://点击个人中心
                // When checkLogin returns false, neither the highlight nor the content changes.
                if(Utils.checkLogin(getActivity())) {
                    switchSelevtion(ITEM_PERSIONAL_CENTER_SELECTED); //切换菜单栏
                    ((ImageHelperMainActivity)getActivity()).switchMenuContent(null, personalCenterFragment);
                }
                break;
            case R.id.im_message_tip://消息推送
                if(Utils.checkLogin(getActivity())) {
                    // Hides the badge before opening; request code 0 ties the result to
                    // onActivityResult.
                    messageNumView.setVisibility(View.GONE);
                    Intent messageIntent = new Intent(getActivity(), MessageCenterActivity.class);
                    startActivityForResult(messageIntent, 0);
                }
                break;
            case R.id.lv_home:      //主页
                // Home, settings and invite-friend are not gated by checkLogin.
                switchSelevtion(ITEM_HOME_SELECTED);
                ((ImageHelperMainActivity)getActivity()).switchHomeContent();
                break;
            case R.id.lv_cloud_asyn://云异步
                if(Utils.checkLogin(getActivity())) {
                    switchSelevtion(ITEM_CLOUD_ASYN_SELECTED);
                    ((ImageHelperMainActivity)getActivity()).switchMenuContent(null, cloudAsynFragment);
                }
                break;
            case R.id.lv_setting:   //设置
                switchSelevtion(ITEM_SETTING_SELECTED);
                ((ImageHelperMainActivity)getActivity()).switchMenuContent(null, settingFragment);
                break;
            case R.id.tv_invite_friend: //邀请好友
                // The progress view is hidden again by MenuHandler once a reply arrives.
                showRefreshingView();
                // MenuHandler routes the reply to handleResult.
                HttpUtils.getInviteCode(menuHandler, Utils.getUserToken());
                break;
            case R.id.tv_feedback://反馈意见 
                if(Utils.checkLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the message-center launch here uses request code 0; other results are ignored.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The default -1 matches neither branch, so a result without "type" changes nothing.
            int type = data.getIntExtra("type", -1);
            if(type == 0) {
                switchSelevtion(ITEM_HOME_SELECTED);
                ((ImageHelperMainActivity)getActivity()).switchHomeUnLabel();
            } else if(type == 1) {
                switchSelevtion(ITEM_CLOUD_ASYN_SELECTED);
                ((ImageHelperMainActivity)getActivity()).switchMenuContent(null, cloudAsynFragment);
            }
        }
    }
    
    /**
     * 切换到当前的模块
     * @param indexSelected
     */
    private void switchSelevtion(int indexSelected) {
        // Each of the four rows is set on its own, so an index from 0 to 3 highlights exactly that
        // row and clears the other three; any other index clears all four.
        if(indexSelected == ITEM_HOME_SELECTED) {
            homeLayout.setBackgroundResource(R.drawable.bg_item_selected);
            homeView.setBackgroundResource(R.drawable.ic_home_selected);
        } else {
            homeLayout.setBackgroundDrawable(null);
            homeView.setBackgroundResource(R.drawable.ic_home);
        }
        
        if(indexSelected == ITEM_PERSIONAL_CENTER_SELECTED) {
            personalCenterLayout.setBackgroundResource(R.drawable.bg_item_selected);
            personalCenterView.setBackgroundResource(R.drawable.ic_personal_center_selected);
        } else {
            personalCenterLayout.setBackgroundDrawable(null);
            personalCenterView.setBackgroundResource(R.drawable.ic_personal_center);
        }
        
        if(indexSelected == ITEM_CLOUD_ASYN_SELECTED) {
            cloudAsynLayout.setBackgroundResource(R.drawable.bg_item_selected);
            cloudAsynView.setBackgroundResource(R.drawable.ic_cloud_asyn_selected);
        } else {
            cloudAsynLayout.setBackgroundDrawable(null);
            cloudAsynView.setBackgroundResource(R.drawable.ic_cloud_asyn);
        }
        
        if(indexSelected == ITEM_SETTING_SELECTED) {
            settingLayout.setBackgroundResource(R.drawable.bg_item_selected);
            settingView.setBackgroundResource(R.drawable.ic_setting_selected);
        } else {
            settingLayout.setBackgroundDrawable(null);
            settingView.setBackgroundResource(R.drawable.ic_setting);
        }
    }
    
    @Override
    public void handleResult(HandleInfo handleInfo) {
        super.handleResult(handleInfo);
        
        try {
            // Reached from MenuHandler for 10004 messages; the reply data is parsed as a JSON
            // object.
            JSONObject jsonObject = new JSONObject(handleInfo.getData());
            String inviteCode = jsonObject.optString("inviteCode"); //获取邀请码
            // optString gives an empty string when the key is absent, so no ShareView is shown
            // then.
            if(!TextUtils.isEmpty(inviteCode)) {
                ShareView shareView = new ShareView(getActivity());
                addViewInWindowTop(shareView);
                shareView.show(inviteCode);
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the progress view was already hidden by the handler.
            Logcat.e(TAG, "handleResult GET_INVITE_CODE_REQUEST error", e);
        }
    }
    
    @Override
    public void handleError() {
        // Only delegates to the base class.
        super.handleError();
    }
    
    /**
     * @Desc : 网络请求回调
     * @ClassName : MenuHandler
     */
    private static class MenuHandler extends ImageHelperHandler{
        /**所在页面*/
        private WeakReference<BaseFragment> mFragment = null;
        
        public MenuHandler(BaseFragment fragment) {
            // The fragment is held through a WeakReference, so a pending message does not keep it
            // alive; being a static class, the handler holds no hidden outer reference.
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
            // The progress view is hidden for every message that gets past the check, whatever its
            // what value.
            fragment.hideRefreshingView();
            switch (msg.what) {
               // Only what 10004 is forwarded to handleResult; other values end after the progress
               // view is hidden.
               case 10004:
                       HandleInfo handleInfo = (HandleInfo) msg.obj;
                       fragment.handleResult(handleInfo);
                       break;
            }
        }
    }
}
