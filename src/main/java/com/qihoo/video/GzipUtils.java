/*
 * Drains an HTTP entity fully into memory and decodes it as UTF-8. When the Content-Encoding
 * header names gzip, the stream is wrapped in a gzip decoder first.
 */
package com.qihoo.video;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads an answer's body as UTF-8 text, unzipping it when the server sent it gzip-encoded (the
 * library's requests ask for gzip).
 */
public class GzipUtils {

	public static String getJsonStringFromGZIP(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// No entity gives null rather than an empty string.
		if (entity == null) {
			return null;
		}
		InputStream in = entity.getContent();
		try {
			Header encoding = response.getFirstHeader("Content-Encoding");
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closing the outermost stream also closes the entity stream it wraps.
			in.close();
		}
	}
}
