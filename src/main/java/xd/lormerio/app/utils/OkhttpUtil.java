/*
 * Uploads an image file to a URL as a multipart form with OkHttp and returns the address carried
 * in the JSON reply. The shared static client is only assigned by the constructor, so an
 * OkhttpUtil must be built before upload is called, and each new instance replaces the client for
 * all others.
 */
package xd.lormerio.app.utils;

import com.google.gson.Gson;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.InputStream;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.ResponseUploadImageBean;

public class OkhttpUtil {
	public static OkHttpClient client;

	public OkhttpUtil() {
		client = new OkHttpClient();
	}

	public String upload(String url, String path, String token) throws Exception {
		File f = new File(path);
		// The accessToken form part is filled from XueApplication.getToken().
		String token1 = XueApplication.getToken();

		MediaType mediatype = null;
		// Only a path ending in "png" is sent as image/png; every other path, whatever its
		// extension, is labelled image/jpeg.
		if (path.endsWith("png"))
			mediatype = MediaType.parse("image/png");
		else
			mediatype = MediaType.parse("image/jpeg");

		RequestBody body = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"accessToken\""),
						RequestBody.create(null, token1))
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"appId\""),
						RequestBody.create(null, "YOUR_APP_ID"))
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"uploadResourseType\""),
						RequestBody.create(null, "7"))
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"file\"; filename=\""
										+ f.getName() + "\""),
						RequestBody.create(mediatype, f)).build();

		Request request = new Request.Builder().url(url).post(body).build();

		// execute is synchronous and blocks until the reply arrives, so upload has to run off the
		// Android main thread.
		Response response = client.newCall(request).execute();
		InputStream is = response.body().byteStream();
		int ch;
		StringBuilder b = new StringBuilder();
		while ((ch = is.read()) != -1) {
			b.append((char) ch);
		}
		return parseUploadImageUrl(b.toString());
	}

	/**
	 * Returns getMsg() only when the reply parses and reports success; a parse error, a null
	 * result or a false flag all give an empty string.
	 */
	private String parseUploadImageUrl(String s) {
		try {
			ResponseUploadImageBean res = new Gson().fromJson(s,
					ResponseUploadImageBean.class);
			if (res != null && res.isResult())
				return res.getMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

}
