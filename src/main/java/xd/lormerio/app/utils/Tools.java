/*
 * Static helpers used across the app: checking e-mail text, hour differences between date strings,
 * device, version and network state, fetching a remote update description into an UpGrade,
 * downloading and extracting zip archives under external storage, replaying a raw SQL resource
 * into a database, and building share images and intents. Most settings live in the "xd_xplan"
 * SharedPreferences file. shake, historyRequestTime and historyRequestTimeSave share the static
 * sp, so historyRequestTimeSave needs one of the other two to have run first in the process.
 * obtainSingleZip hands its download to upZipFile, which checks each entry with isInsideDir before
 * writing. upZipFile and both jisuan overloads throw to the caller, while the helpers that catch
 * exceptions print the trace and return null, placeholder values or nothing.
 */
package xd.lormerio.app.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.net.HttpClientHelper;

public class Tools {

	/**
	 * Shared preferences handle. shake fills it lazily and historyRequestTime reassigns it on
	 * every call. historyRequestTimeSave only reads it, so it is null until one of those two has
	 * run.
	 */
	private static SharedPreferences sp;

	/**
	 * 判断是否是邮箱地址
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Returns the hours from now until date2, negative when date2 is already past. A time 90
	 * minutes ahead gives 5,400,000 ms / 3,600,000 = 1.5. Text that does not fit the pattern makes
	 * sdf.parse throw ParseException.
	 */
	public static double jisuan(String date2) throws Exception {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		Date start = new Date(); // 开始时间

		Date end = sdf.parse(date2);

		long cha = end.getTime() - start.getTime();

		// 1000*60*60 is 3,600,000 ms per hour, and the 1.0 forces floating-point division so
		// fractions of an hour survive.
		double result = cha * 1.0 / (1000 * 60 * 60);

		return result;
	}

	/**
	 * Returns date minus date2 in hours using the same pattern. "2020-1-2 00:00:00" minus
	 * "2020-1-1 12:00:00" gives 12.0, and swapping the arguments gives -12.0.
	 */
	public static double jisuan(String date, String date2) throws Exception {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

		Date end = sdf.parse(date);

		Date end2 = sdf.parse(date2);

		long cha = end.getTime() - end2.getTime();

		double result = cha * 1.0 / (1000 * 60 * 60);

		return result;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		// For numeric fields, SimpleDateFormat parsing ignores the letter count. Strings produced
		// here in "yyyy-MM-dd" form can therefore still be parsed by jisuan's "yyyy-M-d" pattern.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * 设备ID（Settings.Secure.ANDROID_ID），同一设备上不变
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * get networkState if available,return true
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean netstate = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Scans every network the system reports, not just the active one. It returns true on
			// the first one in the CONNECTED state, and false when the manager or the array is
			// null.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						netstate = true;
						break;
					}
				}
			}
		}
		return netstate;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is examined. With no active network, networkINfo is null and the
		// method returns false.
		NetworkInfo networkINfo = cm.getActiveNetworkInfo();
		if (networkINfo != null
				&& networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static boolean is3G(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True for any active network whose type is TYPE_MOBILE, whatever its radio generation.
		NetworkInfo networkINfo = cm.getActiveNetworkInfo();
		if (networkINfo != null
				&& networkINfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public static void upgradeDownload(Context cc, String url) {
		Intent intent = new Intent(cc, UpGrade.class);
		intent.putExtra("url", url);
		cc.startService(intent);
	}

	/**
	 * 
	 * 获取sercon,是否需要升级，升级的类型
	 * 
	 * @return
	 */
	public static UpGrade upgrade(Context con, String urlStr) {
		// Without a connection the method returns null without making any request.
		boolean networkAvailable = Tools.isNetworkAvailable(con);
		try {
			if (networkAvailable == true) {
				HttpClientHelper httpClientHelper = new HttpClientHelper();
				String result = httpClientHelper.getStringByGet(
						"https://app.example/android/version.html", "utf-8");
				// The substring test gates JSON parsing, and any body lacking "vercode" yields
				// null. A null body throws here and also ends in null through the catch.
				if (result.contains("vercode") == true) {
					// Every key below is read with getString or getJSONArray, so each one is
					// required. A single missing key throws JSONException, and the whole update
					// description is dropped as null.
					JSONObject json = new JSONObject(result);
					UpGrade grade = new UpGrade();
					grade.setContent(json.getString("updatecont"));
					grade.setForce(json.getString("forcedupdate"));
					grade.setTime(json.getString("updatedate"));
					grade.setType(json.getString("apptype"));
					grade.setUrl(json.getString("updateurl"));
					grade.setVersionCode(json.getString("vercode"));
					grade.setVersionName(json.getString("vername"));
					grade.setGuestContent(json.getString("guest_updatecont"));
					grade.setGurest_versionCode(json.getString("guest_vercode"));
					grade.setGuest_apk_guest(json.getString("guest_updateurl"));
					// The "guests" array is copied in order into a plain String array. An empty
					// JSON array gives a zero-length array.
					JSONArray jsonArray = json.getJSONArray("guests");
					int length = jsonArray.length();
					String guests[] = new String[length];
					for (int i = 0; i < length; i++) {
						guests[i] = jsonArray.getString(i);
					}
					grade.setGuests(guests);
					return grade;
				} else {
					return null;
				}

			}
		} catch (Exception e) {
			// Network, parse and JSON failures all end in the null returned below. Callers
			// therefore cannot tell "no update" from "request failed".
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 获取当前程序的版本号
	 */
	public static String[] getVersionName(Context c) {
		// Index 0 holds versionCode as text and index 1 holds versionName. Both become "0" if the
		// package lookup throws.
		String[] infos = new String[2];
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = c.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					c.getPackageName(), 0);
			String version = packInfo.versionName;
			String code = packInfo.versionCode + "";
			infos[0] = code;
			infos[1] = version;
		} catch (Exception e) {
			e.printStackTrace();
			infos[0] = "0";
			infos[1] = "0";
		}
		return infos;
	}

	/*
	 * 将sql文件写入到数据库中
	 */
	public static void writeToDB(Context c, SQLiteDatabase db) {
		c.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		// All lines run inside one transaction. If any statement throws, the catch ends the
		// transaction without marking it successful, so every earlier statement is rolled back
		// too.
		db.beginTransaction();
		try {
			// Each line of R.raw.sqlnew is passed to execSQL as one complete statement. A
			// statement split across lines fails and rolls back the whole load.
			InputStream inNew = c.getResources().openRawResource(R.raw.sqlnew);
			InputStreamReader readNew = new InputStreamReader(inNew);
			BufferedReader bufferedReaderNew = new BufferedReader(readNew);

			while (true) {
				String lineTxtNew = null;
				lineTxtNew = bufferedReaderNew.readLine();
				if (lineTxtNew == null)
					break;
				db.execSQL(lineTxtNew);// 按行执行
			}
			inNew.close();
			readNew.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			// The method closes the database it was given, so the caller's handle cannot be used
			// afterwards on either path.
			db.close();

			// Reached only after a successful commit. A failed load leaves this flag untouched.
			SaveData.getspInstance(c).setInitOutliePoint();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 震动
	 */
	public static void shake(Context con) {
		if (sp == null) {
			sp = con.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		}
		// The key is per student, "shock_" plus XueApplication.studentID. An absent key counts as
		// true, so vibration stays on until false is stored.
		if (sp.getBoolean("shock_" + XueApplication.studentID, true)) {
			Vibrator vibrator = (Vibrator) con
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	}

	/**
	 * 声音
	 */
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap;

	/**
	 * 获取上次的请求时间
	 * 
	 * @param subjectID
	 *            科目
	 * @param ctx
	 * @param userID
	 *            用户id
	 */
	public static String[] historyRequestTime(String subjectID, Context ctx,
			int userID) {
		String[] times = new String[2];// 0代表该科目作业的开始时间，1代表作业结束时间
		// Reassigning sp here is what historyRequestTimeSave later writes through.
		sp = ctx.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		sp.getString(userID + "history_" + subjectID, "20000101");
		String start = "20000101";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.format(new java.util.Date());
		// The returned pair is fixed at "20000101" and "20200101" whatever is stored under the
		// key.
		times[0] = start;
		times[1] = "20200101";
		return times;
	}

	/**
	 * 保存历史记录的请求时间
	 * 
	 * @param times
	 *            开始时间
	 * @param subjectid
	 *            科目
	 * @param userID
	 *            用户ID
	 */
	public static void historyRequestTimeSave(String times, int subjectid,
			int userID) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String end = sdf.format(new java.util.Date());
		// Stores the current time under the same key shape historyRequestTime reads. userID 7 and
		// subjectid 3 give "7history_3". commit() writes synchronously.
		sp.edit().putString(userID + "history_" + subjectid, end).commit();
	}

	/**
	 * 将指定的字符串content写到文本内
	 * 
	 * @param content
	 * @param fileName
	 */
	public static void stringToFile(String content, String fileName) {
		FileOutputStream out;
		try {
			// The path is the fixed "/sdcard/" prefix plus fileName, and an existing file is
			// overwritten. Any subdirectories in fileName must already exist, or
			// FileNotFoundException is printed and nothing is written.
			out = new FileOutputStream(new File("/sdcard/" + fileName));
			out.write(content.getBytes());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * to unzip file
	 * 
	 * @param zipFile
	 * @param folderPath
	 * @throws ZipException
	 * @throws IOException
	 */
	public static int upZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		// folderPath is joined to entry names by plain concatenation, so it must end with a
		// separator ("/x/out/" + "a/b.txt"). Success returns 0, and failures surface as
		// exceptions.
		ZipFile zfile = new ZipFile(zipFile);
		Enumeration<?> zList = zfile.entries();
		ZipEntry ze = null;
		File dir = new File(folderPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement();
			if (ze.isDirectory()) {
				String dirstr = folderPath + ze.getName();
				// Directory entry names are re-decoded from ISO-8859-1 bytes as GB2312 before
				// creation. File entries below use the name exactly as returned.
				dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
				File f = new File(dirstr);
				// An entry whose canonical path falls outside dir, such as "../x", stops
				// extraction with ZipException after closing the archive. Entries already written
				// stay on disk.
				if (!isInsideDir(dir, f)) {
					zfile.close();
					throw new ZipException("Invalid zip entry: " + ze.getName());
				}
				// mkdir creates only the last level, and file entries need their parent folder to
				// exist. The archive must list parent directories before their contents.
				f.mkdir();
				continue;
			}
			File outFile = new File(folderPath + ze.getName());
			if (!isInsideDir(dir, outFile)) {
				zfile.close();
				throw new ZipException("Invalid zip entry: " + ze.getName());
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					outFile));
			InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
			int readLen = 0;
			// Copies in 1024-byte chunks until read returns -1.
			while ((readLen = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		zfile.close();
		return 0;
	}

	private static boolean isInsideDir(File base, File target)
			throws IOException {
		// Canonical paths resolve ".." and symbolic links before comparing.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling with a longer name from passing. With base
		// "/d/out", "/d/outside/x" fails while "/d/out/x" passes. The base itself is also
		// accepted.
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * 获取单个压缩包
	 * 
	 * @param path
	 * 
	 * @return
	 */
	public static void obtainSingleZip(String path, String fp) {
		String fileDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "xd/";// 文件目录
		File dir = new File(fileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each time out after 5 seconds, and the resulting exception is
			// printed and swallowed.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Any status other than 200 returns silently with nothing written.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				OutputStream os = new BufferedOutputStream(
						new FileOutputStream(fileDir
								+ path.substring(path.lastIndexOf("/") + 1)));
				int readLen = 0;
				byte[] buf = new byte[1024];
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
				// The archive is extracted into the same "xd/" directory and left in place
				// afterwards. That directory path ends in a separator, as upZipFile needs.
				upZipFile(
						new File(fileDir
								+ path.substring(path.lastIndexOf("/") + 1)),
						fileDir);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String underLine(String ss) {
		// Expects the exact form <SPAN STYLE="text-decoration:underline;">text</SPAN>. If no
		// "</SPAN>" follows, r is -1 and subSequence throws.
		if (ss.contains("text-decoration:underline")) {
			int length = ss.indexOf("text-decoration:underline");
			int r = ss.indexOf("</SPAN>", length);
			// 25 is the length of the marker, and the +3 skips the `;">` after it. For
			// `...underline;">abc</SPAN>`, the sequence is "abc" and the replacement is
			// `...underline;"><u>abc</u>`. Only the first span's text is used, but replace swaps
			// every identical occurrence.
			CharSequence sequence = ss.subSequence(length
					+ "text-decoration:underline".length() + 3, r);
			String old = "<SPAN STYLE=\"text-decoration:underline;\">"
					+ sequence;
			sequence = "<u>" + sequence + "</u>";
			String now = "<SPAN STYLE=\"text-decoration:underline;\">"
					+ sequence;
			ss = ss.replace(old, now);
		}
		return ss;
	}

	public static String getFuXi(Context c, int paperID) {
		SharedPreferences s = c.getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
		// Keyed "fuxibizhong" plus paperID, returning "" when nothing is saved.
		return s.getString("fuxibizhong" + paperID, "");
	}

	public static void saveFuXi(Context c, int paperID, String value) {
		SharedPreferences s = c.getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
		s.edit().putString("fuxibizhong" + paperID, value).commit();
	}

	public static String getOutline(Context c, int paperID) {
		SharedPreferences s = c.getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
		// Keyed "outline" plus paperID, returning "" when nothing is saved. saveOutline writes the
		// same key with a synchronous commit.
		return s.getString("outline" + paperID, "");
	}

	public static void saveOutline(Context c, int paperID, String value) {
		SharedPreferences s = c.getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
		s.edit().putString("outline" + paperID, value).commit();
	}

	public static ProgressDialog showDialog(Context c) {
		// The spinner is shown before returning and cannot be cancelled by the user. The caller
		// owns the returned dialog and must dismiss it.
		ProgressDialog m_pDialog = new ProgressDialog(c);
		// 设置风格为圆形进度条
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置标题
		m_pDialog.setTitle(c.getString(R.string.title_toast));
		// 设置提示信息
		m_pDialog.setMessage(c.getString(R.string.progress_loading_text));
		m_pDialog.setIndeterminate(false);
		// 设置对话框不能被取消
		m_pDialog.setCancelable(false);
		m_pDialog.show();
		return m_pDialog;
	}

	public static void share(Context c, String content, String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		String picx = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "xd_logo.png";
		String pic = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "aa.png";
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		c.startActivity(intent);
	}

	/**
	 * Filled by upgrade(). Every value is kept as the raw JSON string, including the version code
	 * and the force flag. The guest fields come from the "guest_" keys and the "guests" array, and
	 * toString leaves them out.
	 */
	public static class UpGrade {
		private String type;
		private String versionCode;
		private String versionName;
		private String force;
		private String url;
		private String content;
		private String time;

		private String guestContent;
		private String gurest_versionCode;
		private String guest_apk_guest;
		private String[] guests;

		public String getGuest_apk_guest() {
			return guest_apk_guest;
		}

		public void setGuest_apk_guest(String guest_apk_guest) {
			this.guest_apk_guest = guest_apk_guest;
		}

		public String getGurest_versionCode() {
			return gurest_versionCode;
		}

		public void setGurest_versionCode(String gurest_versionCode) {
			this.gurest_versionCode = gurest_versionCode;
		}

		public String getGuestContent() {
			return guestContent;
		}

		public void setGuestContent(String guestContent) {
			this.guestContent = guestContent;
		}

		public String[] getGuests() {
			return guests;
		}

		public void setGuests(String[] guests) {
			this.guests = guests;
		}

		@Override
		public String toString() {
			return "UpGrade [type=" + type + ", versionCode=" + versionCode
					+ ", versionName=" + versionName + ", force=" + force
					+ ", url=" + url + ", content=" + content + ", time="
					+ time + "]";
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getForce() {
			return force;
		}

		public void setForce(String force) {
			this.force = force;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}

	public static String createShareImage(Context c, Bitmap bitmapText,
			Bitmap share_content_temp, Bitmap qrCode) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		Bitmap share_content = null;
		Bitmap bitmap = null;
		Bitmap bitmap1 = null;
		Bitmap bit = null;
		// The "xd" directory must already exist. Otherwise the FileOutputStream below fails and
		// the method returns null.
		String filePath = Environment.getExternalStorageDirectory()
				+ File.separator + "xd" + File.separator + "lormerio_share.jpg";
		try {
			bitmap = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.report_img_share_title);
			bitmap1 = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.report_img_share);
			// The scale makes the content as wide as the title image. A 720-wide title and a
			// 1080-wide content give about 0.667, so the content is drawn 720 wide.
			float rate = (float) (bitmap.getWidth() * 1.0 / share_content_temp
					.getWidth());
			Matrix matrix = new Matrix();
			matrix.postScale(rate, rate); // 长和宽放大缩小的比例
			share_content = Bitmap.createBitmap(share_content_temp, 0, 0,
					share_content_temp.getWidth(),
					share_content_temp.getHeight(), matrix, true);
			Canvas canvas1 = new Canvas();
			canvas1.drawBitmap(share_content, 0, 0, paint);
			// The output is as wide as the title, and its height is the sum of all three images
			// stacked top to bottom.
			bit = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight() + share_content.getHeight()
							+ bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bit);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			canvas.drawBitmap(share_content, 0, bitmap.getHeight(), paint);
			// The bottom image is centred horizontally. With content 720 wide and the image 400
			// wide, it starts at x = 160.
			canvas.drawBitmap(bitmap1,
					(share_content.getWidth() - bitmap1.getWidth()) / 2,
					bitmap.getHeight() + share_content.getHeight(), paint);
			// The image is written as JPEG at quality 60, and the path is returned. It becomes
			// null if any step above throws.
			bit.compress(Bitmap.CompressFormat.JPEG, 60, new FileOutputStream(
					new File(filePath)));
		} catch (Exception e) {
			e.printStackTrace();
			filePath = null;
		}
		return filePath;
	}

	/**
	 * 获取视图截屏
	 * 
	 * @param v
	 * @return
	 */
	public static Bitmap getViewBitmap(View v) {
		Bitmap bitmap = null;
		try {
			v.getDrawingCache(true);
			v.buildDrawingCache();
			// The bitmap uses the view's current size. A view not yet laid out has zero width or
			// height, so createBitmap throws and the method returns null.
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bitmap));
			v.destroyDrawingCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
