/*
 * Installs itself as the process-wide default handler for uncaught exceptions and chains to
 * whatever handler was there before. For each uncaught exception it appends a timestamp, the
 * thread name and the stack trace to crash.log in the app's files directory, then passes the
 * exception on. init must run before a crash, because uncaughtException needs mContext.
 */
package com.valnenia.imagehelper.common;

import android.content.Context;

import com.valnenia.imagehelper.utils.Logcat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 日志系统：未捕获的异常写入应用files目录下的crash.log，再交给原来的处理器
 */
public class LogHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogHandler.class.getSimpleName();
    /**
     * Created once when the class loads; every caller of getInstance shares this object and its
     * recorded previous handler.
     */
    private static LogHandler mInstance = new LogHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static LogHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // 重复初始化时不把自己当作原来的处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Opened in append mode, so each crash adds to the log instead of overwriting it.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
            writer.println(new Date() + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            Logcat.e(TAG, "LogHandler write log error", e);
        }
        // Hands the exception to the previous handler; if none was recorded, this method simply
        // returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
