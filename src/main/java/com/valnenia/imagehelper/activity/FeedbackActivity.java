/*
 * Collects free-text feedback and sends it through the feedback SDK's default conversation. A sync
 * starts as soon as the page opens. The isStartFeedback flag tells that first sync's
 * developer-reply callback apart from the one after a submission, and only the later one closes
 * the page.
 */
package com.valnenia.imagehelper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.utils.MyToast;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 用户反馈
 * */
public class FeedbackActivity extends BaseActivity implements Conversation.SyncListener {

	@ViewId(R.id.edit_info)
	private EditText infoText = null;

	private FeedbackAgent agent;
	private Conversation defaultConversation;

	/**
	 * Stays false until the first onReceiveDevReply, which comes from the sync started in
	 * initControls.
	 */
	private boolean isStartFeedback = false;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_feedback;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {

		agent = new FeedbackAgent(this);
		defaultConversation = agent.getDefaultConversation();
		defaultConversation.sync(this);
	}

	@Override
	protected void setListeners() {

	}

	public void onCancelClick(View view) {

		onBackPressed();
	}

	public void onSureClick(View view) {

		String content = infoText.getEditableText().toString().trim();
		// The input is trimmed first, so text made only of spaces counts as empty.
		if (TextUtils.isEmpty(content)) {
			MyToast.show(this, R.string.input_feedback);
		} else {
			showRefreshingView();
			defaultConversation.addUserReply(content);
			defaultConversation.sync(this);
		}
	}

	@Override
	public void onReceiveDevReply(List<DevReply> arg0) {

		// The first callback only sets the flag; any later one is treated as confirming the user's
		// reply.
		if (!isStartFeedback) {
			isStartFeedback = true;
		} else {
			hideRefreshingView();

			MyToast.show(this, R.string.feedback_success);
			onBackPressed();
		}
	}

	@Override
	public void onSendUserReply(List<Reply> arg0) {

	}
}
