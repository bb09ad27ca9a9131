/*
 * Registers a new account with a phone number, a password typed twice and a verification code.
 * Get-code asks the server to send a code to the phone. On reply, the button is disabled for a
 * 60-second countdown driven by a Timer on the UI thread. Next checks the fields and sends the
 * phone, the password passed through Utils.getMD5Code, and the code as typed, so the code is
 * checked by the server, not on the device. Replies come through RegisterHandler to handleResult,
 * which uses correntRequest to choose between starting the countdown and showing the success toast
 * and going back.
 */
package com.valnenia.imagehelper.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    private static final int REGISTER_REQUEST = 0;
    private static final int GET_CODE_REQUEST = 1;
    /**
     * handleResult reads this to choose its branch, so each click handler sets it just before
     * sending its request.
     */
    private int correntRequest; //当前请求是注册请求还是获取验证码请求
    
    @ViewId(R.id.edit_phone)
    private EditText phoneText = null;
    @ViewId(R.id.edit_psd)
    private EditText psdText = null;
    @ViewId(R.id.edit_repsd)
    private EditText rePsdText = null;
    @ViewId(R.id.edit_code)
    private EditText codeText = null;
    @ViewId(R.id.tv_get_code)
    private TextView getCodeView = null;
    private RegisterHandler registerHandler = null;
    private Timer codeTimer = null;
    /**
     * Seconds left in the countdown. It is set back to 60 when the countdown ends, so the next
     * fetch starts again from 60.
     */
    private int timeLen = 60;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Both requests are sent with this handler, so it must exist before any click handler
        // runs.
        registerHandler = new RegisterHandler(this);
    }

    @Override
    protected void setListeners() {
    }
    
    public void onBackClick(View v) {
        onBackPressed();
    }
    
    public void onNextClick(View v) {
        String phone = phoneText.getText().toString();
        String psd = psdText.getText().toString();
        String rePsd = rePsdText.getText().toString();
        String code = codeText.getText().toString();
        
        // Checks run in order: phone, password, repeat, equality, code. Only the first failing
        // check shows a toast.
        if(TextUtils.isEmpty(phone)) {
            MyToast.show(this, R.string.phone_null_tip);
        }
        else if(TextUtils.isEmpty(psd)) {
            MyToast.show(this, R.string.psd_null_tip);
        }
        else if(TextUtils.isEmpty(rePsd)) {
            MyToast.show(this, R.string.repsd_null_tip);
        }
        else if(!psd.equals(rePsd)) {
            MyToast.show(this, R.string.psd_consistent_tip);
        }
        else if(TextUtils.isEmpty(code)) {
            MyToast.show(this, R.string.code_null_tip);
        }
        else {
            // Set before the request so that handleResult takes the success branch.
            correntRequest = REGISTER_REQUEST;
            showRefreshingView();
            // Only the password is passed through Utils.getMD5Code. The code goes to the server as
            // typed.
            HttpUtils.register(registerHandler, phone, Utils.getMD5Code(psd), code, null);
        }
    }
    
    public void onGetCodeClick(View v) {
        String phone = phoneText.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            MyToast.show(this, R.string.phone_null_tip);
        }
        else {
            correntRequest = GET_CODE_REQUEST;
            showRefreshingView();
            // The reply comes back through registerHandler, which hides the progress view shown
            // just above.
            HttpUtils.getCode(registerHandler, phone);
        }
    }
    
    @Override
    public void handleResult(HandleInfo obj) {
        super.handleResult(obj);
        if(correntRequest == GET_CODE_REQUEST) {
            // 获取验证码成功
            getCodeView.setEnabled(false);
            codeTimer = new Timer();
            codeTimer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the text and enabled state are
                    // changed through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The first tick comes 1 s after the reply and shows "(59)". On the
                            // 60th tick timeLen reaches 0, and the block below cancels the timer
                            // and restores the button and its text.
                            timeLen--;
                            getCodeView.setText(getResources().getString(R.string.get_code)+"("+timeLen+")");
                            if(timeLen<1) {
                                timeLen = 60;
                                codeTimer.cancel();
                                getCodeView.setEnabled(true);
                                getCodeView.setText(R.string.get_code);
                            }
                        }
                    });
                }
            }, 1000, 1000); // 每1s执行一次
        } 
        else if (correntRequest == REGISTER_REQUEST) {
			MyToast.show(this, R.string.register_seccess);
			// Going back after success returns to the previous screen.
			onBackPressed();
		}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时停止倒计时
        if (codeTimer != null) {
            // Stops the timer thread so it does not keep posting updates to a destroyed activity.
            codeTimer.cancel();
        }
    }

    private static class RegisterHandler extends ImageHelperHandler {
        
        /**
         * A weak reference, so a pending reply does not keep a closed activity in memory.
         */
        private WeakReference<BaseActivity> mContext;

        public RegisterHandler(BaseActivity context) {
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
            // The progress view is hidden for every message while the activity is alive, so a
            // failed request does not leave it showing.
            context.hideRefreshingView();
            // Only message 10004 reaches handleResult. Other messages are handled only by
            // super.handleMessage.
            if(msg.what == 10004) {
                HandleInfo obj = (HandleInfo)msg.obj;
                context.handleResult(obj);
            }
        }
    }
    
}
