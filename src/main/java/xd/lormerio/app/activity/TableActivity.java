/*
 * Shows a lesson table page in a web view, loading the URL from the lessontable extra. A button
 * opens CaptureActivity for a result, and the page reloads when that screen returns.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormerio.core.library.view.XueWebView;

import xd.lormerio.app.R;

public class TableActivity extends BaseActivity {
	private XueWebView xueWebView;
	private Context context;
	private ImageView IV_skqr_xfb;
	/**
	 * Request code for the capture screen, matched in onActivityResult.
	 */
	private int requestCode =1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);
		context = this;
		findId();
		showWebView();
	}

	@Override
	protected void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
		super.onActivityResult(resultRequestCode, resultCode, data);
		// Any return carrying request code 1 reloads the same URL, whatever the result code.
		if(resultRequestCode ==requestCode){
			showWebView();
		}
	}
	private void showWebView() {
		// The intent must carry extras. A null or empty URL leaves the web view unloaded.
		String url = getIntent().getExtras().getString("lessontable");
		setWebViewShow(url);
	}

	/**
	 * 查找各个控件
	 */
	private void findId() {
		xueWebView = (XueWebView) findViewById(R.id.table_web);
		IV_skqr_xfb = (ImageView) findViewById(R.id.IV_skqr_xfb);

		findViews();
		title_bar_mid.setText("课表");
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		IV_skqr_xfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CaptureActivity.class);
				//为了区分从课表中点击
				intent.putExtra("lessonplan", 3);
				startActivityForResult(intent, requestCode);
			}
		});

	}

	private void setWebViewShow(String url) {
		if (url != null && !url.equals("")) {
			xueWebView.loadUrl(url);
		}
	}

}
