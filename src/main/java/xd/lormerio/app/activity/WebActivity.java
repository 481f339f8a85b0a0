/*
 * Shows a web page in an in-app WebView whose address is a fixed base followed by the
 * application's token. findView configures zoom, viewport and JavaScript before loading the
 * address. The back key and the left title button share one rule: step back through the WebView's
 * history while there is any, and otherwise close the screen.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageButton titlebar_left;
	private TextView titlebar_mid;
	private WebView main_web;
	WebSettings settings;
	/**
	 * The token is read once, when the activity instance is constructed and before onCreate runs.
	 * A later token change does not alter this address.
	 */
	private String url = "https://www.learning.example/mteampk/" + XueApplication.getToken();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		mContext = this;
		findView();
		setClickListener();
	}

	private void findView() {
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("e学大挑战赛");

		
		main_web = (WebView) findViewById(R.id.main_web);
		// 获取WebSettings对象，对webView进行配置
		settings = main_web.getSettings();
		// 支持缩放
        settings.setSupportZoom(true);  
        // 显示放大缩小 controler   
        settings.setBuiltInZoomControls(true);
        // 可以任意比例缩放
        settings.setUseWideViewPort(true);
		// 设置是否support JavaScript
		settings.setJavaScriptEnabled(true);
        // The page starts at 10 percent scale. The zoom settings above let the user zoom in from
        // there.
        main_web.setInitialScale(10);
		// 设置WebViewClient，监听网页的加载，错误信息等
		main_web.setWebViewClient(new WebViewClient()); 
		// 加载url
		main_web.loadUrl(url);
	}

	private void setClickListener() {
		titlebar_left.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// 点击back按键，WebView返回上一页，而不是直接关闭WebView
		if (main_web.canGoBack()) {
			main_web.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// This follows the same history-then-finish rule as onBackPressed, so the title button and
		// the back key behave the same way.
		switch (v.getId()) {
		case R.id.titlebar_left:
			if (main_web.canGoBack()) {
				main_web.goBack();
			} else {
				finish();
			}

			break;

		default:
			break;
		}

	}

}
