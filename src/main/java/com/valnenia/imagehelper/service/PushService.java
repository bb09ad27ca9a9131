/*
 * Runs in the background and is driven entirely by the action on each start intent. START arms a
 * one-shot wake-up alarm that re-sends START after Consts.PUSH_INTERVAL seconds, and it restarts a
 * polling loop in DelayHandler. The loop checks the foreground task after one second and then
 * every two seconds. When the top package contains "gallery" or "camera" it shows the label
 * overlay; otherwise it closes both overlays. STOP cancels the alarm and kills the process, and
 * CLOSE only closes the overlays. lastPackageName carries state from one poll to the next.
 */
package com.valnenia.imagehelper.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.common.consts.Consts;
import com.valnenia.imagehelper.view.AddLableView;
import com.valnenia.imagehelper.view.LableView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PushService extends Service {
	/**
	 * The message code for a foreground check. initWatch removes any pending one before queueing a
	 * new one, so repeated START intents leave a single polling chain rather than stacking
	 * several.
	 */
	private static final int CHECK_RUNNING_APP = 1;

	/**
	 * Both overlays are inflated lazily on first show and reused afterwards; they stay null until
	 * then, hence the null checks before closeView.
	 */
	private AddLableView addLabelView;
	private LableView labelView;

	/**
	 * Fetched on the first START only; until then unSchedule has nothing to cancel.
	 */
	private AlarmManager alarmManager = null;
	private PendingIntent alarmIntent;

	// 上次运行的包名，判断当前所处界面：读取前台Activity的包名
	private String lastPackageName = "";
	/**
	 * Created in onCreate, which Android runs before any onStartCommand, so initWatch can rely on
	 * it.
	 */
	private DelayHandler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new DelayHandler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 服务结束后不再轮询
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * These helpers, stop and close included, all go through startService with an action, so every
	 * command arrives in onStartCommand.
	 */
	public static void startService(Context context) {
		Intent i = new Intent(context, PushService.class);
		i.setAction(Consts.START_SERVICE);
		context.startService(i);
	}

	public static void stopService(Context context) {
		Intent i = new Intent(context, PushService.class);
		i.setAction(Consts.STOP_SERVICE);
		context.startService(i);
	}

	public static void closeService(Context context) {
		Intent i = new Intent(context, PushService.class);
		i.setAction(Consts.CLOSE_SERVICE);
		context.startService(i);
	}

	private void initWatch() {
		handler.removeMessages(CHECK_RUNNING_APP);
		handler.sendEmptyMessageDelayed(CHECK_RUNNING_APP, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system may get a null intent; that case and an intent
		// without an action both end the process.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			killSelf();
		} else {
			if (Consts.START_SERVICE.equals(intent.getAction())) {
				if (alarmManager == null) {
					alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				}
				// 开启定时器服务，重复启动自己
				schedule();
				initWatch();
			} else if (Consts.STOP_SERVICE.equals(intent.getAction())) {
				unSchedule();

				// kill掉service进程
				killSelf();
			} else if (Consts.CLOSE_SERVICE.equals(intent.getAction())) {
				if (addLabelView != null) {
					addLabelView.closeView();
				}

				if (labelView != null) {
					labelView.closeView();
				}
			}
		}
		// Sticky, so the system recreates the service after it is killed for memory; the
		// null-intent branch above then handles that restart.
		return START_STICKY;
	}

	public void stop() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The alarm fires once, and its intent is START, which calls schedule again, so each firing
	 * arms the next one. Cancelling first keeps only one alarm pending.
	 */
	private void schedule() {
		unSchedule();
		PendingIntent i = getAlarmIntent();
		alarmManager.set(AlarmManager.RTC_WAKEUP, getNextRunTime(), i);
	}

	/**
	 * Wall-clock time in milliseconds, as RTC_WAKEUP expects; with an interval of 60 this is now
	 * plus 60000 ms.
	 */
	private long getNextRunTime() {
		Calendar c = new GregorianCalendar();
		c.add(Calendar.SECOND, Consts.PUSH_INTERVAL);
		return c.getTimeInMillis();
	}

	private void unSchedule() {
		if (alarmManager != null) {
			alarmManager.cancel(getAlarmIntent());
		}
	}

	/**
	 * Cached so that cancel receives the very PendingIntent that set registered.
	 */
	private PendingIntent getAlarmIntent() {

		if (alarmIntent == null) {
			Intent i = new Intent(this, PushService.class);
			i.setAction(Consts.START_SERVICE);
			alarmIntent = PendingIntent.getService(this, 0, i, 0);
		}
		return alarmIntent;
	}

	/**
	 * The process is killed right after stopSelf, so onDestroy and its handler cleanup may not get
	 * to run.
	 */
	private void killSelf() {
		stopSelf();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void checkRuningApp() {
		// 得到任务栈顶的类的名字。
		ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// 得到任务栈中的，第一个栈（即当前Activity的任务栈）
		ActivityManager.RunningTaskInfo info = myManager.getRunningTasks(1).get(0);

		// 获取当前界面包的名称
		ComponentName cn = info.topActivity;
		String packageName = cn.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			if (packageName.contains("gallery") || packageName.contains("camera")) {
				// Shows the overlay only on entering a gallery or camera package, not on every
				// two-second poll while the user stays in it.
				if (!packageName.equals(lastPackageName)) {
					showLabelView();
				}
			} else {
				// 包名不包含gallery或者camera则隐藏掉label的view
				if (addLabelView != null) {
					addLabelView.closeView();
				}

				if (labelView != null) {
					labelView.closeView();
				}
			}
		}

		// Updated on every poll, so leaving for another app and coming back shows the overlay
		// again.
		lastPackageName = packageName;
	}

	private void createAddLabelView() {
		if (addLabelView == null) {
			// Inflated with no parent; the view's setData call is what displays it.
			addLabelView = (AddLableView) LayoutInflater.from(this).inflate(R.layout.view_add_label_tips, null, false);
			addLabelView.setFocusable(true);
		}
	}

	private void createLabelView() {
		if (labelView == null) {
			labelView = (LableView) LayoutInflater.from(this).inflate(R.layout.view_label, null, false);
			labelView.setFocusable(true);
		}
	}

	public void showAddLabelView() {
		createAddLabelView();
		addLabelView.setData(this);
	}

	public void showLabelView() {
		createLabelView();
		labelView.setData(this);
	}

	/**
	 * Handler bound to the main looper; after each check it schedules the next one two seconds
	 * later, so polling runs until the service is destroyed.
	 */
	private class DelayHandler extends Handler {
		WeakReference<PushService> mServiceRef;

		DelayHandler(PushService service) {
			mServiceRef = new WeakReference<PushService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each check runs on the handler's looper thread and re-queues itself after it
			// finishes, so checks never overlap.
			PushService.this.checkRuningApp();

			// 继续发送消息延后执行
			sendEmptyMessageDelayed(CHECK_RUNNING_APP, 2000);
		}
	};
}
