/*
 * Sets a new password for the phone number passed in the "phone" extra, which GetCodeActivity
 * sets. Both password fields must be non-empty and equal. Then both values go through
 * Utils.getMD5Code and are sent to the server with ModifyPsdHandler. When message 10004 comes
 * back, handleResult shows a success toast and goes back.
 */
package com.valnenia.imagehelper.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.Utils;

import java.lang.ref.WeakReference;

public class ModifyPsdActivity extends BaseActivity {
    
    @ViewId(R.id.edit_psd)
    private EditText psdText = null;
    @ViewId(R.id.edit_repsd)
    private EditText rePsdText = null;
    private ModifyPsdHandler modifyPsdHandler = null;
    /**
     * Read from the intent and sent unchanged. It is null if the extra is missing.
     */
    private String phone = null;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_psd;
    }

    @Override
    protected void readIntent() {
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        modifyPsdHandler = new ModifyPsdHandler(this);
    }

    @Override
    protected void setListeners() {
    }
    
    public void onBackClick(View v) {
        onBackPressed();
    }
    
    public void onFinishClick(View v) {
        String psd = psdText.getText().toString();
        String rePsd = rePsdText.getText().toString();
        
         // Checks run in order: first field, second field, then equality. Only the first failing
         // check shows a toast.
         if(TextUtils.isEmpty(psd)) {
            MyToast.show(this, R.string.psd_null_tip);
        }
        else if(TextUtils.isEmpty(rePsd)) {
            MyToast.show(this, R.string.repsd_null_tip);
        }
        else if(!psd.equals(rePsd)) {
            MyToast.show(this, R.string.psd_consistent_tip);
        }
        else {
            showRefreshingView();
            // Both fields are equal by this point, so the two values sent are identical.
            HttpUtils.modifyPsd(modifyPsdHandler, phone, Utils.getMD5Code(psd), Utils.getMD5Code(rePsd));
        }
    }
    
    @Override
    public void handleResult(HandleInfo obj) {
        super.handleResult(obj);
        // handleResult is reached only for message 10004, so this toast follows that message
        // alone.
        MyToast.show(this, R.string.modify_psd_success);
        onBackPressed();
    }
    
    private static class ModifyPsdHandler extends ImageHelperHandler {
        
        /**
         * A weak reference, so a pending reply does not keep a closed activity in memory.
         */
        private WeakReference<BaseActivity> mContext;

        public ModifyPsdHandler(BaseActivity context) {
            super(context);
            mContext = new WeakReference<BaseActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity context = mContext.get();
            // 页面已被回收时不再处理
            if (context == null) {
                return;
            }
            // The progress view is hidden for every message while the activity is alive, even when
            // handleResult is not called.
            context.hideRefreshingView();
            if(msg.what == 10004) {
                HandleInfo obj = (HandleInfo)msg.obj;
                context.handleResult(obj);
            }
        }
    }
    
}
