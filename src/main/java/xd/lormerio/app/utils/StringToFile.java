package xd.lormerio.app.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件与字符串
 */
public class StringToFile {

	/**
	 * SD 卡上 xd 目录下的子目录路径，不存在时创建
	 */
	public String getSDPath(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getPath() + File.separator + "xd" + File.separator + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 以 UTF-8 读出流的全部内容并关闭流
	 */
	public static String stringByInputStream(InputStream in)
			throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
