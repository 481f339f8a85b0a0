/*
 * Adds a launcher that runs AsyncTasks on the shared thread pool so several can run at once, using
 * plain execute on API levels before Honeycomb. A rejected submission is only logged, and the task
 * then never runs.
 */
package com.qihoo.video.httpservice;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.RejectedExecutionException;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	@SuppressLint("NewApi")
	public final void executeOnPoolExecutor(Params... params) throws RejectedExecutionException{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		} else {
			try {
				super.execute(params);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
	}

}
