/*
 * Holds app-wide constants: the server base address used by ImageHelperHttpClient, the PushService
 * action strings, the push interval, the voice file directory and the recording volume images.
 * VOICE_FILE_PATH is computed once when the class loads and ends in a slash, so an image id can be
 * appended directly. RECORD_VOICE_WAVE has eight entries and repeats its first and last images.
 */
package com.valnenia.imagehelper.common.consts;

import android.os.Environment;

import com.valnenia.imagehelper.R;

public class Consts {

    // 服务器地址
    public static final String SERVER_URL = "http://127.0.0.1:18090";

    // PushService的动作
    public static final String START_SERVICE = "com.valnenia.imagehelper.action.START_SERVICE";
    public static final String STOP_SERVICE = "com.valnenia.imagehelper.action.STOP_SERVICE";
    public static final String CLOSE_SERVICE = "com.valnenia.imagehelper.action.CLOSE_SERVICE";

    // 推送检查间隔(秒)
    public static final int PUSH_INTERVAL = 60;

    // 语音描述的保存目录，文件名为图片id
    public static final String VOICE_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/ImageHelper/voice/";

    // 录音音量对应的图片
    public static final int[] RECORD_VOICE_WAVE = {R.drawable.ic_voice_1, R.drawable.ic_voice_1,
            R.drawable.ic_voice_2, R.drawable.ic_voice_3, R.drawable.ic_voice_4,
            R.drawable.ic_voice_5, R.drawable.ic_voice_6, R.drawable.ic_voice_6};
}
