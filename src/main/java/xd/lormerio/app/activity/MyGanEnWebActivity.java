/*
 * Shows a fixed web page in a WebView with zoom and JavaScript enabled. Both the system back key
 * and the title-bar back button step through the page history first and close the screen only when
 * there is nothing to go back to.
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

public class MyGanEnWebActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView main_web;
	private ImageButton titlebar_left;
	private TextView titlebar_mid;
	WebSettings settings;
	private String url = "http://www.learning.example/s_thanksday/mycards";
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		mContext = MyGanEnWebActivity.this;
		findView();
		setClickListener();
	}

	private void findView() {
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("收到的感恩");
		main_web = (WebView) findViewById(R.id.main_web);
		settings = main_web.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		// An initial scale of 10 percent, combined with the wide viewport, starts the page zoomed
		// far out.
		main_web.setInitialScale(10);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing links to another app.
		main_web.setWebViewClient(new WebViewClient());
		main_web.loadUrl(url);
	}

	private void setClickListener() {
		titlebar_left.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if (main_web.canGoBack()) {
			main_web.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			// Mirrors onBackPressed, so both back controls behave the same.
			if (main_web.canGoBack()) {
				main_web.goBack();
			} else {
				finish();
			}
			break;
		}

	}

}
