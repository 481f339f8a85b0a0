/*
 * Opens a web page in an embedded WebView, with the app token filled into the page's query string.
 * findView configures the WebView and loads the page at once, and setClickListener then wires the
 * back button and a link to MyGanEnWebActivity. Back navigation walks the WebView's history before
 * closing the screen.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;

public class GanEnJieWebActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private WebView main_web;
	WebSettings settings;
	private TextView my_ganen;
	private Button titlebar_left;
	/**
	 * Built once per instance from the token held when the activity object is constructed.
	 */
	private String url = String.format(
			"http://www.learning-site.example/s_thanksday/welcome?act=%1$s", XueApplication.getToken());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ganen_web_activity);
		mContext = this;
		findView();
		setClickListener();
	}

	private void findView() {
		titlebar_left = (Button) findViewById(R.id.back_button);
		my_ganen = (TextView) findViewById(R.id.my_ganen);
		main_web = (WebView) findViewById(R.id.main_web);
		settings = main_web.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		// Starts at 10 percent scale, so together with the wide viewport and zoom controls the
		// page opens zoomed out.
		main_web.setInitialScale(10);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		main_web.setWebViewClient(new WebViewClient());
		main_web.loadUrl(url);
	}

	private void setClickListener() {
		my_ganen.setOnClickListener(this);
		titlebar_left.setOnClickListener(this);
	}


	public void onBackPressed() {
		if (main_web.canGoBack())
			main_web.goBack();
		else
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// Routed through onBackPressed so the on-screen button and the back key behave the
			// same.
			onBackPressed();
			break;
		case R.id.my_ganen:
			startActivity(new Intent().setClass(GanEnJieWebActivity.this,
					MyGanEnWebActivity.class));
			break;
		}

	}
}
