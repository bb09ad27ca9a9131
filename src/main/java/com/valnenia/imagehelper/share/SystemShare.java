/*
 * Opens the system chooser to send one image file, together with a subject and text, to any app
 * that accepts image shares.
 */
package com.valnenia.imagehelper.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 系统分享(图片和文字)
 */
public class SystemShare {

	public static void systemShareMsg(Activity activity, String chooserTitle, String subject,
			String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// imagePath must not be null, since new File(null) throws NullPointerException.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
