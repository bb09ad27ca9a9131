/*
 * Receives request-result messages on behalf of one activity or fragment, holding it weakly so a
 * pending message does not keep a closed screen in memory. In this class only failure messages
 * (10005) act: the text is shown as a toast and handleError is called.
 */
package com.valnenia.imagehelper.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.fragment.BaseFragment;
import com.valnenia.imagehelper.utils.MyToast;

import java.lang.ref.WeakReference;

/**
 * 请求结果的Handler：10004 成功(obj为HandleInfo)，10005 失败(obj为提示文字)，10006 备份结束
 */
public class ImageHelperHandler extends Handler {

    private WeakReference<BaseActivity> mActivity;
    /**
     * Only one of the two references is set, depending on the constructor used; getContext checks
     * the fragment first.
     */
    private WeakReference<BaseFragment> mFragment;

    public ImageHelperHandler(BaseActivity activity) {
        mActivity = new WeakReference<BaseActivity>(activity);
    }

    public ImageHelperHandler(BaseFragment fragment) {
        mFragment = new WeakReference<BaseFragment>(fragment);
    }

    // 所服务画面的context，画面已被回收或已离开时为null
    public Context getContext() {
        if (mFragment != null) {
            BaseFragment fragment = mFragment.get();
            // A fragment that is no longer attached to an activity also yields null here.
            return fragment != null ? fragment.getActivity() : null;
        }
        return mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Skips both the toast and handleError when the screen is gone, for example when the
        // fragment was collected or detached.
        if (msg.what == 10005 && getContext() != null) {
            MyToast.showMsg(getContext(), (String) msg.obj);
            handleError();
        }
    }

    /**
     * 请求失败后调用，由子类覆盖
     */
    protected void handleError() {
    }
}
