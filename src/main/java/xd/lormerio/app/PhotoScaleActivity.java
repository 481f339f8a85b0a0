package xd.lormerio.app;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.view.PhotoViewAttacher;

public class PhotoScaleActivity extends BaseActivity {

	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";
	private Toast mCurrentToast;
	private PhotoViewAttacher mAttacher;
	Drawable bitmap = null;
	private ImageView mImageView;
	private String picPath;
	private String url, fileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		findTitleViews(this);
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		title_bar_mid.setText("查看图片");
		title_bar_left.setVisibility(View.VISIBLE);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		if (getIntent().hasExtra("path")) {
			picPath = getIntent().getStringExtra("path");
			picPath = "/data/data/xd.lormerio.app/files/papers/";
			url = getIntent().getStringExtra("url");
			if (url.contains("/")) {
				// Keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg"; a url with no
				// slash is used whole as the name.
				fileName = url.substring(url.lastIndexOf("/") + 1);
			} else {
				fileName = url;
			}
		}

		String pathImage = "";
		if (getIntent().hasExtra("image_path")) {
			pathImage = getIntent().getStringExtra("image_path");
			// Splits at the last slash: "/x/y/p.png" gives fileName "p.png" and picPath "/x/y/".
			// When both extras are present, these values replace the ones taken from "path"/"url".
			fileName = pathImage.substring(pathImage.lastIndexOf("/")+1);
			picPath = pathImage.substring(0, pathImage.lastIndexOf("/")+1);
		}
		File photoFile = new File(picPath + fileName);
		File localFile = null;
		String localPath = "";
		if (url != null) {
			// The cached name is the url's hashCode plus everything from its last dot, so hash
			// 12345 and ".../a.jpg" give files/papers/12345.jpg. The url must contain a dot,
			// because substring(-1) throws.
			localPath = getFilesDir().getPath() + File.separator + "papers"
					+ File.separator + url.hashCode()
					+ url.substring(url.lastIndexOf("."));
			localFile = new File(localPath);
		}

		// Lookup order: the named file first, then the hash-named copy, then the network.
		if (photoFile.exists()) {
			setImageDrawable(picPath + fileName);
		} else if (localFile != null && localFile.exists()){
			setImageDrawable(localPath);
		}else {
			getDrawableFromNet(pathImage);
		}
	}

	public void getDrawableFromNet(String pathImage) {
		if (pathImage != null && !pathImage.equals("") && pathImage.contains("http://")) {
			DataUtil.displayImageView(pathImage, mImageView, this);
		}else{
			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						URL Url = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) Url
								.openConnection();
						// Five-second connect and read timeouts; hitting either throws and ends in
						// the catch below.
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						conn.setRequestMethod("GET");

						// A non-200 reply or an exception returns "", so onPostExecute tries to decode
						// and closes the screen when there is no picture.
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							OutputStream os = new BufferedOutputStream(
									new FileOutputStream(picPath + fileName));
							// Copies the body in chunks of up to 1024 bytes until read returns -1
							// at end of stream.
							byte[] buf = new byte[1024];
							int readLen;
							while (true) {
								readLen = is.read(buf, 0, 1024);
								if (readLen == -1) {
									break;
								}
								os.write(buf, 0, readLen);
							}
							is.close();
							os.close();
						}
					} catch (Exception e) {
						return "";
					}
					return "";
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						setImageDrawable(picPath + fileName);
					}
				}
			}.execute("", "");
		}
	}

	public void setImageDrawable(String path) {
		// decodeFile returns null for a missing or undecodable file, which leads to finish()
		// below.
		Bitmap decoded = BitmapFactory.decodeFile(path);
		bitmap = decoded == null ? null : new BitmapDrawable(decoded);
		if (bitmap == null) {
			finish();
		} else {
			mImageView.setImageDrawable(bitmap);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish(), including the one from a failed decode, so closing always
		// uses the push-right animation.
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;
			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}
		}
	}

}
