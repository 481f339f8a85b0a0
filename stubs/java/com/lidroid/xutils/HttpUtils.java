package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small replacement for xUtils 2's HttpUtils (the library is not available to this build): a file
 * download over HttpURLConnection on a background thread, reporting start, progress, success and
 * failure to the callback on the main thread.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into target. With autoResume, a partly written target is continued with a
	 * range request when the server allows it. autoRename (naming the file after the server's
	 * file name) is not offered: its only caller passes false.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final HttpException e) {
					fail(callBack, e);
				} catch (final Exception e) {
					fail(callBack, new HttpException(e));
				}
			}
		}).start();
	}

	private File fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack)
			throws Exception {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		long done = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
			}
			// a server that ignores the range sends the whole file again
			boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			long length = conn.getContentLength();
			final long total = length < 0 ? -1 : done + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					final long current = done;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, current, false);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}
}
