/*
 * Shows one picture full-screen with pinch zoom, and closes the screen when no picture can be
 * shown. onCreate works out a directory and file name from the intent's "path"/"url" or
 * "image_path" extras. It then tries that file, then a copy named by the url's hash, then the
 * network. A download runs on a background task into picPath+fileName, and setImageDrawable then
 * decodes that same file on the UI thread, so picPath, fileName and url must be set before
 * getDrawableFromNet runs.
 */
package xd.lormerio.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xd.lormerio.app.R;
import xd.lormerio.app.core.data.DataUtil;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看缩放
 * 
 */
 public class PhotoScaleActivity extends BaseActivity {

	/**
	 * %.2f prints two decimals and %% a literal percent sign, e.g. "X: 12.50 %".
	 */
	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private Toast mCurrentToast;
	private String picPath;
	private String url;
	private String fileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		findTitleViews(this);
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		title_bar_mid.setText("查看图片");
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The attacher gives the ImageView its zoom and pan handling; the listeners are attached
		// to it, not to the view.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		if (getIntent().hasExtra("path")) {
			picPath = getIntent().getStringExtra("path");
			picPath = "/data/data/xd.lormerio.app/files/papers/";
			url = getIntent().getStringExtra("url");
			
			if (url.contains("/")) {
				int  iStart = url.lastIndexOf("/")+1;
				fileName = url.substring(iStart);
			} else {
			fileName = url;
			}
		
		}
		String pathImage = "";
		// Runs after the "path" branch, so an "image_path" extra replaces fileName and picPath set
		// there.
		if (this.getIntent().hasExtra("image_path")) {
			pathImage = this.getIntent().getStringExtra("image_path");
			// For "/sdcard/a/b.jpg" this gives fileName "b.jpg" and picPath "/sdcard/a/"; a path
			// with no slash gives the whole string and an empty directory.
			fileName=pathImage.substring(pathImage.lastIndexOf("/")+1);
			picPath=pathImage.substring(0,pathImage.lastIndexOf("/")+1);
		}
		File file = new File(picPath+fileName);
		File fileUrl=null;
		String localPath = "";
		
		if (url != null) {
			
			// The cache name is the url's hashCode plus its extension from the last dot, e.g.
			// ".../x.jpg" gives papers/<hash>.jpg.
			localPath = this.getFilesDir().getPath() + File.separator + "papers" + File.separator + url.hashCode() + url.substring(url.lastIndexOf("."));
			fileUrl=new File(localPath);
		}
		
		//优先本地文件,其次缓存文件,都没有再从网络加载
		if(file.exists())
		{
			setImageDrawable(picPath+fileName);
		}
		else if(fileUrl!=null&&fileUrl.exists())
		{
			
			setImageDrawable(localPath);
		}
		else {
			getDrawableFromNet(pathImage);
		}

	}

	public void getDrawableFromNet(String pathImage) {
		// Only an http image_path goes to DataUtil; every other case downloads url instead.
		if ((pathImage != null) && (!pathImage.equals("")) && (pathImage.contains("http://"))) {
			DataUtil.displayImageView(pathImage, mImageView, this);
		} else {

			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {

					String result = null;
					try {
						URL pageUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) pageUrl.openConnection();
						// A connect or read past 5000 ms throws and ends in the catch below.
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						conn.setRequestMethod("GET");
						int code = conn.getResponseCode();
						if (code == 200) {

							InputStream is = conn.getInputStream();
							OutputStream os = null;
							boolean done = false;
							try {
								os = new BufferedOutputStream(new FileOutputStream(picPath+fileName));
								byte[] buffer = new byte[1024];
								int readLen = 0;

								while ((readLen = is.read(buffer, 0, 1024)) != -1) {
									os.write(buffer, 0, readLen);

								}
								// Closing here and nulling os before setting done keeps the
								// finally block from closing twice. A failed copy leaves done
								// false, so the partial file is deleted and a later file.exists()
								// check cannot pick it up.
								os.close();
								os = null;
								done = true;
							} finally {
								if (os != null) {
									try {
										os.close();
									} catch (IOException ignored) {
									}
								}
								if (!done) {
									new File(picPath+fileName).delete();
								}
								is.close();
							}
						}
						result = "";
					} catch (Exception e) {
						// as after a non-200 reply: no picture file, so setImageDrawable closes the screen
						result = "";
					}

					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// result is "" on every path, so the file is always tried once the task ends.
					if (result != null) {
						
						setImageDrawable(picPath+fileName);
					}

				}
			}.execute("", "");
		}
	}

	public void setImageDrawable(String path) {
		// decodeFile yields null for a missing or undecodable file, which closes the screen
		// instead of showing an empty view.
		Bitmap decoded = BitmapFactory.decodeFile(path);
		bitmap = decoded == null ? null : new BitmapDrawable(decoded);
		if(bitmap==null)
		{
			this.finish();
		}else {
			mImageView.setImageDrawable(bitmap);
		}
	}
	
	Drawable bitmap =null;

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// PhotoView reports tap coordinates as fractions of the photo, so multiplying by 100
			// gives percentages.
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;

			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}
		}
	}

	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}
		
		
	}

	@Override
	public void finish() {
		super.finish();
		// Each finish, including the one after a failed decode, plays the right-slide transition.
		this.overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
}
