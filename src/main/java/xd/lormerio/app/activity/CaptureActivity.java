/*
 * Stand-in for the QR-code scanner screen. The camera is a device and is not rebuilt here: the
 * picture comes from a file (Intent extra "picture", else system property capture.stub.picture)
 * and zxing decodes it for real. Without a readable picture the screen only shows a message.
 */
package xd.lormerio.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.task.AddFriendTask;
import xd.lormerio.app.utils.XueToast;

/**
 * 扫描二维码。扫到的文字放在 extra "result" 里返回；从添加好友进入（to_fri_saomiao 为 4）时，
 * 按二维码里的 userid 加好友，成功后返回 to_add_code = true。
 */
public class CaptureActivity extends BaseActivity {
	/**
	 * Shows the scan prompt at first, then either the decoded text or the failure message.
	 */
	private TextView messageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageView = new TextView(this);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setText("请将二维码放入框内");
		setContentView(messageView);

		// The Intent extra wins; the system property is read only when the extra is absent.
		String path = getIntent().getStringExtra("picture");
		if (path == null) {
			path = System.getProperty("capture.stub.picture");
		}
		String text = null;
		try {
			// A missing file gives null data and undecodable bytes give a null bitmap, and both
			// end at the not-recognized message; only read errors are printed.
			byte[] data = path == null ? null : readFile(path);
			text = data == null ? null : decode(BitmapFactory.decodeByteArray(data, 0, data.length));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (text == null) {
			messageView.setText("未识别到二维码");
		} else {
			handleResult(text);
		}
	}

	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// The whole file is read into one array sized from its length; readFully throws if fewer
		// bytes arrive.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

	/**
	 * 识别图片中的二维码，识别不出时返回 null。
	 */
	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// HybridBinarizer thresholds the luminance locally before the QR reader searches for a
			// code; any decode failure becomes null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shows the decoded text first, so it stays visible if the friend path then fails.
	 */
	private void handleResult(String text) {
		messageView.setText(text);
		// Only the add-friend entry point (value 4) adds a friend; every other caller gets the
		// text back.
		if (getIntent().getIntExtra(IntentKey.to_fri_saomiao, 0) == 4) {
			// 好友二维码的内容是分享链接，userid= 后面是好友的ID
			long friendId;
			try {
				// Everything after the first "userid=" is trimmed and parsed as a long, so
				// "…?userid=123" gives 123, while any other trailing text lands in the catch and
				// shows the not-a-friend toast.
				friendId = Long.parseLong(text.substring(text.indexOf("userid=") + "userid=".length()).trim());
			} catch (Exception e) {
				XueToast.showToast(this, "不是好友二维码");
				return;
			}
			// The screen stays open while the request runs. It closes only on success; a failure
			// leaves it open, showing the error.
			new AddFriendTask(this, new AddFriendTask.AddFriendListener() {
				@Override
				public void onSuccess(String msg) {
					XueToast.showToast(CaptureActivity.this, msg == null || msg.length() == 0 ? "已发送好友请求" : msg);
					// The caller learns of the added friend from to_add_code, not from a result
					// text.
					setResult(RESULT_OK, new Intent().putExtra(IntentKey.to_add_code, true));
					finish();
				}

				@Override
				public void onFailer(String error) {
					XueToast.showToast(CaptureActivity.this, error);
				}
			}).start(friendId);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}
}
