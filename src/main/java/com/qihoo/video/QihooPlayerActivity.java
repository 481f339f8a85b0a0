/*
 * Plays one video or series inside a full-screen activity, picking the source from either a launch
 * URI or a serialized PlayerInfo extra. The source can be local files, a direct URL with optional
 * headers, inline JSON stream data, or a stream resolved over the network. Resolved results come
 * back through onRequestSucess or onRequestFailed, which feed JSON stream data to the
 * QihooVideoView. Listeners on the view then drive resume-seeking, episode advance, error fallback
 * and a prepare timeout. A connectivity receiver pauses or recovers playback as the network
 * changes. The play state is reported both as the activity result and as an ACTION_PLAYER_EXIT
 * broadcast.
 */
package com.qihoo.video;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.qihoo.mediaplayer.R;
import com.qihoo.qplayer.CpuUtils;
import com.qihoo.qplayer.JsonVideoSource;
import com.qihoo.qplayer.LocalVideoSource;
import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.QihooMediaPlayer.OnBufferingUpdateListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnCompletionListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnErrorListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnPositionChangeListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnPreparedListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnSeekCompleteListener;
import com.qihoo.qplayer.util.MyLog;
import com.qihoo.qplayer.util.NetWorkState;
import com.qihoo.qplayer.view.QihooVideoView;
import com.qihoo.video.PlayerViewUtils.NetConnectStatus;
import com.qihoo.video.VideoRequestUtils.OnVideoRequestListener;
import com.qihoo.video.VideoRequestUtils.RequestError;
import com.qihoo.video.VideoRequestUtils.VideoRequestParams;
import com.qihoo.video.httpservice.AsyncRequest;
import com.qihoo.video.httpservice.AsyncRequest.OnRecivedDataListener;
import com.qihoo.video.model.PlayerInfo;
import com.qihoo.video.model.VideoWebSite;
import com.qihoo.video.model.WebsiteInfo;
import com.qihoo.video.model.WebsiteStatus;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooPlayerActivity extends Activity implements OnVideoRequestListener,IPlayerViewListener{
	
	/**
	 * Broadcast action that, when received, makes the player close without returning to the home
	 * page.
	 */
	public static final String SEND_MSG = "com.qihoo.video.exitplayer";
	public static final String ACTION_PLAYER_EXIT = "com.qihoo.video.playexit";
	public static final String ACTION_PLAYER_ERROR = "com.qihoo.video.playerror";
	public static final String PLAY_STATE = "play_state";
	public static final String PLAY_URL = "play_url";
	public static final String PLAY_ERROR = "play_error";
	public static final String PLAY_INFO = "playInfo";
	public static final String HOME_BUTTON_CLICK ="com.qihoo.video.save_history";
	/**
	 * Play states; they are sent as the PLAY_STATE extra and also used directly as the activity
	 * result code in finish().
	 */
	public static final int STATE_FAIL = 2;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_UNKNOWN = 0;
	
	/**
	 * Message codes for mHandler, not play states; CREAT_MASK shares the value 2 with STATE_FAIL,
	 * but the two never meet.
	 */
	public static final int CREAT_MASK = 2;
	public static final int CANCEL = 3;
	public static final int PREPARE_TIMEOUT = 4;
	
	
	/**播放器的最外层容器**/
	private ViewGroup mPlayerLayout = null;
	
	/**MediaPlayer*/
	private QihooVideoView mVideoView;
	
	/**页面数据*/
	private PlayerInfo playInfo = null;
	
	/**控制面板**/
	private PlayerView mPlayerControlView = null;
	
	private final String TAG = getClass().getName();
	
	private boolean isPlayComplete = false;
	
	private String jsonPlayData;
	private int mCurrentPosition;
	/**
	 * Counts buffer fills that reach 100% after playback has a position; a seek completion
	 * subtracts one, so a refill caused by a seek offsets its own count.
	 */
	private int slownessCount;  //卡顿次数
	/**
	 * Runs delayed work on the main thread: the guide mask 200 ms after init, delayed closes after
	 * errors, and the 10-second prepare timeout armed in onRequestSucess and removed in
	 * onPrepared.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case CREAT_MASK:
				new MaskHelper().createOnce(QihooPlayerActivity.this,R.layout.guide_player, "KEY_PLAYER_GUIDE");
				break;
			case CANCEL:
				cancel();
				break;
			case PREPARE_TIMEOUT:
				reportPlayError(3);
				break;
			}
		};
	};
	
	
	/**
	 * Starts null, so the first connectivity broadcast handled always counts as a change.
	 */
	private NetConnectStatus mLastNetStatus;
	
	
	
	/**
	 * Screen on and off are also registered in init, but they fall through every branch here and
	 * do nothing.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				// Network changes are ignored for local files, and while playInfo is still null.
				if(isNotLocalFile()){
					NetConnectStatus status=PlayerViewUtils.getNetConnectStatusFromIntent(intent);
					if(status!=mLastNetStatus){
						mLastNetStatus=status;
						// On moving to 3G, playback stops and a dialog appears; choosing to
						// continue restores the backed-up stop point and clears the view's 3G
						// flag.
						if(status==NetConnectStatus.CONNECTION_3G){
							playVideoShow3GDialog(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (mVideoView!=null) {
										MyLog.i("jy", "3G Receiver and recover");
										mVideoView.recoverStop();
										mVideoView.set3G(false);
									}
								}
							});
						}else if(status==NetConnectStatus.DISCONNECTION && !NetWorkState.isWifi(QihooPlayerActivity.this)){
							Toast.makeText(QihooPlayerActivity.this, R.string.player_network_error, Toast.LENGTH_SHORT).show();
						}else if(status==NetConnectStatus.CONNECTION_WIFI && mVideoView.getVisibility()== View.VISIBLE){
							mVideoView.recover();
						}
					}
				}
			}else if(action.equals(SEND_MSG)){
				playInfo.setGoHomePage(false);
				finishPlayer();	
			}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
				if (isTopActivity()) {
					if(mVideoView !=null) mVideoView.setVisibility(View.VISIBLE);
				}
				
			}else if(action.equals(HOME_BUTTON_CLICK)){
				
			}	
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Below API 9, landscape is forced here; the sensor landscape constant only exists from
		// API 9 on.
		if(Build.VERSION.SDK_INT<9){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.activity_player);
		//添加CPU信息的采集
		if(!CpuUtils.isSupport()){
			Toast.makeText(this, R.string.cpu_not_support, Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessageDelayed(CANCEL, 2000);
		}else{
			// Order matters: init creates mVideoView and the controller, setVideoView binds
			// listeners, and requestData then hands the view its data source.
			init();
			setVideoView();
			requestData();
		}
	}
	
	/**
	 * 初始化相应参数
	 */
	private void init() {
		mPlayerLayout=(ViewGroup) findViewById(R.id.player_layout);
		mPlayerControlView=(PlayerView) findViewById(R.id.player_controller_view);
		mPlayerControlView.setPlayViewListener(this);
		// One params object is reused; doVideoStreamParsing refills it from playInfo before every
		// request.
		param = new VideoRequestParams();
		createQihooVideoView();
		//注册网络监听广播
		filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(SEND_MSG);
		filter.addAction(HOME_BUTTON_CLICK);
		registerReceiver(receiver, filter);
		
		mHandler.sendEmptyMessageDelayed(CREAT_MASK, 200);
	}

	/**
	 * Replaces any existing view, then inserts the new one at child index 0 so it draws beneath
	 * the controller overlay, filling the layout and centered.
	 */
	private void createQihooVideoView(){
		if(mVideoView!=null){
			destroyQihooVideoView();
		}
		mVideoView=new QihooVideoView(this);
		LayoutParams fParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fParams.gravity=Gravity.CENTER;
		mPlayerLayout.addView(mVideoView, 0, fParams);
		setVideoView();
	}
	
	
	private void destroyQihooVideoView() {
		mPlayerLayout.removeView(mVideoView);
		mVideoView.release();
		mVideoView=null;
	}

	/**
	 * When the 3G alert flag is set on playInfo, no dialog appears and only the shown-before flag
	 * is reset. Otherwise the current stop point is backed up and playback is stopped before
	 * asking. The check on m3GDialog stops a second dialog from stacking on one already showing.
	 */
	private void playVideoShow3GDialog(final OnClickListener negativeListener){
		if(m3GDialog == null || !m3GDialog.isShowing()){
			if(playInfo.getIsShow3GAlart()){
				playInfo.setHasShown3GAlartBefore(false);
			}else{
				if (mVideoView!=null) {
					mVideoView.backup();
					MyLog.i("jy", "3G Receiver and stop");
					mVideoView.stop();
					mVideoView.set3G(true);
				}
				show3GTips(negativeListener);
			}
		}
	}
	/**
	 * The pause button and a back-key cancel both close the player; the continue button runs the
	 * caller's action first.
	 */
	private void show3GTips(final OnClickListener negativeListener){
		m3GDialog=new AlertDialog.Builder(this)
		.setTitle(R.string.net_tips)
		.setMessage(R.string.wifi_invaild)
		.setPositiveButton(R.string.pause, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishPlayer();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.continueplay,new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(negativeListener != null){
					negativeListener.onClick(dialog, which);
				}
				dialog.dismiss();
			}
		}).setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finishPlayer();
			}
		}).show();
		// Called after show(), so touching outside cannot dismiss the dialog silently; only a
		// button or the back key closes it.
		m3GDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Seeks to the saved timestamp once prepared, but restarts from 0 when that timestamp is at or
	 * past the end. That restart applies to catalogs 1 and 3, or to the last episode of a series.
	 * Example: duration 2500, stamp 3000, catalog 2, play count 9 and updated info 10 means it is
	 * the last one, so there is no seek. With play count 4, it seeks to 3000.
	 */
	private void preparedSuccess(){
		int timeStamp=(int) playInfo.getPlayTimeStamp();
		int totalDuration=mVideoView.getDuration();
		if(totalDuration>0 && timeStamp>=totalDuration){
			int cat=playInfo.getCatlog();
			if(cat==1 || cat==3){//从头播放
				timeStamp=0;
			}else if(playInfo.getVideoWebSite() != null && playInfo.getVideoWebSite().getSelectedWebsiteInfo() != null){
				boolean isLastOne=playInfo.getPlayCount()+1 == playInfo.getVideoWebSite().getSelectedWebsiteInfo().getUpdatedInfo();
				if(isLastOne){
					timeStamp = 0;
				}
			}
		}
		if(timeStamp>0){
			mVideoView.seekTo(timeStamp);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pauses and hides only when a source was set, so a stopped activity never keeps
		// rendering.
		if(isControllablePlay() && mVideoView!=null){
			mVideoView.pause();
			mVideoView.setVisibility(View.GONE);
		}
		if(mPlayerControlView!=null){
			mPlayerControlView.stopControlLight();
		}
	}
	
	public boolean isNotLocalFile(){
		return playInfo!=null && !playInfo.getIsLocalFile();
	}

	/**
	 * Set to STATE_SUCCESS on prepare and STATE_FAIL on cancel; finish() broadcasts only while it
	 * is still unknown.
	 */
	private int mPlayState = STATE_UNKNOWN;
	/**
	 * True only after local files were opened from extras; a later switch to streaming on 3G then
	 * asks first, in playVideo.
	 */
	private boolean is3GChangePlayPos = false;
	
	/**
	 * 设置播放源，行为
	 */
	private void setVideoView(){
		// 设置播放器组件
		mVideoView.setMediaController(mPlayerControlView);
		mPlayerControlView.showPrepareView();
		/** 设置播放结束监听*/
		mVideoView.setOnCompletetionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(QihooMediaPlayer mp) {
				byte cat=playInfo.getCatlog();
				int next=playInfo.getPlayCount()+1;
				VideoWebSite videoWebSite = playInfo.getVideoWebSite();
				if(videoWebSite!=null && !playInfo.getIsLocalFile()){
					WebsiteInfo info = videoWebSite.getSelectedWebsiteInfo();
					if(((cat==2 ||cat==4) && next<info.getUpdatedInfo())){
						int playIndex=playInfo.getPlayCount();
						playIndex++;
						playIndex = getPlayIndexWithNoLost(playIndex);
						mPlayerControlView.showPrepareView();
						playVideo(playIndex, true);
						return;
					}
				}
				isPlayComplete = true;
				finish();
			}
		});

		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(QihooMediaPlayer mp) {
				MyLog.i("jy", "mp onPrepared");
				// Broadcasting success here means finish() will not broadcast again.
				mPlayState=STATE_SUCCESS;
				sendPlayerStateBroadcast();
				mHandler.removeMessages(PREPARE_TIMEOUT);
				preparedSuccess();
				// Clearing the fallback site means a later failure no longer rolls back to the
				// site used before a quality change.
				mLastWebSiteInfo = null;
				if(playInfo!=null && playInfo.getVideoWebSite()!=null && playInfo.getVideoWebSite().getSelectedWebsiteInfo()!=null){
					WebsiteInfo selectWebsiteInfo=playInfo.getVideoWebSite().getSelectedWebsiteInfo();
					selectWebsiteInfo.setStatus(WebsiteStatus.STATUS_SELECTED);
				}
				// For local files, the prepare view is hidden right away.
				if(playInfo.getIsLocalFile()){
					mPlayerControlView.hidePrepareView();
				}
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(QihooMediaPlayer mp, int what,int extra) {
				MyLog.i("wlc", "onError|what:"+what);
				if(playInfo!=null){
					MyLog.i("jy","MoboAct.onError: "+ playInfo.getPlayUrl());
				}
				switch(what){
				// Error 0 with no network closes the player after 2 s. With a network, it marks
				// the current site failed and may fall back to the previous one.
				case 0:
					if(!NetWorkState.isNetworkAvailable(QihooPlayerActivity.this)){
						Toast.makeText(QihooPlayerActivity.this, R.string.network_unKnow, Toast.LENGTH_LONG).show();
					    cancelDelay(2000);
					}else{
						changeWebsiteInfoFail();
					}
					reportPlayError(2);
					break;
				case 1:
					if(!isFinishing()){
						Toast.makeText(QihooPlayerActivity.this, R.string.local_source_not_play, Toast.LENGTH_SHORT).show();
						cancelDelay(1000);
					}
					break;
				// Error 3 while the 3G dialog is open or the network is up is only reported.
				// Offline, it shows the network error view and backs up the stop point for a later
				// recover().
				case 3:
					if((m3GDialog!=null && m3GDialog.isShowing()) || NetWorkState.isNetworkAvailable(QihooPlayerActivity.this)){
						if(NetWorkState.isNetworkAvailable(QihooPlayerActivity.this)){
							reportPlayError(2);
						}
					}else{
						mPlayerControlView.showNetworkErrorView();
						mVideoView.backup();
					}

					break;
				}
				// Every error code, including unlisted ones, is reported back as handled.
				return true;
			}
		});

		mVideoView.setOnPositionChangeListener(new OnPositionChangeListener() {
			@Override
			public void onPlayPositionChanged(QihooMediaPlayer mp, int currentPosition) {
				// The latest position is kept for two uses: as the resume stamp on a quality
				// change, and for the slowness report.
				mCurrentPosition = currentPosition;
			}
		});
		
		mVideoView.setOnBufferListener(new OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(QihooMediaPlayer mp, int percent) {
				if(percent==100 && !playInfo.getIsLocalFile() && mCurrentPosition>0){
					slownessCount++;
				}
			}
		});
		
		mVideoView.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(QihooMediaPlayer mp) {
				slownessCount--;
			}
		});
	}
	private void cancelDelay(long delay){
		mHandler.sendEmptyMessageDelayed(CANCEL, delay);
	}
	/**
	 * Sets the state before broadcasting, so receivers see STATE_FAIL. finish() then skips its own
	 * broadcast.
	 */
	private void cancel(){
		mPlayState=STATE_FAIL;
		sendPlayerStateBroadcast();
		finishPlayer();
	}

	private IntentFilter filter;
	private VideoRequestParams param;
	private AlertDialog m3GDialog;
	
	/**
	 * Written when a stream source is set; nothing shown here reads it.
	 */
	private long startPrepareTime;
	
	/**
	 * 广播播放状态
	 */
	private void sendPlayerStateBroadcast(){
		Log.e("wcb", "sendBroadcast: " + mPlayState);
		Intent i=new Intent();
		i.setAction(ACTION_PLAYER_EXIT);
		i.putExtra(PLAY_STATE, mPlayState);
		i.putExtra(PLAY_URL, playInfo!=null? parse(playInfo.getXstmUrl()):"");
		sendBroadcast(i);
		
		
	}
	
	/**
	 * Returns the decoded value of the url query parameter, or null. Example: a query of url=a%20b
	 * yields "a b".
	 */
	static String parse(String xstm){
		String url = null;
		if(xstm!=null){
			Uri uri=Uri.parse(xstm);
			if(uri!=null){
				String param=uri.getQueryParameter("url");
				url=param;
			}
		}
		return url;
	}

	/**
	 * The answer arrives asynchronously through this activity's onRequestSucess or
	 * onRequestFailed.
	 */
	private void doVideoStreamParsing(){
		param.parseToParams(playInfo);
		VideoRequestUtils.INSTANCE.RequestData(param, this ,null);
	}
	
	@Override
	protected void onDestroy() {
		if(filter!=null)unregisterReceiver(receiver);
		if(mPlayerControlView != null){
			mPlayerControlView.onDestroy();
		}
		if(m3GDialog != null){
			m3GDialog.dismiss();
		}
		// Any slowness still counted at teardown is reported once, as code 4.
		if(slownessCount>0 && mCurrentPosition>0){
			reportPlayError(4);
			slownessCount=0;
		}
		super.onDestroy();
	}
	
	private boolean isControllablePlay(){
		// True once any source exists: resolved JSON, local files, a direct URL, or inline JSON
		// data.
		return (playInfo!=null && (!TextUtils.isEmpty(jsonPlayData) || playInfo.getIsLocalFile() || !TextUtils.isEmpty(playInfo.getPlayUrl()) || !TextUtils.isEmpty(playInfo.getJsonPlayData())));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// While the keyguard is up, the view stays hidden; the ACTION_USER_PRESENT branch in the
		// receiver shows it after unlock.
		if(isControllablePlay() && !isScreenLocked() && mVideoView!=null){//解锁后做前台的activity就是自身
			mVideoView.setVisibility(View.VISIBLE);
		}
		if(mPlayerControlView!=null){
			mPlayerControlView.startControlLight();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void requestData(){
		// A launch URI takes priority over extras. Its url, localfile and playurl parameters are
		// checked in that order, and the first non-empty one wins.
		Uri uri=getIntent().getData();
		if(uri!=null){
			playInfo = new PlayerInfo();
			playInfo.setVideoTitle(uri.getQueryParameter("title"));
			if(!TextUtils.isEmpty(uri.getQueryParameter("url"))){
				openUriVideo(uri);	
			}else if(!TextUtils.isEmpty(uri.getQueryParameter("localfile"))){
				openUriLocalVideo(uri);
				playInfo.setIsLocalFile(true);
				mPlayerControlView.setPlayerData(playInfo);
			}else if(!TextUtils.isEmpty(uri.getQueryParameter("playurl"))){
				openUriUrlVideo(uri);
				mPlayerControlView.setPlayerData(playInfo);
			}else{
				Toast.makeText(QihooPlayerActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
				finishPlayer();
			}
		}else{
			// Extras must carry a PlayerInfo under PLAY_INFO; any other shape closes the player,
			// through the finishPlayer call after this block.
			if(getIntent()!=null){
				Bundle dataBundle=getIntent().getExtras();
				if(dataBundle != null){
					Serializable infos = dataBundle.getSerializable(PLAY_INFO);
					if(infos != null && infos instanceof PlayerInfo){
						playInfo=(PlayerInfo) infos;
						ArrayList<String> pathList=playInfo.getLocalMeidaFile();
						if(playInfo.getIsLocalFile()){
							if(pathList!=null && pathList.size()>0){
								is3GChangePlayPos = true;
								mVideoView.setDataSource(new LocalVideoSource(pathList));
							}else{
								Toast.makeText(QihooPlayerActivity.this, R.string.invalid_play_file, Toast.LENGTH_SHORT).show();
								finishPlayer();
							}
						}else if(!TextUtils.isEmpty(playInfo.getPlayUrl())){
							pathList = new ArrayList<String>();
							pathList.add(playInfo.getPlayUrl());
							mVideoView.setDataSource(new LocalVideoSource(pathList));
						}else if(!TextUtils.isEmpty(playInfo.getJsonPlayData())){
							try {
								mVideoView.setDataSource(new JsonVideoSource(playInfo.getJsonPlayData()));
							} catch (Exception e) {
								Toast.makeText(QihooPlayerActivity.this, R.string.local_source_not_play, Toast.LENGTH_SHORT).show();
								finishPlayer();
							}
						}else{
							// A stream to be resolved asks first on 3G unless the 3G alert flag is
							// set. It uses a known xstm URL when one exists, and otherwise the
							// generic request.
							if(NetWorkState.is3G(this) && !playInfo.getIsShow3GAlart()){
								show3GTips(new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(!TextUtils.isEmpty(playInfo.getXstmUrl())){
											playXstm(playInfo);
										}else{
											doVideoStreamParsing();
										}
									}
								});
							}else{
								if(!TextUtils.isEmpty(playInfo.getXstmUrl())){
									playXstm(playInfo);
								}else{
									doVideoStreamParsing();
								}
							}
						}
						mPlayerControlView.setPlayerData(playInfo);
						return;
					}
				}
			}
			finishPlayer();
		}
	}

	/**
	 * Catalog 0, or a missing website, sends SDK 0 and an empty quality key. A reply that is not
	 * an XstmInfo, or that has a non-zero errorCode, is treated as a timeout failure.
	 */
	private void playXstm(PlayerInfo playInfo){
		byte catalog=playInfo.getCatlog();
		int sdk=0;
		String qualityKey="";
		if(catalog!=0 && playInfo.getVideoWebSite()!=null){
			sdk = playInfo.getVideoWebSite().getSelectedWebsiteInfo().getPlayerSDK();
			qualityKey=playInfo.getVideoWebSite().getSelectedWebsiteInfo().getQualityKey();
		}
		StreamUrlRequest request=new StreamUrlRequest(this,null,null);
		request.setOnRecivedDataListener(new OnRecivedDataListener() {
			
			@Override
			public void OnRecivedData(AsyncRequest request, Object result) {
				if(result!=null && result instanceof XstmInfo){
					if(((XstmInfo) result).errorCode == 0){
						onRequestSucess((XstmInfo) result);
					}else{
						onRequestFailed(RequestError.TIMEOUT);
					}
				}else{
					onRequestFailed(RequestError.TIMEOUT);
				}
			}
		});
		request.executeOnPoolExecutor(
				playInfo.getXstmUrl(),
				qualityKey,
				"play",
				sdk);
	}
	private void openUriLocalVideo(Uri uri){
		String localfile= uri.getQueryParameter("localfile");
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(localfile);
		mVideoView.setDataSource(new LocalVideoSource(pathList));
	}
	/**
	 * The optional head parameter is a JSON object whose keys are copied as string request
	 * headers. Example: head={"Referer":"x"} adds one header. Malformed JSON is logged and
	 * playback goes on without headers.
	 */
	private void openUriUrlVideo(Uri uri){
		String playUrl=uri.getQueryParameter("playurl");
		playInfo.setPlayUrl(playUrl);
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(playUrl);
		LocalVideoSource localVideoSource=new LocalVideoSource(pathList);
		String head=uri.getQueryParameter("head");
		if(!TextUtils.isEmpty(head)){
			try {
				JSONObject jsonObject=new JSONObject(head);
				Iterator<String> iterator = jsonObject.keys();
				while(iterator.hasNext()){
					String key=iterator.next();
					localVideoSource.getHeader().put(key, jsonObject.optString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mVideoView.setDataSource(localVideoSource);
	}
	private void openUriVideo(Uri uri){
		String url=uri.getQueryParameter("url");
		String site=uri.getQueryParameter("website");
		
		long startTime=0;
		
		// A missing or non-numeric startTime throws inside Long.valueOf and leaves the start at 0.
		try{
			startTime=Long.valueOf(uri.getQueryParameter("startTime"));
		}catch(Exception e){
			e.printStackTrace();
		}
		String reserve=uri.getQueryParameter("reserve");
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(site)){
			finish();
			Toast.makeText(this, R.string.page_failure, Toast.LENGTH_LONG).show();
			return;
		}
		if(url!=null){
			// HTML entities are turned back into text, and the result is URL-encoded before it is
			// embedded as a query value.
			url=URLEncodeing.uRLEncode(Html.fromHtml(url).toString());
		}
		playInfo.setCatlog((byte) 0);
		String xstm="http://stream.example/movie/"+site+"?url="+url;
		// reserve is appended as-is, so it must already be in query form.
		if(!TextUtils.isEmpty(reserve)){
			xstm=xstm+reserve;	
		}
		playInfo.setXstmUrl(xstm);
		playInfo.setPlayTimeStamp(startTime);
		if(NetWorkState.is3G(this)){
			show3GTips(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doVideoStreamParsing();
				}
			});
		}else{
			doVideoStreamParsing();
		}
	}

	private WebsiteInfo mLastWebSiteInfo;
	
	/**
	 * Without website data, nothing can be switched, so the player closes after 2 s. Otherwise,
	 * the site is marked failed, and playback falls back to the site used before the last quality
	 * change, when that site has not itself failed.
	 */
	private void changeWebsiteInfoFail(){
		if(playInfo == null || playInfo.getVideoWebSite() == null){
			Toast.makeText(QihooPlayerActivity.this, R.string.local_source_not_play, Toast.LENGTH_LONG).show();
		    cancelDelay(2000);
		    return;
		}
		WebsiteInfo failWebsiteInfo = playInfo.getVideoWebSite().getSelectedWebsiteInfo();
		failWebsiteInfo.setStatus(WebsiteStatus.STATUS_FAILED);
		mPlayerControlView.changePlayError();
		Toast.makeText(QihooPlayerActivity.this, NetWorkState.isNetworkAvailable(this)?this.getString(R.string.video_select_erro, failWebsiteInfo.getWebsiteNameAndQuality()):getString(R.string.network_unKnow), Toast.LENGTH_LONG).show();
		
		if(mLastWebSiteInfo!=null  && mLastWebSiteInfo.getStatus()!=WebsiteStatus.STATUS_FAILED){//回退到上一个webSite
			playInfo.getVideoWebSite().setSelectedWebsite(mLastWebSiteInfo);
			doVideoStreamParsing();
		}
	}
	
	/**
	 * optString yields an empty string when the key is absent, so only a non-empty title after
	 * HTML unescaping replaces the current one.
	 */
	private void setVideoTitle(String streamformat){
		if(streamformat!=null){
			try {
				JSONObject object=new JSONObject(streamformat);
				String title=object.optString("title");

				if(title!=null){
					title=Html.fromHtml(title).toString();
					if(title.length()>0){
						playInfo.setVideoTitle(title);
						mPlayerControlView.setPlayerData(playInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 销毁当前Activity
	 */
	public void finishPlayer(){
		try {
			finish();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			super.finish();
		}	
	}
	@Override
	public void finish(){
		Intent i=new Intent();
        i.setAction(ACTION_PLAYER_EXIT);
        i.putExtra(PLAY_URL, playInfo != null ? parse(playInfo.getXstmUrl()) : "");
        i.putExtra(PLAY_STATE, mPlayState);
        // The play state doubles as the result code: 0, 1 or 2.
        setResult(mPlayState, i);
        if(mPlayState == STATE_UNKNOWN){
        	sendPlayerStateBroadcast();
        }
		if(mVideoView!=null){
			mVideoView.release();
		}
		super.finish();
	}

	@Override
	public void fullScreenPlay() {
	}
	
	@Override
	public void playVideo(final int pos) {
		playVideo(pos, false);
	}
	
	/**
	 * The episode index is set and the saved position is cleared, so the new episode starts at 0.
	 * If the current source was local files opened from extras on 3G, the user is asked first, and
	 * the flag is cleared before the retry so it cannot ask twice.
	 */
	public void playVideo(final int pos,boolean isPlayComplete) {
		//先各种初始化
		playInfo.setPlayCount(pos-1);
		mCurrentPosition = 0;
		playInfo.setPlayTimeStamp(0l);
		playInfo.setPlayCount(pos);
		if(is3GChangePlayPos && NetWorkState.is3G(this) && !playInfo.getIsShow3GAlart()){
			playVideoShow3GDialog(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					is3GChangePlayPos = false;
					playVideo(pos, isPlayComplete);
				}
			});
		}else{
			playInfo.setIsLocalFile(false);
			doVideoStreamParsing();
		}
	}

	/**
	 * For a directory, returns bare file names, not full paths, leaving out ".", ".." and
	 * finish.txt; an unlistable directory gives an empty list. Any other path, even one that does
	 * not exist, is returned as the only entry.
	 */
	public ArrayList<String> getLocalFiles(String path){
		ArrayList<String> list=new ArrayList<String>();
		File root=new File(path);
		
		if(root.isDirectory()){
			String list2[]= root.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return !".".equals(filename) && !"..".equals(filename) && !"finish.txt".equals(filename);
				}
			});
			if(list2!=null){
				list.addAll(Arrays.asList(list2));
			}
		}else {
			list.add(path);
		}
		return list;
	}
	
	@Override
	public void changeQualityVideo(WebsiteInfo currentInfo, WebsiteInfo changeInfo) {
		MyLog.i("jy", "mpa changeQualityVideo: "+ mVideoView.getCurrentPosition());
		
		playInfo.setPlayTimeStamp(mCurrentPosition);
		mLastWebSiteInfo=currentInfo;
		if(slownessCount>0 && mCurrentPosition>0){
			reportPlayError(4);
			slownessCount=0;
		}
		if(changeInfo != null){
			playInfo.getVideoWebSite().setSelectedWebsite(changeInfo);
			playInfo.setXstmUrl(changeInfo.getXstm());
			doVideoStreamParsing();
		}
	}
	
	/**
	 * 如果下一集有丢失的，忽略
	 * @param playIndex
	 */
	private int getPlayIndexWithNoLost(int playIndex){
		VideoWebSite videoWebSite = playInfo.getVideoWebSite();
		WebsiteInfo info = null;
		if(videoWebSite != null){
			info = videoWebSite.getSelectedWebsiteInfo();
		}
		if(info != null && info.getLost() != null){
			for(int index : info.getLost()){
				if(index == (playIndex + 1)){
					return getPlayIndexWithNoLost(playIndex+1);
				}
			}
		}
		return playIndex;
	}
	
	/**
	 * Armed by the first back press and reset after 3 s; a second press within that window closes
	 * the player.
	 */
	boolean mWillExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Auto-repeat events from a held back key go straight to the default handling, without
			// the double-press check.
			if(event.getRepeatCount() == 0){
				if(!mWillExit){
					mWillExit = true;
					Toast.makeText(this, R.string.press_again_will_exit_player, Toast.LENGTH_SHORT).show();
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mWillExit = false;
						}
					}, 3000);
				    return true;
				}
				finishPlayer();
				handled = super.onKeyDown(keyCode, event);
			}else{
				handled = super.onKeyDown(keyCode, event);
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	};
	
	private boolean isScreenLocked(){
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * Compares only package names, so any activity of this app on top counts. Any failure answers
	 * false.
	 */
	private boolean isTopActivity(){
		try{	
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
			List<RunningTaskInfo> tasksInfo = am.getRunningTasks(1); 
			if (tasksInfo != null && tasksInfo.size() > 0) { 
				if (this.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())) { 
			    	return true; 
			    } 
			}
		}
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    return false;
	}

	@Override
	public void onRequestSucess(XstmInfo info) {
		jsonPlayData=info.xstm;
		playInfo.setRefUrl(info.refUrl);
		setVideoTitle(jsonPlayData);
		// Arms a 10-second prepare timeout, reset on each new stream, before resetting the view
		// and giving it the JSON source. An empty reply counts as a site failure and is reported
		// as code 1.
		if(!TextUtils.isEmpty(jsonPlayData)){
			startPrepareTime=System.currentTimeMillis();
			mHandler.removeMessages(PREPARE_TIMEOUT);
			mHandler.sendEmptyMessageDelayed(PREPARE_TIMEOUT, 10 * 1000);
			mVideoView.reset();
			try {
				mVideoView.setDataSource(new JsonVideoSource(jsonPlayData));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.local_source_not_play, Toast.LENGTH_SHORT).show();
				finishPlayer();
			}
		}else {
			changeWebsiteInfoFail();
			reportPlayError(1);
		}
	}

	@Override
	public void onRequestFailed(RequestError errorCode) {
		Toast.makeText(this, R.string.player_network_error, Toast.LENGTH_SHORT).show();
		cancelDelay(2000);
		reportPlayError(1);
	}
	
	/**
	 * Callers pass 1 for a failed or empty stream request, 2 for a player error, 3 for a prepare
	 * timeout, and 4 for accumulated slowness.
	 */
	private void reportPlayError(int errorCode){
		
	}
}
