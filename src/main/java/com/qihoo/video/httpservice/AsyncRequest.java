/*
 * Background task base that hands its result to a listener: onPostExecute posts a Runnable to the
 * main-thread handler, which passes this task and the result to the listener set at that moment.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;

import com.qihoo.qplayer.util.MainThreadHandlerUtil;

public class AsyncRequest extends ParallelAsyncTask<Object, Object, Object> {
	
	public interface OnRecivedDataListener {
		public void OnRecivedData(AsyncRequest request,Object result);
	}

	protected AsyncRequest request = null;
	protected OnRecivedDataListener mOnReceivedDataListener = null;

	public AsyncRequest(Activity activity, String tipstitle, String tips) {
	}

	public void setOnRecivedDataListener(OnRecivedDataListener l) {
		mOnReceivedDataListener = l;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(final Object result) {
		request = this;
        // onPostExecute already runs on the main thread, so posting only moves the listener call
        // to a later message on that thread.
        MainThreadHandlerUtil.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {

                if (mOnReceivedDataListener != null) {
                    mOnReceivedDataListener.OnRecivedData(request, result);
                }
            }
        });
	}
}
