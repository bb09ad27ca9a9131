// Stand-in for Umeng's Conversation: keeps the user's feedback; no developer ever answers.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> mReplies = new ArrayList<Reply>();
	private int mSentCount;

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	public synchronized void addUserReply(String content) {
		mReplies.add(new Reply(content));
	}

	/** Sends the replies added since the last sync; the answers come later on the main thread. */
	public synchronized void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>(mReplies.subList(mSentCount, mReplies.size()));
		mSentCount = mReplies.size();
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		});
	}
}
