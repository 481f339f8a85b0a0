/*
 * A WebView that enables JavaScript and zoom in every constructor. On each touch down it scrolls
 * 10 px and back before normal touch handling, so scroll callbacks fire without the view moving.
 * applyAfterMoveFix triggers the same callbacks on demand.
 */
package xd.lormerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 练习webview属性设置类
 */
public class ExamWebView extends WebView{
	@SuppressLint("NewApi")
	public ExamWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		
		initView();
	}

	public ExamWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	public ExamWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public ExamWebView(Context context) {
		super(context);
		
		initView();
	}
	
	private void initView(){
		WebSettings setting = getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
                // 按下时先滚动再复位，强制刷新滚动状态
                int temp_ScrollY = getScrollY();
                scrollTo(getScrollX(), getScrollY() + 10);
                // The net position is unchanged, but each scrollTo that changes the offset fires
                // onScrollChanged.
                scrollTo(getScrollX(), temp_ScrollY);
                break;
		  }
		}
		return super.onTouchEvent(event);
	}
	
	public void applyAfterMoveFix(){
		// Passes the current offsets as both new and old, so scroll handlers run with no actual
		// movement.
		this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
	}
}
