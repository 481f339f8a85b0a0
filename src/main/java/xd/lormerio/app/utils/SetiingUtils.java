/*
 * Helpers for choosing a user's avatar, resolving picked or captured photos to file paths, and
 * starting network avatar loads. initUserImage is the entry point: it tries a locally cached
 * bitmap, then the last cached picture for the logged-in user, and falls back to setDefaultPic
 * plus getNetPic. getNetPic hands work to the UserPicUtil singleton, so the passed listener is
 * what receives the finished bitmap. Both getFilePath overloads swallow exceptions and return
 * their initial value on failure.
 */
package xd.lormerio.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.utils.DateFormat;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.StringToFile;
import xd.lormerio.app.entity.UserEntity;

public class SetiingUtils {
	/**
	 * 
	 * @Title: setDefaultPic
	 * @Description:根据用户性别加载默认的头像
	 * @param @param userInfo
	 * @param @param imageUserPic
	 * @param @param context
	 * @return void
	 */
	public static void setDefaultPic(UserEntity userInfo, ImageView imageUserPic, Context context) {
		// Each branch below, including the catch, applies the same R.drawable.user resource, so
		// the displayed image does not depend on the sex value.
		String boy = "男";
		String gril = "女";
		String sex = userInfo.getSex();
		userInfo.getImage();
		try {
			if (sex.equals(boy)) {// 男
				imageUserPic.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
			} else if (userInfo.getSex().equalsIgnoreCase(gril)) {// 女
				imageUserPic.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
			} else {// 将性别隐藏用户
				imageUserPic.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
			}
		} catch (Exception e) {// 以防后台服务器性别为空的情况
			imageUserPic.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
		}
	}

	/**
	 * 
	 * @Title: getNetPic
	 * @Description:根据网络地址加载图片
	 * @param @param url
	 * @param @param imageUserPic
	 * @return void
	 */
	public static void getNetPic(String url, Context context, ImageView imageUserPic, UserPicUtil.ImageLoadListener lister) {
		if (!url.contains("http://")) {
			url = context.getString(R.string.showPicture) + "/Upload/" + url;
		}
		// Nothing is requested without a network, so the view keeps whatever image it already
		// shows.
		if (Tools.isNetworkAvailable(context)) {
			// The listener is registered before the request starts so it is in place when the
			// asynchronous result is delivered.
			UserPicUtil.getInstance().addImageLoadListener(lister);
			// Measured width is passed for both width and height.
			UserPicUtil.getInstance().asyncGetUserPic(url,
					imageUserPic.getMeasuredWidth(), imageUserPic.getMeasuredWidth());
		}
	}
	
	/**
	 * Resolves the content URI in the returned Intent to the DATA column of the first row; returns
	 * null if the query, cursor or column lookup throws.
	 */
	public static String getFilePath(Intent data, Activity context){
		String s = null;
		try {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
		} catch (Exception e) {
		     e.printStackTrace();
		}
		return s;
    }
	
	/**
	 * 
	 * @Title: getFilePath 
	 * @Description: 图片存放位置 
	 * @param requestCode
	 * @param data  调用该方法  onActivityResult中的Intent
	 * @param context  调用该方法的Activity
	 * @return
	 * String   
	 */
	public static String getFilePath(int requestCode, Intent data, Activity context){
		// Starts as "" so an unknown requestCode or any caught exception returns an empty string
		// rather than null.
		String s = "";
		try {
			// Code 1 expects the small camera bitmap in the "data" extra and writes it to a new
			// file in the "images" directory from StringToFile.getSDPath.
			if (requestCode == 1) {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				// The file name is the current time formatted as yyyyMMddhhmmss plus ".jpg", so
				// two captures in the same second share a name.
				String filename = new DateFormat().formatCustom(new Date(),
						"yyyyMMddhhmmss");
				filename += ".jpg";
				String fName = new StringToFile().getSDPath("images")
						+ File.separator + filename;
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(fName));
				// Quality 50 of 100 trades image detail for a smaller file.
				bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				bos.close();
				s = fName;
			} else if (requestCode == 2) { // 调用相册
				// 根据返回的URI地址取选择图片的相关信息，包括：路径，大小，时间等。
				Uri uri = data.getData();
				String[] proj = new String[] { MediaColumns.DATA };
				Cursor cursor = context.managedQuery(uri, proj, null,
						null, null);
				// A null cursor leaves s as "".
				if (cursor != null) {
					int t1 = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
					cursor.moveToFirst();
					// fileUrl是用来获取你选择相片的在sk卡上的绝对地址
					String fileUrl = cursor.getString(t1);
					s = fileUrl;
				}
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	@SuppressLint("NewApi")
	public static void initUserImage(UserEntity userInfo, ImageView imageUserPic, Context mContext, UserPicUtil.ImageLoadListener activity){
		String pic = userInfo.getImage();
		// Only a non-empty path that is not one of the two placeholder photo paths counts as a
		// real stored avatar; anything else shows the default.
		if (!FormatUtils.isNull(pic) && !pic.equalsIgnoreCase("/photo/0.jpg")
				&& !pic.equalsIgnoreCase("http://res.xueda.com/photo/0.jpg")) {// 有网络保存的用户头像

			try {
				// The cache key is the last path segment, e.g. "/photo/u/12.jpg" gives "12.jpg".
				String picName = pic.split("/")[pic.split("/").length - 1].trim();
				if (UserPicUtil.getInstance().isHaveLocalPic(picName)) {// 有本地缓存图片
					// Local bitmaps are decoded at 75x75, compressed to that size again and given
					// a corner radius of 5 before display.
					Bitmap bm = UserPicUtil.getInstance().getLocalBitmap(picName, 75, 75);
					if (bm != null) {
						bm = UserPicUtil.getInstance().getCompressImageFromBitmap(bm, 75, 75);
						imageUserPic.setImageBitmap(UserPicUtil.getInstance().getRoundedCornerBitmap(bm, 5));
					} else {
						SetiingUtils.setDefaultPic(userInfo, imageUserPic, mContext);
						SetiingUtils.getNetPic(userInfo.getImage(), mContext, imageUserPic, activity);
					}
				} else if (UserPicUtil.getInstance().isHaveLocalLastPic(XueApplication.user.getUserID())) {// 有最后一次缓存
					Bitmap bm = UserPicUtil.getInstance().getLocalBitmap(UserPicUtil.getInstance().getPicLastName(XueApplication.user.getUserID()), 75, 75);
					if (bm != null) {
						bm = UserPicUtil.getInstance().getCompressImageFromBitmap(bm, 75, 75);
						imageUserPic.setImageBitmap(UserPicUtil.getInstance().getRoundedCornerBitmap(bm, 5));
					} else {
						SetiingUtils.setDefaultPic(userInfo, imageUserPic, mContext);
						SetiingUtils.getNetPic(userInfo.getImage(), mContext, imageUserPic, activity);
					}
				} else {
					SetiingUtils.setDefaultPic(userInfo, imageUserPic, mContext);
					SetiingUtils.getNetPic(userInfo.getImage(), mContext, imageUserPic, activity);
				}

				// Whenever picName has no local copy, this step also sets the default drawable and
				// starts a network load, even after the last-cached branch above has shown its
				// bitmap.
				if (!UserPicUtil.getInstance().isHaveLocalPic(picName)) {
					SetiingUtils.setDefaultPic(userInfo, imageUserPic, mContext);
					SetiingUtils.getNetPic(userInfo.getImage(), mContext, imageUserPic, activity);
				}
			} catch (Exception e) {
				// Any exception here, e.g. from the split or the cache lookups, leaves only the
				// default drawable and starts no network load.
				SetiingUtils.setDefaultPic(userInfo, imageUserPic, mContext);
			}
		} else {// 无网络保存的用户头像

			SetiingUtils.setDefaultPic(userInfo, imageUserPic, mContext);
		}
	}
}
