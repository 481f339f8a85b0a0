/*
 * Reads a whole file into a byte array.
 */
package com.dranetra.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

	/** 读出整个图片文件 */
	public static byte[] readFileImage(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The file is read in 8 KB chunks until read returns -1, and the result is as long as
			// the file.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The input is closed even when reading throws.
			in.close();
		}
	}
}
