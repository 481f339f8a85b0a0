/*
 * Plays one video from a URL passed in the launching intent and offers ways to share it. onCreate
 * reads the intent, rewrites the host part of the URL, builds the views and share text, and calls
 * setListener, which wires the VideoView and the share button. Playback starts in onResume and
 * pauses in onPause; the loading dialog closes when the video is prepared or fails. A share link
 * is built from the current student ID and the video ID looked up by URL in XueDB. Five grid
 * positions in the share popup map to WeChat friend, Moments, QQ, Qzone and the in-app friend
 * picker.
 */
package xd.lormerio.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.SharePlatformUtil;
import com.lormerio.core.library.util.WeiXinShare;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.ShareAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueDialog;

/**
 * 微课程播放视频
 */
public class PlayVideoActivity extends BaseActivity {

	/**
	 * Holds the video address after the host rewrite in onCreate; both playback and the share-link
	 * video lookup read this field.
	 */
	private String url;
	private VideoView vv;
	private Context context;
	private RelativeLayout title;
	private ImageView share;
////////////////////////////分享
	private WeiXinShare weiXinShare;
	/**
	 * Used as the title in every share channel.
	 */
	private String title_ = "乐思微课程分享";
	private String content;
	private Dialog dialog;
	private ArrayList<FriendEntry> queryMyFri;
	/**
	 * subject_id and paper_id come from the launching intent and are only forwarded to
	 * MyFriendShareActivity when sharing to in-app friends.
	 */
	private int subject_id;
	private int paper_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = this.getIntent().getStringExtra("url");
		context = this;
		// This rewrite must run before the share text is built below, because getShareURL looks up
		// the video ID using the rewritten url.
		if (url != null && url.contains("resupload.oss.example")) {
			url = url.replace("resupload.oss.example", "resupload.cdn.example");
		}
		setContentView(R.layout.play_view);
		title_bar_mid.setText("微课程");
		findViews();
		setListener();
		dialog=new XueDialog(this).loadingDialog();
		
		weiXinShare = new WeiXinShare(context, "WEIXIN_APP_ID");
		
		//分享的文字
		content="我给你分享了一个乐思微课程，快去查看吧"+getShareURL();
		// Assumes the intent carries extras; getInt returns 0 when a key is absent.
		subject_id = getIntent().getExtras().getInt(IntentKey.subject_id);
		paper_id=getIntent().getExtras().getInt(IntentKey.paper_id);
		
		/*************为了调朋友圈************/
		String stringTime= getIntent().getExtras().getString("getCreateTime");
		Log.d("PlayVideoActivity","======stringTime======"+stringTime);
		// A non-empty creation time is stored as a preference key set to true; an empty or missing
		// value writes nothing.
		if (!TextUtils.isEmpty(stringTime)) {
			CoreSPUtil.getInstance(mContext).putBoolean(stringTime, true);
		}
		
	}

	@Override
	public void findViews() {
		//设置成可以点击的,点击返回
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				setResult(1002);
			}
		});
		vv = (VideoView) findViewById(R.id.vv);
		title = (RelativeLayout) findViewById(R.id.title);
		share=(ImageView)findViewById(R.id.iv_share);
		
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayVideoActivity.this.finish(); 
			}
		});
		
	}

	@Override
	public void setListener() {
		// Only the path is set here; playback begins in onResume, which runs after onCreate on
		// first launch.
		vv.setVideoPath(url);
		vv.setMediaController(new VideoController(this));
		// The prepared and error listeners both close the loading dialog, so it is dismissed
		// whether or not the video can play.
		vv.setOnPreparedListener(new VideoPrepareListener());
		vv.setOnErrorListener(new VideoOnErrorListener());
		vv.setOnCompletionListener(new VideoOnCompletionListener());
		vv.requestFocus();
		
		
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(context, title_bar_mid);
			}
		});
		
		
	}

	/**
	 * 自定义videoview的控制器
	 */
	class VideoController extends MediaController{
	
		public VideoController(Context context, boolean useFastForward) {
			super(context, useFastForward);
		}
		public VideoController(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public VideoController(Context context) {
			super(context);
		}
		
		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
			LG.sysout("onFinishInflate");
		}
		
	}
	
	/**
	 * 自定义videoview的控制器
	 */
	class BasicVideoController extends MediaController{

		public BasicVideoController(Context context) {
			super(context);
		}
	}
	
	
	/**
	 * 准备完成
	 *
	 */
	class VideoPrepareListener implements MediaPlayer.OnPreparedListener{

		@Override
		public void onPrepared(MediaPlayer mp) {
			LG.sysout("VideoPrepareListener");
			closeDialog();
		}
		
	}
	
	/**
	 * 播放时发生错误
	 *
	 */
	class VideoOnErrorListener implements MediaPlayer.OnErrorListener{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LG.sysout("VideoOnErrorListener");
			closeDialog();
			// Returning false leaves the error to VideoView's default handling, which then invokes
			// the completion listener.
			return false;
		}
		
	}
	
	
	/**
	 * 播放完成监听器
	 *
	 */
	class VideoOnCompletionListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
			LG.sysout("VideoOnCompletionListener");
		}
		
	}
	
	
	
	/**
	 * 弹出分享页面
	 *
	 */
	private void showPopWindow(final Context context, View parent){
		LayoutInflater mLiInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View vPopWindow = mLiInflater.inflate(R.layout.share_popwindow, null, false);  
        // Full-screen and focusable (last argument true), so the popup takes touches and key
        // events while shown.
        final PopupWindow popWindow = new PopupWindow(vPopWindow,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true); 
        
        TextView TV_share_cancel = (TextView) vPopWindow.findViewById(R.id.TV_share_cancel);
        
        GridView GV_share_pop = (GridView) vPopWindow.findViewById(R.id.GV_share_pop);
        ShareAdapter shareAdapter=new ShareAdapter(context);
        GV_share_pop.setAdapter(shareAdapter);
	
        GV_share_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Grid positions 0 to 4 must match the item order in ShareAdapter; any other
				// position does nothing.
				if (position==0) {
					//微信好友
					weiXinShare.shareFriend(getShareURL(), title_, content, R.drawable.xd_lo);
				}else if (position==1) {
					//朋友圈
					weiXinShare.shareFriendQuan(getShareURL(), title_, R.drawable.xd_lo);
				}else if (position==2) {
					//qq分享
					showShare(false, QQ.NAME);
				}else if (position==3) {
					//空间分享
					showShare(false, QZone.NAME);
				}else if (position==4) {
					//我的朋友分享
					Intent  intent=new Intent(mContext, MyFriendShareActivity.class);
					intent.putExtra(IntentKey.share_shipin, "shipin");
				    intent.putExtra(IntentKey.paper_id, paper_id);
				    intent.putExtra(IntentKey.subject_id, subject_id);
					startActivity(intent);
					// Only this branch dismisses the popup; the other channels leave it open
					// behind their share screens.
					popWindow.dismiss();
				}
			}
		});
        
        //取消分享
        TV_share_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Applied after showAtLocation, so it affects the popup that is already showing.
        popWindow.setOutsideTouchable(true);
		
		
	}
	
	//分享二维码文件
	private void showShare(boolean b, String name) {
		// With studentID 42 the path is the app files directory followed by
		// /xd/qr_code_image_42.png.
		String path = context.getFilesDir().getPath()+"/xd/" + "qr_code_image_"+XueApplication.studentID+".png";
		new SharePlatformUtil(context).share(title_, getShareURL(),content, b, name, path);
	}	
	
	
	//获取分享的链接
	private String getShareURL(){
		String uid=XueApplication.studentID+"";
		// Reads the field url, because the local url is declared only on the next line; e.g.
		// student 42 and video 7 give a link ending in /share/42-7-3.html.
		String sid=getVideoIdByUrl(url)+"";
		String stype="3";
		String url="http://www.example/share/"+uid+"-"+sid+"-"+stype+".html";
		return url;
	}
	
	//通过视屏的url获取视屏的id
	private int getVideoIdByUrl(String url) {
		// Opens a new XueDB on every call, and getShareURL runs at creation and on each share, so
		// each call repeats the lookup.
		XueDB xuedb=new XueDB(this);
		int videoID=xuedb.getVideoIdByUrl(url);
		return videoID;
	}
	
	
	
	/**
	 * 关闭加载对话框
	 *
	 */
	private void closeDialog() {
		if (dialog!=null) {
			if (dialog!=null) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the title bar is hidden to give the video the whole screen; any other
		// orientation shows it again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 最近好友列表
	 *
	 */
	class AsyncQueryFriList extends AsyncTask<String, String, List<FriendEntry>>{

		@Override
		protected List<FriendEntry> doInBackground(String... params) {
			MyFriendDB  myfri=new MyFriendDB(context);
			// The result goes into the field queryMyFri rather than being returned.
			queryMyFri = myfri.queryMyFri(XueApplication.studentID);
			
			return null;
		}
		
	}
	
	
	
	@Override
	protected void onPause() {
		// Pausing before super.onPause stops playback while the activity is in the background.
		vv.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		vv.start();
		super.onResume();
	}
	
}
