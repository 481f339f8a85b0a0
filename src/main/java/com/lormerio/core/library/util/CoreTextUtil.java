/*
 * Converts between comma-separated strings and lists or arrays, URL-encodes and Base64-encodes
 * text, reads whole text streams or files into a string, and pulls image links out of text. The
 * methods are independent helpers with no shared state. The fileToText overloads chain: the path
 * form builds a File, the File form opens a stream, and the stream form reads it and closes it.
 * Many methods return null, or the input unchanged, on null, empty or failing input rather than
 * throwing.
 */
package com.lormerio.core.library.util;

import android.text.TextUtils;
import android.util.Base64;

import com.google.common.base.Joiner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreTextUtil {

	public String removeLastCoreConstant(String url, String CoreConstant) {
		if (url != null && CoreConstant != null) {
			if(url.endsWith(CoreConstant)){
				// Strips only a trailing match, and lastIndexOf finds that same suffix, e.g.
				// "a/b/" with "/" gives "a/b". A null url or constant returns url unchanged.
				url = url.substring(0, url.lastIndexOf(CoreConstant));
			}
		}
		return url;
	}

	public String listStringToString(List<String> imageList) {
		if(imageList==null||imageList.isEmpty()){
			return null;
		}
		// Joins without spaces, e.g. [a, b] gives "a,b"; Guava's Joiner throws
		// NullPointerException on a null element.
		String text = Joiner.on(",").join(imageList);
		return text;
	}
	public String listIntToString(List<Integer> list) {
		if(list==null||list.isEmpty()){
			return null;
		}
		String text = Joiner.on(",").join(list);
		return text;
	}
	
	/**
	 * utf-8 URL 编码
	 */
	public String textEncode(String text) {
		if (text != null) {
			try {
				// URLEncoder turns spaces into "+"; if encoding fails, the original text is
				// returned.
				text = URLEncoder.encode(text, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return text;
	}
	public String textDecode(String text) {
		if (text != null) {
			try {
				// Turns "+" back into spaces; a malformed escape throws IllegalArgumentException,
				// which is caught here and leaves the text unchanged.
				text = URLDecoder.decode(text, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return text;
	}
	
	public List<String> splitToStringList(String ids) {
		List<String> pic_id = null;
		if (ids != null && !ids.equals("")) {
			String[] ids_ = ids.split(",");
			// Arrays.asList gives a fixed-size list backed by the array, so add or remove throws.
			// split drops trailing empty pieces, e.g. "a,b," gives [a, b].
			pic_id = Arrays.asList(ids_);
		}
		return pic_id;
	}

	public  List<Integer> spitToIntList(String ids){
		if (ids != null && !ids.equals("")) {
			try {
				String[] ids_ = ids.split(",");
				List<Integer> list = new ArrayList<Integer>();
				for (String string : ids_) {
					// parseInt does not trim, so "1, 2" fails on " 2" and the method returns null
					// instead of a partial list.
					int value_ = Integer.parseInt(string);
					list.add(value_);
				}
				return list ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null ;
	}
	public  String[] splitToStringArray(String ids){
		String[] ids_ = null;
		if (ids != null && !ids.equals("")) {
			ids_ = ids.split(",");
		}
		return ids_ ;
	}

	public  int[] splitToIntArray(String ids){
		int arrays[] = null ;
		if (ids != null && !ids.equals("")) {
			String arr[] = ids.split(",");
			arrays = new int[arr.length];
			for(int i = 0,size = arr.length; i<size;i++){
				String v =  arr[i];
				// Unlike spitToIntList, a bad element throws NumberFormatException to the caller.
				int value_ = Integer.parseInt(v);
				arrays[i] = value_ ;
			}
		}
		return arrays ;
	}

	public static boolean isPDF(String fname) {
		// The check is case-sensitive, so "report.PDF" returns false.
		return !TextUtils.isEmpty(fname) && fname.endsWith(".pdf");
	}
	/**
	 * 文本文件流转换成字符串
	 */
	public static String fileToText(InputStream ins) {
		if (ins == null) {
			return null;
		}
		String data = null;
		try {
			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ins));
			StringBuilder stringBuilder = new StringBuilder();
			try {
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
					// Every line, including the last, gets "\n", so input without a final newline
					// gains one, "\r\n" becomes "\n", and an empty stream gives "".
					stringBuilder.append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After an IOException mid-read, this still returns the lines read so far.
			data = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String fileToText(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// A missing file leaves is null, which the stream overload turns into a null result.
			e.printStackTrace();
		}
		return CoreTextUtil.fileToText(is);
	}

	public static String fileToText(String absFile) {
		return TextUtils.isEmpty(absFile) ? null : CoreTextUtil.fileToText(new File(absFile));
	}


	public String base64Encode(String code) {
		// getBytes uses the platform charset; Base64.DEFAULT wraps output lines and ends with a
		// newline.
		return Base64.encodeToString(code.getBytes(), Base64.DEFAULT);
	}

	public String base64Decode(String code) {
		byte[] bytes = Base64.decode(code.getBytes(), Base64.DEFAULT);
		// Decoded bytes are turned into text with the platform charset.
		String text = new String(bytes);
		return text;
	}

	/**
	 * 提取文本里面的图片链接
	 */
	public List<String> fliterPictures(String text) {
		List<String> pics = new ArrayList<>();
		if (!TextUtils.isEmpty(text)) {
			// Matches only "http:" links. The reluctant gap stops at the first extension within 100
			// characters and cannot cross a newline.
			String reg = "http:.{0,100}?(gif|jpg|jpeg|bmp|png)";
			Pattern p = Pattern.compile(reg);
			Matcher matcher = p.matcher(text);
			while (matcher.find()) {
				String group = matcher.group();
				pics.add(group);
			}
		}
		return pics;
	}
}
