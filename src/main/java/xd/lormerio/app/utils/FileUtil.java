package xd.lormerio.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.request.Domain;

/**
 * 本地文件：答题页模板、试题页面、试题图片（files/papers/ 下），以及图片上传
 */
public class FileUtil {
	/** 答题页模板，由 assets 复制到 files/papers/ */
	private static final String[] WEBVIEW_TEMPLATES = { "index.html",
			"parent_index.html" };

	private String papersPath;

	public FileUtil(Context context) {
		papersPath = context.getFilesDir().getPath() + File.separator
				+ "papers" + File.separator;
	}

	/**
	 * 把 assets 中的答题页模板复制（覆盖）到 files/papers/，assets 中没有的跳过
	 */
	public void copyWebViewDataTempNew(Context context) {
		new File(papersPath).mkdirs();
		for (String name : WEBVIEW_TEMPLATES) {
			try {
				InputStream in = context.getAssets().open(name);
				writeStream(in, new File(papersPath + name));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 模板缺失时重新复制
	 */
	public void testWebViewTempDatAlive(Context context) {
		for (String name : WEBVIEW_TEMPLATES) {
			if (!new File(papersPath + name).exists()) {
				copyWebViewDataTempNew(context);
				return;
			}
		}
	}

	/**
	 * 下载试题图片到 files/papers/（文件名为地址的 hashCode 加扩展名，与 LoadImageTask、
	 * PhotoScaleActivity 相同），并在 Images 表中记为已下载。urls 为一个地址、逗号分隔的多个
	 * 地址或 JSON 数组
	 */
	public void downloadImage(SQLiteDatabase db, String paperID, String urls) {
		for (String url : splitUrls(urls)) {
			Cursor c = db.rawQuery("select _id from Images where url=?",
					new String[] { url });
			boolean known = c.moveToFirst();
			c.close();
			if (!known) {
				db.execSQL("insert into Images(url,isdownload) values(?,0)",
						new Object[] { url });
			}
			try {
				File f = new File(papersPath + url.hashCode()
						+ url.substring(url.lastIndexOf(".")));
				if (!f.exists()) {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						continue;
					}
					writeStream(conn.getInputStream(), f);
				}
				db.execSQL("update Images set isdownload=1 where url=?",
						new Object[] { url });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private List<String> splitUrls(String urls) {
		List<String> list = new ArrayList<String>();
		if (FormatUtils.isNull(urls)) {
			return list;
		}
		try {
			if (urls.trim().startsWith("[")) {
				JSONArray array = new JSONArray(urls);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String url : urls.split(",")) {
			if (url.trim().length() > 0) {
				list.add(url.trim());
			}
		}
		return list;
	}

	/**
	 * 复合题的题干页面 files/papers/试卷ID/试题ID
	 */
	public void saveParentQuestion(SQLiteDatabase db, Context context,
			int paperID, String body, int questionID) {
		writeQuestionPage(paperID, questionID, "<div class='body'>" + body
				+ "</div>");
	}

	/**
	 * 试题页面 files/papers/试卷ID/试题ID：题型、题干、选项、视频、顶踩数、答案与解析
	 */
	public void saveChildQuestion(SQLiteDatabase db, Context context,
			int paperID, int questionID, String body, String items,
			String comment, String video, int questionType,
			String questionTypeName, int goodCount, int badCount, String answer) {
		StringBuilder sb = new StringBuilder();
		sb.append("<div class='type' data-type='").append(questionType)
				.append("'>").append(questionTypeName).append("</div>");
		sb.append("<div class='body'>").append(body).append("</div>");
		sb.append("<div class='items'>").append(items).append("</div>");
		if (!FormatUtils.isNull(video)) {
			sb.append("<div class='video'>").append(video).append("</div>");
		}
		sb.append("<div class='goodbad'><span id='ding'>").append(goodCount)
				.append("</span> <span id='cai'>").append(badCount)
				.append("</span></div>");
		sb.append("<div class='answer' style='display:none'>").append(answer)
				.append("</div>");
		sb.append("<div class='comment' style='display:none'>")
				.append(comment).append("</div>");
		writeQuestionPage(paperID, questionID, sb.toString());
	}

	private void writeQuestionPage(int paperID, int questionID, String content) {
		File f = new File(papersPath + paperID + File.separator + questionID);
		f.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(f);
			out.write(("<html><head><meta charset='utf-8'/></head><body>"
					+ content + "</body></html>").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片到 Domain.uploadPicture，返回服务器的回复（失败为空串）
	 */
	public String uploadImage(File file) {
		return uploadImage(Domain.uploadPicture, file);
	}

	/**
	 * 上传回复 {result, msg} 中图片的网络地址；失败时为空串
	 */
	public String parseUploadImagePath(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.optBoolean("result")) {
				return json.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static void copyFile(String from, String to) {
		File target = new File(to);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try {
			writeStream(new FileInputStream(from), target);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以表单上传图片（accessToken、appId、uploadResourseType、file），地址中的 %1$s 换成
	 * token。返回服务器回复的原文，失败时为空串。会阻塞，不可在主线程调用
	 */
	public static String uploadImage(String url, File file) {
		try {
			String token = XueApplication.getToken();
			if (url.contains("%1$s")) {
				url = String.format(url, token);
			}
			MediaType mediatype = MediaType.parse(file.getName().endsWith("png")
					? "image/png" : "image/jpeg");
			RequestBody body = new MultipartBuilder()
					.type(MultipartBuilder.FORM)
					.addPart(Headers.of("Content-Disposition",
							"form-data; name=\"accessToken\""),
							RequestBody.create(null, token))
					.addPart(Headers.of("Content-Disposition",
							"form-data; name=\"appId\""),
							RequestBody.create(null, "YOUR_APP_ID"))
					.addPart(Headers.of("Content-Disposition",
							"form-data; name=\"uploadResourseType\""),
							RequestBody.create(null, "7"))
					.addPart(Headers.of("Content-Disposition",
							"form-data; name=\"file\"; filename=\""
									+ file.getName() + "\""),
							RequestBody.create(mediatype, file)).build();
			Request request = new Request.Builder().url(url).post(body).build();
			Response response = new OkHttpClient().newCall(request).execute();
			if (!response.isSuccessful()) {
				return "";
			}
			return response.body().string();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void writeStream(InputStream in, File target)
			throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			target.delete();
			throw e;
		} finally {
			in.close();
			out.close();
		}
	}
}
