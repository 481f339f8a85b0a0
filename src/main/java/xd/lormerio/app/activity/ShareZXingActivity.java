/*
 * Shows the user's own QR code on a white, centered vertical page built entirely in code: the
 * user's real name on top, or a fixed title when no user or name is loaded, then the QR image of
 * the share link with the student ID appended, then a gray hint line.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import xd.lormerio.app.XueApplication;

/**
 * 我的二维码：内容是带本人ID的分享链接，好友扫码即可加好友。
 */
public class ShareZXingActivity extends BaseActivity {
	/** 二维码内容（分享链接） */
	public static String info = AddFriendActivity.share_lormerio + XueApplication.studentID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static initializer runs only once, when the class loads, so the link is rebuilt here
		// on every create to pick up the current studentID.
		info = AddFriendActivity.share_lormerio + XueApplication.studentID;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		TextView name = new TextView(this);
		name.setTextSize(20);
		name.setTextColor(Color.BLACK);
		name.setText(XueApplication.user == null || XueApplication.user.getRealName() == null ? "我的二维码"
				: XueApplication.user.getRealName());
		ImageView image = new ImageView(this);
		image.setImageBitmap(createBitmap(this, info));
		TextView hint = new TextView(this);
		hint.setTextColor(Color.GRAY);
		hint.setText("扫一扫上面的二维码，加我为好友");
		layout.addView(name);
		layout.addView(image);
		layout.addView(hint);
		setContentView(layout);
	}

	/**
	 * 把文字编码成二维码图片，边长为屏幕宽度的三分之二；编码失败时返回 null。
	 */
	public static Bitmap createBitmap(Context context, String text) {
		// The side is two thirds of the screen width in pixels; a 1080-pixel-wide screen gives a
		// 720 by 720 code.
		int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// BitMatrix is read as (x, y) while the array is row-major, so module (x, y)
					// goes to index y * size + x.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			// A null bitmap simply leaves the ImageView in onCreate empty.
			return null;
		}
	}
}
