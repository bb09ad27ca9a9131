// Stand-in for Umeng's FeedbackAgent (gives the user's feedback conversation).
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private static final Conversation DEFAULT_CONVERSATION = new Conversation();

	public FeedbackAgent(Context context) {
		// The one default conversation is kept for the whole app; nothing else to set up.
	}

	public Conversation getDefaultConversation() {
		return DEFAULT_CONVERSATION;
	}
}
