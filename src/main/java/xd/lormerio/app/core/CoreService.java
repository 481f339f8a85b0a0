/*
 * Runs one round of background sync per start request, guarded by a static flag. Nothing can bind
 * to it, because onBind returns null.
 */
package xd.lormerio.app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.task.GetNotificationTask;
import xd.lormerio.app.core.task.GetUserQuestionCountTask;
import xd.lormerio.app.core.task.LoadAllPaperTask;
import xd.lormerio.app.core.task.LoadWrongQuestionTask;

/**
 * 后台同步服务: 更新试卷、试题id、试题、答案 (LoadAllPaperTask 依次交给后面的任务, 最后
 * LoadQuestionAnswerTask 停止本服务), 以及错题、任务通知和做题统计. 结束时发出
 * background_task_coomplete 广播.
 */
public class CoreService extends Service {

	/** 同步是否正在进行 */
	public static boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while a sync is running (e.g. pull-to-refresh) does not start a second one.
		if (!running) {
			// The flag is set before the tasks start, so a start request that arrives meanwhile
			// sees the sync already running.
			running = true;
			String token = XueApplication.getToken();
			new LoadAllPaperTask(this).startTask();
			new LoadWrongQuestionTask(this).startTask();
			new GetNotificationTask().start(this, token);
			new GetUserQuestionCountTask(null).start(this, token);
		}
		// With START_NOT_STICKY, the system does not restart the service after its process is
		// killed, so an interrupted sync does not resume on its own.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// The flag is cleared before the broadcast, so a receiver that starts the service again
		// gets a new sync.
		running = false;
		sendBroadcast(new Intent("background_task_coomplete"));
		super.onDestroy();
	}
}
