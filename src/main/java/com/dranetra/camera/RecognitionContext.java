/*
 * Builds file paths for cropped images and camera photos under a dranetra/Crop folder in external
 * storage, creating the folder when needed. An empty string means the folder could not be made,
 * and callers must check for it.
 */
package com.dranetra.camera;

import android.app.Activity;
import android.os.Environment;

import com.dranetra.camera.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for the file paths of cropped images and camera photos.
 */
public class RecognitionContext {
	
	public static String getCropImageDir(){
		String filedir = "";
		filedir = Environment.getExternalStorageDirectory()+"/dranetra" + "/Crop";
		File file = new File(filedir);
		// mkdirs is tried only when the folder is missing; if it fails, the method returns "".
		if (!file.exists()){
			boolean create_ret = file.mkdirs();
			if(create_ret == false){
				filedir = "";
			}
		}
		return filedir;
	}
	
	public static String getCropImagePath(Activity activity){
		String path;

		// With no mounted external storage, the app's private files directory is used instead, and
		// it needs no creation.
		boolean is_sdcard_exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (is_sdcard_exist)
		{
			String filedir = getCropImageDir();
			if("".compareTo(filedir) == 0){
				path = "";
			}
			else{
				path = filedir + "/dranetra_croped.jpg";
			}
		}
		else
		{
			path = activity.getFilesDir() + "/dranetra_croped.jpg";
		}
		return path;
	}

	public static String getCropImageDirection(Activity activity){
		String direction;

		boolean is_sdcard_exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (is_sdcard_exist)
		{
			String filedir = getCropImageDir();
			if("".compareTo(filedir) == 0){
				direction = "";
			}
			else{
				direction = filedir + "/";
			}
		}
		else
		{
			direction = activity.getFilesDir() + "/";
		}
		return direction;
	}

	/**
	 * Unlike the two methods above, this does not check the mount state; it relies on
	 * getCropImageDir returning "" when the folder can't be made.
	 */
	public static String getCameraPhotoPath() {
		String path = "";
		
		String filedir = getCropImageDir();
		if("".compareTo(filedir) == 0){
			path = "";
		}
		else{
			path =  filedir + "/camera_photo.jpg";
		}
		return path;
	}
	
	public static String getRandomFileName(Activity mActivity) {
		String str="";
		Calendar c1=Calendar.getInstance();
		c1.setTime(new Date());
		// H, m and s are unpadded, so 14:05:09 gives "1459" after the underscore; a 1080 by 1920
		// screen adds "_w1080_h1920.jpg".
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd_Hms");
		int w = Utils.getScreenWidth(mActivity);
		int h = Utils.getScreenHeight(mActivity);
		str=df.format(c1.getTime())+"_w"+w+"_h"+h+".jpg";
		return str;
	}
}
