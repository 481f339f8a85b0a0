/*
 * Manages user avatar images: it saves, finds and deletes avatar JPEGs in an external-storage
 * folder, downloads an avatar on a background thread, and produces scaled, recompressed or
 * rounded-corner copies. The only way to reach the single instance is getInstance, which sets the
 * storage path and creates both folders, so every instance method sees that path already set.
 * asyncGetUserPic caches the decoded image and reports results to the registered listeners through
 * the handler. Avatars are looked up either by a given name or by the fallback name "userid_" plus
 * the user ID plus ".jpg".
 */
package xd.lormerio.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class UserPicUtil {
	/**
	 * Created during static initialisation, so the handler below binds to the looper of the thread
	 * that first touches this class.
	 */
	private static UserPicUtil instance = new UserPicUtil();// 本类的唯一实例
	private static String userPicSavePath = null;// 用户头像的保存目录
	private static String lastPicTitle = "userid_";// 用户的上一个版本图片的开头命名
	private static String image_folder = "/data/data/xd.lormerio.app/files/user_pic/";
	private Bitmap asyncBitmap = null;// 异步读取到的图片
	private ArrayList<ImageLoadListener> contexts = new ArrayList<ImageLoadListener>();// 图片加载的监听者
	private boolean isLoading = false;// 是否正在异步加载图片
	private boolean isCancelDownload = false;// 是否取消下载

	/**
	 * Moves download results back onto the handler's thread: what 0 tells every listener it
	 * failed, and what 1 hands the bitmap to every listener unless the download was cancelled.
	 */
	private Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (ImageLoadListener listener : contexts) {
					listener.onImageLoaded(false, null);
				}
				break;
			case 1:
				if (!isCancelDownload) {
					Bitmap bitmap = (Bitmap) msg.obj;
					for (ImageLoadListener listener : contexts) {
						listener.onImageLoaded(true, bitmap);
					}
				}
				break;
			}
		}
	};

	public static UserPicUtil getInstance() {
		// The path is rebuilt on every call, and the folder is created if absent.
		userPicSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xd"
				+ File.separator;
		if (!new File(userPicSavePath).exists()) {
			new File(userPicSavePath).mkdirs();
		}
		if (!new File(image_folder).exists()) {
			new File(image_folder).mkdirs();
		}
		return instance;// 返回本类的唯一实例
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @param fileName
	 *            文件名
	 */
	public String saveImage(Bitmap bitmap, String fileName) throws FileNotFoundException {
		// Writes the bitmap as JPEG at quality 90 into the external folder and returns the full
		// path, or null if the bitmap is null or the path names a directory; a failure to open the
		// stream propagates as FileNotFoundException.
		String localPic = userPicSavePath + fileName;
		File file = new File(localPic);
		if (bitmap == null || file.isDirectory()) {
			return null;
		}
		if (file.exists()) {
			file.delete();
			file = new File(localPic);
		}
		FileOutputStream fs;
		fs = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fs);
		try {
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localPic;
	}

	/**
	 * Same as saveImage but into the app's internal image folder, without deleting first; an IO
	 * error is printed and yields null.
	 */
	public String saveBitmap(Bitmap bitmap, String path) {
		String savePath = (image_folder + path);

		File file = new File(savePath);
		if (bitmap == null || file.isDirectory()) {
			return null;
		}
		FileOutputStream fs;
		try {
			fs = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fs);
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return savePath;
	}

	/**
	 * 获取本地的图片
	 * 
	 * @param localImageName
	 * @return 返回bitmap
	 */
	public Bitmap getLocalBitmap(String localImageName, int Width, int Height) {
		// Returns null when the file is missing; otherwise the result of getCompressImageFromFile,
		// which can also be null.
		String localPic = userPicSavePath + localImageName;
		File file = new File(localPic);
		if (file.exists() && !file.isDirectory()) {
			return getCompressImageFromFile(localPic, Width, Height);
		} else {
			return null;
		}
	}

	/**
	 * 取消下载
	 */
	public void cancelDownload() {
		isCancelDownload = true;
	}

	/**
	 * 删除Context引用的Activity
	 * 
	 * @param mContext
	 */
	public void removeContext(Context mContext) {
		// The list holds ImageLoadListener objects, so this removes a Context only if that Context
		// was itself added as a listener.
		if (contexts.contains(mContext)) {
			contexts.remove(mContext);
		}
	}

	/**
	 * 增加图片加载的监听者
	 * 
	 * @param listener
	 */
	public void addImageLoadListener(ImageLoadListener listener) {
		// Duplicates are ignored, so a listener is notified once per result.
		if (!contexts.contains(listener)) {
			contexts.add(listener);
		}
	}

	/**
	 * 异步获取用户头像，获取完成后通知所有监听者
	 * 
	 * @param url
	 * @param Width
	 * @param Height
	 */
	public void asyncGetUserPic(final String url, final int Width, final int Height) {
		// Each new request clears an earlier cancel, even when it returns early below.
		isCancelDownload = false;// 标志位置为false
		if (isLoading) {// 如果正在异步下载就直接返回
			return;
		}

		// 如果已经异步成功过就直接返回该bitmap
		if (asyncBitmap != null) {
			// Cached path: listeners are called synchronously on the caller's thread, with a copy
			// scaled to this request's size.
			Bitmap bitmap = getCompressImageFromBitmap(asyncBitmap, Width, Height);
			for (ImageLoadListener listener : contexts) {
				listener.onImageLoaded(true, bitmap);
			}
		} else {
			// 没有异步加载过开一个线程去异步下载
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						URL myFileUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();

						// Cancel is checked after connecting and again after decoding; a cancel
						// after decoding still leaves asyncBitmap cached for later calls.
						if (isCancelDownload) {// 是否取消下载
							conn.disconnect();
							isLoading = false;
							return;
						}

						asyncBitmap = BitmapFactory.decodeStream(is);
						if (isCancelDownload) {// 是否取消下载
							conn.disconnect();
							is.close();
							isLoading = false;
							return;
						}
						// If decoding returned null, this call throws and the catch block reports
						// failure via message 0.
						Bitmap bitmap = getCompressImageFromBitmap(asyncBitmap, Width, Height);
						is.close();
						isLoading = false;

						if (bitmap == null) {
							mhHandler.sendEmptyMessage(0);// 返回失败
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = bitmap;
							mhHandler.sendMessage(msg);// 返回图片
						}

					} catch (Exception e) {
						e.printStackTrace();
						isLoading = false;
						mhHandler.sendEmptyMessage(0);// 失败
					}
				}
			}).start();
		}
	}

	/**
	 * 对图片进行压缩
	 * 
	 * @param imageBitmap
	 * @return
	 */
	private Bitmap compressBitmap(Bitmap imageBitmap) {
		// Starts at JPEG quality 100 and lowers it in steps of 10 while the output exceeds 50 KB
		// (integer KB, so 51 KB or more) and quality is above 10; for example 120 KB at 100 and 45
		// KB at 90 stops at 90. The final bytes are decoded back into a new bitmap.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int optionsByte = 100;
		// 逐步降低质量，直到小于50KB或质量降到最低
		while (baos.toByteArray().length / 1024 > 50 && optionsByte > 10) {
			optionsByte -= 10;
			baos.reset();
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, optionsByte, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * 根据路径得到比较小的图片，如果得到的图片较大，则进行原图片的压缩
	 * 
	 * @param path
	 * @param Width
	 * @param Height
	 * @return
	 */
	@SuppressLint("NewApi")
	public Bitmap getCompressImageFromFile(String path, int Width, int Height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image dimensions, so the sample size can be chosen
		// without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int heightRatio = 1;
		int widthRatio = 1;
		int reqHeight = Height;
		int reqWidth = Width;

		// Only one ratio is computed, height first: a 1000-wide, 800-high image with a 200x200
		// request gives heightRatio round(800/200) = 4, so it is decoded at 250x200 before
		// compressBitmap runs.
		if (height > reqHeight || width > reqWidth) {
			if (height > reqHeight) {
				heightRatio = Math.round((float) height / (float) reqHeight);
			} else if (width > reqWidth) {
				widthRatio = Math.round((float) width / (float) reqWidth);
			}
			inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeFile(path, options);
			if (bmp != null && bmp.getByteCount() > 0) {
				return compressBitmap(bmp);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据Bitmap，宽，高获得比较小的图片
	 * 
	 * @param bitmap
	 * @param Width
	 * @param Height
	 * @return
	 */
	public Bitmap getCompressImageFromBitmap(Bitmap bitmap, int Width, int Height) {
		// Scales down with a matrix instead of sampling; width is checked first. A 400x300 bitmap
		// with a 200x200 request gives 200/400 = 0.5, so 200x150; a 100x400 bitmap gives height
		// ratio 0.5, so 50x200. A bitmap within bounds is returned as is.
		final int height = bitmap.getHeight();
		final int width = bitmap.getWidth();
		float inSampleSize = 1f;
		float heightRatio = 1f;
		float widthRatio = 1f;
		if (height > Height || width > Width) {
			if (width > Width) {
				widthRatio = (float) Width / (float) Math.round(width);
			} else if (height > Height) {
				heightRatio = (float) Height / (float) Math.round(height);
			}
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			Matrix matrix = new Matrix();
			matrix.postScale(inSampleSize, inSampleSize);
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			bitmap = newbm;
		}
		return bitmap;
	}

	/**
	 * Computes an integer sample size like getCompressImageFromFile, but checks width before
	 * height.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int heightRatio = 1;
		int widthRatio = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > reqWidth) {
				widthRatio = Math.round((float) width / (float) reqWidth);
			} else if (height > reqHeight) {
				heightRatio = Math.round((float) height / (float) reqHeight);
			}
			inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Builds a transparent ARGB_8888 canvas of the source size, fills a rounded rectangle with
	 * radius roundPx, then draws the source with SRC_IN so only pixels inside that shape keep the
	 * image. Returns null for a null input.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		} else {
			Bitmap mbm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();

			// A 180-degree turn keeps the width and height, so the output still matches the source
			// rectangle.
			matrix.setRotate(180f);
			output = Bitmap.createBitmap(mbm, 0, 0, mbm.getWidth(), mbm.getHeight(), matrix, true);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}

		return output;
	}

	/**
	 * Called with false and null on failure, or true and the scaled bitmap on success.
	 */
	public interface ImageLoadListener {
		public void onImageLoaded(boolean isSuccess, Bitmap bitmap);
	}

	/**
	 * 删除没有进行保存的0.jpg，直接删除
	 */
	public void delTheZeroJPG() {
		// Only a regular file named 0.jpg in the external folder is removed.
		String localPic = userPicSavePath + "0.jpg";
		File file = new File(localPic);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 在本地只有图片的时候，如果名称不对，则需要从本地重新获得图片,传入目前应该有的图片名称picName，用户ID userID，返回要到的图片名称
	 * 
	 * @param picName
	 * @param UserId
	 * @return
	 */
	public String getUserPic(String picName, int UserId) {
		// Returns picName if that file exists and is non-empty; a zero-length file is deleted and
		// "" returned without trying the fallback. If the file is absent, it tries the fallback
		// name, for example UserId 42 gives "userid_42.jpg", returning that name or "" and
		// deleting it if empty.
		String localPic = userPicSavePath + picName;
		File file = new File(localPic);
		if (file.isFile() && file.exists()) {
			if (file.length() > 0) {
				return picName;
			} else {
				// 如果失败，就删除文件
				file.delete();
			}
		} else {
			// 开始查找有没有最后保存的图片userid_XXX.jpg
			String lastPic = userPicSavePath + lastPicTitle + String.valueOf(UserId) + ".jpg";
			File lastFile = new File(lastPic);
			if (lastFile.isFile() && lastFile.exists()) {
				if (lastFile.length() > 0) {
					return lastPicTitle + String.valueOf(UserId) + ".jpg";
				} else {
					lastFile.delete();
				}
			}
		}

		return "";
	}

	/**
	 * 是否有本地的需要的图片
	 * 
	 * @return
	 */
	public boolean isHaveLocalPic(String picName) {

		// A zero-length file counts as absent and is deleted as a side effect.
		String localPic = userPicSavePath + picName;
		File file = new File(localPic);
		if (file.isFile() && file.exists()) {
			if (file.length() > 0) {
				return true;
			} else {
				// 如果失败，就删除文件
				file.delete();
			}
		}
		return false;
	}

	/**
	 * 是否存在用户ID最后修改的图片
	 * 
	 * @param UserId
	 * @return
	 */
	public boolean isHaveLocalLastPic(int UserId) {
		// Checks the fallback name for the user, deleting it if it is empty.
		String localPic = userPicSavePath + lastPicTitle + String.valueOf(UserId) + ".jpg";
		File file = new File(localPic);
		if (file.isFile() && file.exists()) {
			if (file.length() > 0) {
				return true;
			} else {
				// 如果失败，就删除文件
				file.delete();
			}
		}
		return false;
	}

	/**
	 * isLastPic为false时返回picName的完整路径，为true时返回用户最后图片的文件名
	 * 
	 * @param isLastPic
	 * @return
	 */
	public String getPicFullPath(boolean isLastPic, String picName, int UserId) {

		// The two branches return different kinds of value: false gives a full path under the
		// external folder, true gives only the bare fallback file name.
		if (!isLastPic) {
			String lastPic = userPicSavePath + picName;
			return lastPic;

		} else {
			String lastPic = lastPicTitle + String.valueOf(UserId) + ".jpg";
			return lastPic;
		}

	}

	/**
	 * 获得最后的图片名称
	 * 
	 * @param UserId
	 * @return
	 */
	public String getPicLastName(int UserId) {
		String lastPic = lastPicTitle + String.valueOf(UserId) + ".jpg";
		return lastPic;
	}

	public void saveLastPic(Bitmap bitmap, int UserId) throws FileNotFoundException {
		// Written through saveImage under the fallback name, so an existing file is replaced and a
		// null bitmap writes nothing.
		String lastPic = lastPicTitle + String.valueOf(UserId) + ".jpg";
		saveImage(bitmap, lastPic);
	}
}
