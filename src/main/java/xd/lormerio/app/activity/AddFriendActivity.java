/*
 * Add-friend screen that shows a QR code of a share link carrying the current studentID, and opens
 * friend search or the QR scanner. The scanner is started for a result, and if it returns
 * to_add_code as true this screen closes as well.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.utils.QrCodeutil;

/**
 * <p>
 * 添加好友页面
 * </p>
 */
public class AddFriendActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Context context;
	private Intent intent;
	private RelativeLayout RL_TV_searchFriend, RL_addfriend_search;
	private ImageView IV_image_twoCode;
	private QrCodeutil qrCodeutil;
	/**
	 * Prefix of the share link; the student id is appended directly after "userid=".
	 */
	public static final String share_lormerio = "http://download.example/app/share.html?userid=";
	/**
	 * Static, built when the class loads and rebuilt from the current studentID each time the
	 * page creates its QR code.
	 */
	public static String info = share_lormerio + XueApplication.studentID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);

		context = this;
		findId();
		initCode();
	}

	private void initCode() {
		qrCodeutil = new QrCodeutil();
		// Rebuilt here so the code uses the studentID current at creation, not the one present
		// when the class loaded.
		info = share_lormerio + XueApplication.studentID;
		try {
			// Re-reads the platform-encoded bytes as ISO-8859-1, one char per byte, so an ASCII
			// link such as "...userid=123" passes through unchanged.
			Bitmap createBitmap_ = QrCodeutil.createBitmap(context,new String(info.getBytes(), "ISO-8859-1"));
			IV_image_twoCode.setImageBitmap(createBitmap_);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void findId() {
		// BaseActivity.findViews is empty. title_bar_left and title_bar_mid were already found by
		// setContentView, because requestLoadTitle is false.
		findViews();
		title_bar_left.setOnClickListener(this);

		title_bar_mid.setText("添加好友");
		RL_TV_searchFriend = (RelativeLayout) findViewById(R.id.RL_TV_searchFriend);
		RL_TV_searchFriend.setOnClickListener(this);

		RL_addfriend_search = (RelativeLayout) findViewById(R.id.RL_addfriend_search);
		RL_addfriend_search.setOnClickListener(this);

		IV_image_twoCode = (ImageView) findViewById(R.id.IV_image_twoCode);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.RL_TV_searchFriend: // 搜索
			intent = new Intent(context, SearchFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.RL_addfriend_search: // 扫一扫
			intent = new Intent(context, CaptureActivity.class);
			intent.putExtra(IntentKey.to_fri_saomiao, 4);// 从好友添加二维码扫描
			// The request code is not checked in onActivityResult; only the returned extra is.
			startActivityForResult(intent, 0);
			break;
		case R.id.titlebar_left: // 返回
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes only when the extra is present and true. A missing extra or a cancelled scan with
		// no data keeps the screen open.
		if (data != null && data.hasExtra(IntentKey.to_add_code)) {
			boolean boolean1 = data.getBooleanExtra(IntentKey.to_add_code,
					false);
			if (boolean1) {
				finish();
			}
		}
	}
}
