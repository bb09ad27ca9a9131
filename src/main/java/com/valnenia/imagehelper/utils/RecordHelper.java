/*
 * Records one voice note at a time, in 3GPP/AMR-NB, into a file named after the image id. A
 * non-null mRecorder marks an active recording: startRecording sets it, stop and failures clear
 * it, and getMaxAmplitude reads it. A successful stop posts message 1 to the page's handler. A
 * failed start only releases the recorder, and a failed stop also deletes the file.
 */
package com.valnenia.imagehelper.utils;

import android.content.Context;
import android.media.MediaRecorder;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.ImageShowActivity;
import com.valnenia.imagehelper.common.consts.Consts;

import java.io.File;
import java.io.IOException;

/**
 * 语音描述录音：录到 Consts.VOICE_FILE_PATH + 图片id，停止后通知图片页面（what 1）
 */
public class RecordHelper {

	private Context mContext;
	private MediaRecorder mRecorder = null;		// 正在录音时不为null
	private ImageShowActivity mActivity = null;
	private File mFile = null;

	public RecordHelper(Context context) {
		mContext = context;
	}

	/**
	 * 开始录音
	 * @param audioSource 音源，MediaRecorder.AudioSource中的值（0为默认麦克风）
	 * @param activity 录完后接收通知的页面
	 * @param imageId 图片id，作为录音文件名
	 */
	public void startRecording(int audioSource, ImageShowActivity activity, String imageId) {
		mActivity = activity;
		// Creates the voice directory if it is missing; the call's result is not checked, and a
		// failure shows up as an IOException from prepare.
		new File(Consts.VOICE_FILE_PATH).mkdirs();
		mFile = new File(Consts.VOICE_FILE_PATH + imageId);
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this setter order before prepare: source, then format, then encoder,
		// then output file.
		mRecorder.setAudioSource(audioSource);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// 录音文件写不进外部存储
			mRecorder.release();
			mRecorder = null;
			MyToast.show(mContext, R.string.no_sdcard);
		}
	}

	/**
	 * 上次调用以来的最大振幅，没在录音时为0
	 */
	public int getMaxAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	}

	/**
	 * 停止并保存录音，通知页面；没在录音时（如已停止过）什么也不做
	 */
	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 按下后马上松开，还没录到声音：不留下空文件
			mRecorder.release();
			mRecorder = null;
			mFile.delete();
			return;
		}
		mRecorder.release();
		mRecorder = null;
		// Sent only after a successful stop, so the page never hears about a discarded recording;
		// mActivity is the page passed to the latest startRecording.
		mActivity.getHandler().sendEmptyMessage(1);
	}
}
