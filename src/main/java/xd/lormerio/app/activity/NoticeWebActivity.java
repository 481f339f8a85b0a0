/*
 * Shows a notice in a WebView, either by loading a web address or by wrapping text in a small HTML
 * page, both passed in through intent extras. onCreate fixes the order: widgets are found and
 * settings applied before the extras are read, then the address is loaded, then the text, so when
 * both extras exist the text load replaces the page. A custom WebViewClient turns links starting
 * with lormerio:viewpdf: into a launch of PDFActivity. Both the title bar button and the back key
 * close the screen with result code 1.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import xd.lormerio.app.R;

/**
 * 通知页面Activity
 *
 */
public class NoticeWebActivity extends BaseActivity implements View.OnClickListener {

    private WebSettings settings;
    private WebView table_web;
    private String urlString;
    /**
     * Raw HTML or text from the textContent extra; it is inserted unescaped into the page body.
     */
    private String textContent;
    private int MonthCount;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessontable);
        mContext = this;
        findWidget();
        setWebViewParams();
        getIntentData();
        setClickListener();
        setWebViewShow();
        setWebViewText();
        setWebViewChrome();
    }

    /**
     * 设置webView参数
     */
    private void setWebViewParams() {
        settings = table_web.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false); // 设置显示缩放按钮
        settings.setSupportZoom(true); // 支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("UTF-8");
        // No cache mode, so reopening a notice fetches the page again rather than reading a cached
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 获取intent携带参数
     *
     * @return void
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("notice_url")) {
            urlString = bundle.getString("notice_url");
            if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                urlString = "http://" + urlString;
            }
        }

        if (bundle != null && bundle.containsKey("textContent")) {
            textContent = bundle.getString("textContent");
        }
    }

    /**
     * 找到各種布局文件
     *
     * @return void
     */
    private void findWidget() {
        table_web = (WebView) findViewById(R.id.table_web);
        title_bar_mid.setText("通知");
    }

    /**
     * 给WebView设置要显示的文本
     *
     * @return void
     */
    private void setWebViewText() {
        // Nothing is loaded when the extra is missing or empty, which leaves any page started by
        // setWebViewShow in place.
        if (!TextUtils.isEmpty(textContent)) {
            StringBuffer html = new StringBuffer();
            html.append("<html>");
            html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
            html.append("<body>");
            html.append("<p style=\"font-size:30dp; word-wrap:break-word;word-break:break-all; padding:12px;\"/>");
            html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0,user-scalable=no\"/>");
            html.append(textContent);
            html.append("</p>");
            html.append("</body>");
            html.append("</html>");

            // The base URL and history URL are empty; the page comes from this string rather than
            // from the network.
            table_web.loadDataWithBaseURL("", html.toString(), "text/html",
                    "UTF-8", "");
        }
    }

    /**
     * 给 WebView设置需要能看到的URL
     *
     * @return void
     */
    private void setWebViewShow() {
        if (urlString != null && !urlString.equals("")) {
            table_web.loadUrl(urlString);
        }
    }

    /**
     * 设置点击事件监听
     *
     * @return void
     */
    private void setClickListener() {
        title_bar_left.setOnClickListener(this);
    }

    /**
     * 页面点击事件分发处
     *
     * @return void
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                // Result code 1 is the same on both exit paths, the title bar button and the back
                // key.
                this.setResult(1);
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 监听物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            this.setResult(1);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置WebView的链接处理, lormerio:viewpdf: 链接打开PDF页面
     *
     * @return void
     */
    private void setWebViewChrome() {
        table_web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Only this prefix is intercepted; every other link is handed to the default
                // client behaviour.
                if (url.startsWith("lormerio:viewpdf:")) {
                    Intent intent = new Intent(mContext,
                            PDFActivity.class);
                    // The PDF address is expected percent-encoded, so its own colons appear as
                    // %3A; splitting on ':' then leaves it whole at index 2, and decoding restores
                    // it. An unencoded address would be cut at its first colon.
                    String urlstr = url.split(":")[2];
                    try {
                        urlstr = URLDecoder.decode(urlstr, "utf-8");
                    } catch (UnsupportedEncodingException e) {

                        // On a decode failure the still-encoded string is passed on as pdf_url.
                        e.printStackTrace();
                    }
                    intent.putExtra("pdf_url", urlstr);
                    startActivity(intent);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
    }

}
