/*
 * Shows a search screen with one image button that opens CameraActivity. onCreate captures the
 * host activity, and onCreateView inflates the layout and, through findId, makes this fragment the
 * button's click listener.
 */
package xd.lormerio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranetra.camera.CameraActivity;

import xd.lormerio.app.R;
import xd.lormerio.app.net.NetWorkUtil;

/**
 * 搜题
 */
public class MainSoutiFragment extends Fragment implements View.OnClickListener {
	private ImageView goCamera;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_souti_layout_fragment,
				container, false);
		findId(view);
		return view;
	}

	public void onlineStatus() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void findId(View view) {
		goCamera = (ImageView) view.findViewById(R.id.go_camera);
		// The fragment handles clicks itself, and onClick dispatches them by view id.
		goCamera.setOnClickListener(this);
	}

	/**
	 * 判断是否有网络
	 * 
	 * @return ：当有网络时返回true
	 */
	private boolean havenet() {
		NetWorkUtil isNet = new NetWorkUtil();
		boolean isNetWork = isNet.isNetworkAvailable(mContext);
		return isNetWork;

	}

	@Override
	public void onClick(View v) {
		// Only the go_camera id is handled; clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.go_camera:
			goCamera();
			break;

		}

	}

	/**
	 * 打开照相机
	 */
	private void goCamera() {
		// The camera activity is started through this fragment, using the host activity as the
		// intent's context.
		Intent i = new Intent(mContext, CameraActivity.class);
		startActivity(i);
	}

}
