/*
 * Android fragment that shows a web page when the device has a network connection and a second
 * view otherwise, switching between them with a ViewFlipper. On view creation it binds the views,
 * checks connectivity, loads a token-bearing URL into the web view when online, then turns off the
 * web view's caching. onlineStatus repeats the check and reload after creation.
 */
package xd.lormerio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ViewFlipper;

import com.lormerio.core.library.view.XueWebView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.NetWorkUtil;

/*开心一刻*/

public class MainHappyFragment extends Fragment {
	private Context mContext;
	private XueWebView webView;
	private ViewFlipper viewFlipper;  
	private WebSettings settings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for havenet, so the connectivity check depends on onCreate having run.
		mContext =getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shake_happy_xml, container,
				false);
		// Must run before setViews, which uses the viewFlipper and webView fields assigned here.
		findId(view);
		setViews();
		setWebViewParams();
		return view;
	}

	private void setWebViewParams() {
		settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不缓存
	}
	/**
	 * Re-runs the network check, reloading the page when online and showing the offline child when
	 * not.
	 */
	public void onlineStatus() {
		setViews();
	}
	private void setViews(){
		if(havenet()){
			// Child 0 holds the web view; child 1 is shown without a network.
			viewFlipper.setDisplayedChild(0);
			//加载网页显示
			showWebView();
		}else{
			viewFlipper.setDisplayedChild(1);
		}
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	private void findId(View view) {
		//显示h5页面
		webView= (XueWebView) view.findViewById(R.id.happy_web);
		//根据网络状态切换显示的页面
		viewFlipper= (ViewFlipper) view.findViewById(R.id.VF_judge_net);
	}
	
	/**
	 * 判断是否有网络
	 * @return
	 */
	private boolean havenet() {
		NetWorkUtil netWorkUtil=new NetWorkUtil();
		boolean networkAvailable = netWorkUtil.isNetworkAvailable(mContext);
		return networkAvailable;
	}
	private void showWebView() {
		// The current token is appended as a query parameter on every load.
		String url = "https://apps.example/mrotatepaper/index?token="+XueApplication.getToken();
		setWebViewShow(url);
	}
	/**
	 * 网页根据传入url展示
	 * @param url
	 */
	private void setWebViewShow(String url) {
		// Skips loading when the URL is null or empty.
		if(url!=null && !url.equals("")){
			webView.loadUrl(url);
		}
	}

	
}
