/*
 * Plays a video made of one or more URL fragments as if it were a single stream, exposing a
 * MediaPlayer-like state machine over per-fragment IMediaPlayer instances. prepareAsync resolves
 * the source, builds cumulative fragment end times in mLengthArray and starts preparing a player
 * for fragment 0; the source can be a local path, a playlist fetched from XSTM_HOST, or an
 * IVideoSource. The Prepared state is entered only after both that player's onPrepared and a
 * MSG_GET_TIMED message on RefreshHandler have arrived, with mCanPrepare recording whichever came
 * first. During playback onStreamEnd prepares the next fragment into mTempMediaPlayer, which is
 * chained with setNextMediaPlayer and swapped in on onCompletion. Seeks and reported positions
 * convert between overall milliseconds and a fragment index plus offset, and a 500 ms handler loop
 * reports the position.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.qihoo.qplayer.util.HttpRequest;
import com.qihoo.qplayer.util.MyLog;
import com.qihoo.qplayer.util.NetWorkState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QihooMediaPlayer implements IMediaPlayer.Callback{
	
	/**
	 * Period in milliseconds of the position refresh loop driven by RefreshHandler.MSG_REFRESH.
	 */
	private static final int INTERVAL=500;
	/**
	 * Header key whose value is handed to VideoLengthHelper when fragment lengths must be
	 * measured.
	 */
	private static final String KEY_PARAM_USERAGENT = "User-Agent";
	/**
	 * Sources whose URI host equals this, ignoring case, are resolved by fetching a playlist over
	 * HTTP before any player is built.
	 */
	private static final String XSTM_HOST = "xstm.video.example";
	/**
	 * Retries allowed for the next-fragment player in errorPreparingPlayer before playback is
	 * stopped and an error reported.
	 */
	private static final int MAX_ERROR_COUNT = 5;

	/**
	 * Player for the fragment at mPosition; null before preparation, after completion, after a
	 * seek past the end and after release.
	 */
	protected IMediaPlayer mMediaPlayer;
	/**
	 * Player for fragment mPosition+1, prepared ahead after onStreamEnd so it can be chained to
	 * the current one.
	 */
	private IMediaPlayer mTempMediaPlayer;
	private Context mContext;
	private RefreshHandler mHandler;
	private WakeLockHelper mWakeLockHelper;
	static public Map<String, String> abi_urlMap = new HashMap<String, String>();
	protected States mStates;
	private List<String> mUrlList=new ArrayList<String>(0);
	private Map<String, String> mHeaders = new HashMap<String,String>();
	/**
	 * Cumulative end time in milliseconds of each fragment: entry i is the sum of lengths 0..i, so
	 * the last entry is the total duration. All zeros until lengths are known.
	 */
	private int[] mLengthArray = new int[0];
	private int mFragmentCount=0;
	/**
	 * Index of the fragment currently owned by mMediaPlayer.
	 */
	private int mPosition=0;
	/**
	 * Overall target of the last seek; reported as the position while seeking or buffering.
	 */
	private int mSeekMsec;
	/**
	 * Offset within the target fragment that its player must seek to once prepared.
	 */
	private int mCurrentSeekMsec;
	/**
	 * Last known overall position in milliseconds, used whenever the player cannot report one.
	 */
	private int mCurrentMsec;
	/**
	 * Time of the last buffering sample, 0 meaning no sample yet; with mDownloadPercent it drives
	 * the speed estimate in onBufferingUpdate.
	 */
	private long mDownloadTime;
	protected int mDownloadPercent;
	protected int mDownloadSpeed;
	/**
	 * True from a seek request until the fragment player reports onSeekComplete; start and pause
	 * then only change state.
	 */
	private boolean mIsSeeking = false;
	private boolean mIsBufferring = false;

	/**
	 * True only for paths starting with "/" or with a file scheme; such sources never forward
	 * buffering updates to the listener.
	 */
	private boolean mIsLocalFile = false;

	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnPositionChangeListener mOnPositionChangeListener;
	private OnGetTimeListener mOnGetTimeListener;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	OnErrorListener mOnErrorListener;
	/**
	 * Measures fragment lengths when the source's lengths are unusable; shut down before a new one
	 * is made and on release.
	 */
	private VideoLengthHelper mOldHelper;
	/**
	 * Consecutive failures of the next-fragment player; reset when that player prepares.
	 */
	private int errorCount ;
	
	private IVideoSource mVideoSource = null;
	private PlayerDoctor mPlayerDoctor=new PlayerDoctor();

	/**
	 * Raw path from setDataSource(String); kept so recover can rebuild the source.
	 */
	private String mSource = null;
	protected SurfaceHolder mSurfaceHolder;

	
	/**
	 * Starts the refresh loop at once on the main looper, so the instance must be released to stop
	 * it; reset leaves the state Idle.
	 */
	public QihooMediaPlayer(Context context)
	{
		MyLog.i("jy", "mx MediaPlayerX created");
		mCanPrepare = false;
		errorCount = 0;
		mContext=context;
		mWakeLockHelper=new WakeLockHelper();
		mHandler=new RefreshHandler(Looper.getMainLooper());
		mHandler.setEnv(this);
		// First MSG_REFRESH; refresh reschedules itself every INTERVAL ms from then on.
		mHandler.sendEmptyMessage(0);
		mCurrentMsec=0;
		reset();
	}
	
	Context getContext(){
		return mContext;
	}
	
	/**
	 * Factory for fragment players; a subclass may override it to supply another IMediaPlayer.
	 */
	protected IMediaPlayer newMediaPlayer(){
	  return new AppMediaPlayer();
	}
	
	public States getState(){
		return mStates;
	}
	
	public void setWakeMode(Context context, int mode){
		mWakeLockHelper.setWakeMode(context, mode);
	}
	
	public void setSurfaceImageFormat(int image_format){
        QMediaPlayer.setSurfaceImageFormat(image_format);
        
    }
	
	/**
	 * Only passes the holder on when it changes and a player exists; startPlay reapplies it to
	 * each new fragment player.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		if(mSurfaceHolder != surfaceHolder)
		{
			mSurfaceHolder = surfaceHolder;
			if(mMediaPlayer != null && mSurfaceHolder != null)
			{
				mMediaPlayer.setDisplay(surfaceHolder);
			}
		}
    }
	
	/**
	 * Legal from Prepared, Started, Paused and PlaybackCompleted; any other state throws
	 * IllegalStateException.
	 */
	public void start(){
		MyLog.i("jy", "mx start() "+toString());
		if(mStates==States.Prepared||mStates==States.Started||mStates==States.Paused)
		{
			mWakeLockHelper.stayAwake(true, mSurfaceHolder);
			mStates=States.Started;
			// During a seek only the state changes; onSeekComplete sees Started and starts the
			// player itself.
			if(!mIsSeeking){
				startPlay();
				mPlayerDoctor.start();
			}
		}
		else if(mStates == States.PlaybackCompleted)
		{
			mWakeLockHelper.stayAwake(true, mSurfaceHolder);
			mStates=States.Started;
			// Restart from the beginning: position 0 maps to fragment 0 with offset 0, and a fresh
			// player is built for it.
			mCurrentMsec = 0;
			reloadCurrentSection();
		}
		else{
			MyLog.i("jy", toString());
			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * Pausing before preparation reports ERROR_STATE to the listener instead of throwing; Stopped,
	 * PlaybackCompleted, Error and End throw.
	 */
	public void pause(){
		MyLog.i("jy", "mx pause() "+toString());
		if((mStates==States.Started||mStates==States.Paused)&&mMediaPlayer!=null)
		{
			mStates=States.Paused;
			mWakeLockHelper.stayAwake(false, mSurfaceHolder);
			try {
				// While seeking the player is left alone; onSeekComplete pauses it because the
				// state is now Paused.
				if(!mIsSeeking){
					mMediaPlayer.pause();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		else if(mStates==States.Preparing||mStates==States.Idle||mStates==States.Initialized){
			MyLog.e("jy", "mx error state: pause->"+mStates);
			new IllegalStateException("MX PAUSE_ERROR_STATE").printStackTrace();
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ERROR_STATE,0);
			}
		}
		else{
			MyLog.i("jy", toString());
			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * Stop from Idle or Stopped is silently ignored; Initialized, Error and End report
	 * ERROR_STATE. The state only becomes Stopped when a current player exists.
	 */
	public void stop(){
		MyLog.i("jy", "mx stop() "+toString());
		if(mStates==States.Preparing||mStates==States.Prepared||mStates==States.Started||mStates==States.Paused||mStates==States.PlaybackCompleted){
			if(mWakeLockHelper!=null)
			{
				mWakeLockHelper.stayAwake(false, mSurfaceHolder);
			}
			if(mStates!=States.Stopped&&mMediaPlayer!=null)
			{
				mMediaPlayer.stop();
				mStates=States.Stopped;
				MyLog.i("mStates", "stop()-----"+mStates);
			}
		}
		else if(mStates!=States.Stopped&&mStates!=States.Idle)
		{
			MyLog.e("jy", "mx error state: stop->"+mStates);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ERROR_STATE,0);
			}
		}
	}
	
	public boolean isPlaying(){
		return mStates==States.Started;
	}
	
	public boolean isIdle(){
        return mStates==States.Idle;
    }

	/**
	 * Moves to End and tears everything down; the null handler marks the instance as released, so
	 * a second call does nothing further and fragment callbacks return early.
	 */
	public void release(){
		MyLog.i("jy", "mx release() "+toString());
		mStates=States.End;
		if(mHandler != null){
			mWakeLockHelper.stayAwake(false, mSurfaceHolder);
			mWakeLockHelper = null;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mMediaPlayer=null;
			mTempMediaPlayer=null;
			// Drops the pending MSG_REFRESH so the refresh loop ends.
			mHandler.removeMessages(0);
			mHandler = null;
			if (mOldHelper != null){
				mOldHelper.shutdownNow();
				mOldHelper = null;
			}
			System.gc();
		}
	}
	
	/**
	 * Returns to Idle and clears all fragment, seek and buffering state while keeping mSource and
	 * mVideoSource, which recover relies on.
	 */
	public void reset(){
		MyLog.i("jy", "mx reset() "+toString());
		mStates=States.Idle;
		if(mWakeLockHelper==null)
		{
			mWakeLockHelper=new WakeLockHelper();
		}
		mWakeLockHelper.stayAwake(false, mSurfaceHolder);
		// The current player is released with a surface clean-up, whereas the other release path
		// detaches the surface.
		releaseWithClean();
		mMediaPlayer=null;
		release(mTempMediaPlayer);
		mTempMediaPlayer=null;
		mPosition=0;
		mSeekMsec=0;
		mCurrentSeekMsec=0;
		mCurrentMsec=0;
		mFragmentCount=0;
		mLengthArray=new int[0];
		mIsSeeking=false;
		mIsBufferring=false;
		mIsLocalFile=false;
	}
	
	private void releaseWithClean(){
		if (mMediaPlayer != null){
			mMediaPlayer.setCallback(null);
			try{
				mMediaPlayer.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
			QMediaPlayer.cleanSurface();
			mMediaPlayer.release();
		}
	}
	
	IVideoSource getVideoSource(){
	  return mVideoSource;
	}
	/**
	 * Clears any IVideoSource so checkSource parses this path; legal only from Idle, otherwise
	 * throws IllegalStateException after both players are dropped.
	 */
	public void setDataSource(String path){
		mSource = path;
		mVideoSource = null;
		release(mMediaPlayer);
		release(mTempMediaPlayer);
		mMediaPlayer=null;
		mTempMediaPlayer=null;
		if(mStates==States.Idle){
			mStates=States.Initialized;
		}
		else{
			MyLog.i("jy", toString());
			throw new IllegalStateException(mStates.toString());
		}
	}
	
	final private String XSTMURL_PARAMER = "?url=";
    final private String XSTMURL_PREFIX = "http://xstm.video.example/movie/";
	/**
	 * Builds a URL whose host matches XSTM_HOST, so checkSource later fetches a playlist for it;
	 * the path is URI-encoded into the url query parameter.
	 */
	public void setDataSource(String website, String path){
		setDataSource(XSTMURL_PREFIX + website + XSTMURL_PARAMER + Uri.encode(path));
	}
	
	/**
	 * Reloads the last source after reset; a raw path wins over an IVideoSource. Throws unless the
	 * state is Idle.
	 */
	public void recover(){

	  if(mSource != null){
	    setDataSource(mSource);
	  }
	  else if(mVideoSource != null)
	  {
	    setDataSource(mVideoSource);
	  }
	}
	
	public static void setVideoSurface(SurfaceHolder holder)
	{
	  QMediaPlayer.setVideoSurface(holder);
	}
	
	public static void detachDisplay() {
	  QMediaPlayer.detachDisplay();
	}

	/**
	 * A null source is ignored and leaves the state unchanged. mSource is not cleared here, so
	 * recover would still prefer an earlier path.
	 */
	public void setDataSource(IVideoSource videoSource) {
		if(videoSource != null)
		{
			MyLog.i("jy", "mx setDataSource() "+toString());
			mVideoSource = videoSource;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mMediaPlayer=null;
			mTempMediaPlayer=null;
			if(mStates==States.Idle){
				mStates=States.Initialized;
			}
			else{
				MyLog.i("jy", toString());
				throw new IllegalStateException(mStates.toString());
			}
		}
	}
	
	/**
	 * Detaches the callback first so the stop and release below feed no events back; a failing
	 * stop is only logged.
	 */
	private void release(IMediaPlayer mp)
	{
		if(mp!=null){
			MyLog.i("jy", "mx release player "+mp.hashCode());
			mp.setCallback(null);
			try{
				mp.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
			mp.detachSurface();
			mp.release();
		}
	}
	
	
	/**
	 * Legal from Initialized and Stopped. Loading continues asynchronously, and its completion
	 * shows up as onPrepared and MSG_GET_TIMED.
	 */
	public void prepareAsync()throws Exception{
		MyLog.i("jy", "mx prepareAsync "+toString());
		if(mStates==States.Initialized||mStates==States.Stopped){
			mStates=States.Preparing;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mTempMediaPlayer=null;
			System.gc();
			checkSource();
		}
		else{
			MyLog.i("jy", toString());
			throw new IllegalStateException(mStates.toString());
		}
	}
	
	
	/**
	 * An existing IVideoSource is used directly; otherwise a path beginning with "/" or with a
	 * file URI is local, a URI whose host matches XSTM_HOST is fetched, and anything else is
	 * wrapped as a non-local LocalVideoSource.
	 */
	private void checkSource()
	{
		if (mVideoSource != null) {
			setData();
			obtainVideoDuration();
		} else {
			Uri uri = Uri.parse(mSource);
			if (mSource.startsWith("/") || (uri != null && "file".equalsIgnoreCase(uri.getScheme()))) {
				mIsLocalFile = true;
				mVideoSource = new LocalVideoSource(mSource);
				setData();
				obtainVideoDuration();
			} else {
				mIsLocalFile = false;
				String host = null;
				if (uri != null) {
					host = uri.getHost();
				}
				if (XSTM_HOST.equalsIgnoreCase(host)) {
					// resolve the playlist off the main thread, then continue on the handler
					new Thread(new Runnable() {
						public void run() {
							// Blocking HTTP fetch on this worker thread; its result is parsed on
							// the handler's main-looper thread.
							final String result = HttpRequest.requestXstm(mSource);
							// A null handler means release ran meanwhile, so the result is
							// dropped.
							if (mHandler != null) {
								mHandler.post(new Runnable() {
									public void run() {
										try {
											mVideoSource = new JsonVideoSource(result);
										} catch (Exception e) {
											e.printStackTrace();
											// A playlist that cannot be parsed ends preparation
											// with ERROR_REQUEST_FAILED; the state stays
											// Preparing.
											if (mOnErrorListener != null) {
												mOnErrorListener.onError(QihooMediaPlayer.this, ERROR_REQUEST_FAILED,
														0);
											}
											return;
										}
										setData();
										obtainVideoDuration();
									}
								});
							}
						}
					}).start();
				} else {
					mVideoSource = new LocalVideoSource(mSource);
					setData();
					obtainVideoDuration();
				}
			}
		}
	}
	
	/**
	 * Copies URLs and headers from mVideoSource and turns its per-fragment lengths into cumulative
	 * end times, then starts preparing fragment 0. For lengths 10000, 20000, 15000 the array
	 * becomes 10000, 30000, 45000.
	 */
	private void setData() {
		mUrlList = mVideoSource.getUrls();
		mHeaders = mVideoSource.getHeader();
		MyLog.i("jy", "mx setDataSource() "+mUrlList);
		mFragmentCount=mUrlList.size();
		mLengthArray = new int[mFragmentCount];
		List<Integer> len = mVideoSource.getVideoLength();
		// With no lengths reported the array stays all zeros; the lengths are obtained later, from
		// the player for one fragment or by measurement for several.
		if (len.size() > 0) {
			mLengthArray[0] = len.get(0);
			for (int i = 1; i < mFragmentCount; i++) {
				mLengthArray[i] = mLengthArray[i - 1] + len.get(i);
			}
		}
		mMediaPlayer = getPreparedPlayer(0);
	}
	
	/**
	 * Allowed in Prepared, Started, Paused and PlaybackCompleted; in other states it only reports
	 * seek completion. A seek while another is in flight is dropped.
	 */
	public void seekTo(int msec) throws Exception {
		MyLog.i("jy", "mx seekTo "+toString());
		if(mStates!=States.Idle&&mStates!=States.Initialized&&mStates!=States.Preparing&&mStates!=States.Stopped&&mStates!=States.End&&mStates!=States.Error)
		{
			if(mIsSeeking){
				MyLog.i("jy", "mx seeking and cancel new seek");
				return ;
			}
			int duration = getDuration();
			// A target at or past the known end is treated as finishing playback: players are
			// released, then seek completion and completion are reported.
			if ((duration > 0) && (msec >= duration)){
				mCurrentMsec = duration;
				release(mMediaPlayer);
				release(mTempMediaPlayer);
				mMediaPlayer = null;
				mTempMediaPlayer = null;
				if(mOnSeekCompleteListener != null){
					MyLog.i("jy", "mx seek onSeekComplete");
					mIsSeeking = false;
					mOnSeekCompleteListener.onSeekComplete(this);
				}
				mStates = States.PlaybackCompleted;
				if(mOnCompletionListener != null){
					MyLog.i("jy", "mx seek onCompletion");
					mOnCompletionListener.onCompletion(this);
				}
				return ;
			}

			mIsSeeking = true;
			// Network sources show a 0 percent buffer at once while the seek loads.
			if (!mIsLocalFile && mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
			mSeekMsec=msec;
			mCurrentMsec = msec;
			// With one fragment the player is started, paused again unless the state is Started,
			// and then seeks directly.
			if(mFragmentCount==1&&mMediaPlayer!=null){
				startPlay();
				if(mStates!=States.Started)
				{
					mMediaPlayer.pause();
				}
				mMediaPlayer.seekTo(msec);
			}
			else{
	
				// Example with end times 10000, 30000, 45000: msec 25000 gives fragment 1, and
				// subtracting fragment 0's end 10000 gives offset 15000.
				int pos=getPositionFromMsec(msec);
				MyLog.i("jy", "PosArray: "+Arrays.toString(mLengthArray));
				mCurrentSeekMsec=msec-getMsecFromPosition(pos-1);
				MyLog.i("jy", "mx seekTo pos: "+mPosition+" -> "+pos+", "+mCurrentMsec+" -> "+mCurrentSeekMsec);
				// Same fragment: seek its player. Otherwise a new player is built for the target
				// fragment, and its onPrepared seeks to mCurrentSeekMsec.
				if(pos==mPosition&&mMediaPlayer!=null)
				{
					MyLog.i("jy", "mx seekTo this");
					mMediaPlayer.seekTo(mCurrentSeekMsec);
				}
				else{ 
					MyLog.i("jy", "mx seekTo others");
					mPosition=pos;
					release(mMediaPlayer);
					release(mTempMediaPlayer);
					mMediaPlayer=getPreparedPlayer(mPosition);
					mTempMediaPlayer=null;
					System.gc();
				}
			}
			
		}
		else{
			if(mOnSeekCompleteListener != null){
				mIsSeeking = false;
				mOnSeekCompleteListener.onSeekComplete(this);
			}
			
		}
	}
	
	

	/**
	 * Rebuilds the player for the fragment holding mCurrentMsec; onPrepared then resumes it at the
	 * offset stored in mCurrentSeekMsec. Used to restart after completion and to recover from
	 * stream and surface errors.
	 */
	private void reloadCurrentSection() {
		MyLog.i("jy", "mx reload current section "+toString());
		int pos=getPositionFromMsec(mCurrentMsec);
		MyLog.i("jy", "PosArray: "+Arrays.toString(mLengthArray));
		mCurrentSeekMsec=mCurrentMsec-getMsecFromPosition(pos-1);
		MyLog.i("jy", "mx seekTo others");
		mPosition=pos;
		release(mMediaPlayer);
		release(mTempMediaPlayer);
		mMediaPlayer=getPreparedPlayer(mPosition);
		mTempMediaPlayer=null;
		System.gc();
		if (mOnBufferingUpdateListener != null && mIsLocalFile == false)
			mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
	}

	/**
	 * Throws IllegalArgumentException for an index past the last fragment.
	 */
	private IMediaPlayer getPreparedPlayer(int pos){
		if(pos>=mFragmentCount)
		{
			throw new IllegalArgumentException("position is over size");
		}
		else{

			return getPreparedPlayer(mUrlList.get(pos));

		}
	}
	
	/**
	 * Applies the source headers as parameters and starts async preparation; failures in
	 * setDataSource or prepareAsyncLocal are only logged, and the player is returned either way.
	 */
	private IMediaPlayer getPreparedPlayer(String path){
		IMediaPlayer mp = newMediaPlayer();
		try {
			mp.setDataSource(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mHeaders != null){
			for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
				MyLog.i("jy", "mx header: " + entry.getKey() + ": " + entry.getValue());
				mp.setParameter(entry.getKey(), entry.getValue());
			}
		}
		mp.setCallback(this);
		try {
			mp.prepareAsyncLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	
	// mLengthArray holds cumulative end times, so this is the end of fragment pos
	private int getMsecFromPosition(int pos){
		// Index -1 yields 0, the start of fragment 0, and an index past the end clamps to the
		// total duration; with no fragments the result is 0.
		return (pos>=0&&mFragmentCount>0)?((pos>=mFragmentCount)?mLengthArray[mFragmentCount-1]:mLengthArray[pos]):0;
	}
	
	
	/**
	 * Returns the first fragment whose end time exceeds msec, so a time exactly on a boundary
	 * belongs to the next fragment; unknown lengths give 0 and a time past the end gives the last
	 * index.
	 */
	private int getPositionFromMsec(int msec){
		if(mLengthArray==null||mFragmentCount==0||mLengthArray[0]==0){
			return 0;
		}

		for(int n=0;n<mFragmentCount;n++){
			if(mLengthArray[n]>msec){
				return n;
			}
		}
		return mLengthArray.length-1;
	}
	
	/**
	 * Total length is the last cumulative end time, or 0 with no fragments.
	 */
	public int getDuration() {
		int duration;
		if(mFragmentCount<=0)
		{
			duration=0;
		}
		else{
			MyLog.i("jy", "getDuration(): "+mLengthArray[mFragmentCount-1]);
			duration=mLengthArray[mFragmentCount-1];
		}
		
		return duration ;
	}
	
	/**
	 * During a seek or buffering the seek target is reported; otherwise the player's offset is
	 * added to the previous fragments' end and cached, e.g. 4000 ms into fragment 1 after a 10000
	 * ms fragment 0 gives 14000. A zero from the player falls back to the cached value.
	 */
	public int getCurrentPosition(){
		int msec;
		if(mIsSeeking||mIsBufferring){
			msec=mSeekMsec;
		}
		else if(mMediaPlayer!=null&&mMediaPlayer.getCurrentPosition()!=0){
			mCurrentMsec=getMsecFromPosition(mPosition-1)+mMediaPlayer.getCurrentPosition();
			msec=mCurrentMsec;
		}
		else {
			msec=mCurrentMsec;
		}
		return msec;
	}
	
	public int getVideoWidth() {
		return (mMediaPlayer != null) ? mMediaPlayer.getVideoWidth() : 0;
	}
	
	public int getVideoHeight() {
		return (mMediaPlayer != null) ? mMediaPlayer.getVideoHeight() : 0;
	}
	
	/**
	 * Runs every INTERVAL ms on the main looper and reports the position only while Started and
	 * neither seeking nor buffering.
	 */
	protected void refresh(){
		int currentMsec=getCurrentPosition();
		if(!mIsSeeking&&!mIsBufferring&&mOnPositionChangeListener!=null&&mStates==States.Started){
			mOnPositionChangeListener.onPlayPositionChanged(QihooMediaPlayer.this,currentMsec);
		}
		mHandler.sendEmptyMessageDelayed(0, INTERVAL);
	}
	/**
	 * Handshake flag between player preparation and length discovery: the first of onPrepared and
	 * MSG_GET_TIMED sets it, the second enters Prepared.
	 */
	private boolean mCanPrepare = false;
	/**
	 * For several fragments, uses the source's lengths when the total is positive and no two
	 * cumulative ends are equal, since an equal pair means a fragment of length 0; otherwise
	 * measures them. With one or zero fragments it returns at once, and for one fragment
	 * onPrepared reads the length from the player.
	 */
	private void obtainVideoDuration() {

		mCanPrepare = false;

		if (mFragmentCount > 1) {

      boolean flag = false;

      for (int i = 0; i < mFragmentCount - 1; ++i) {

        if (mLengthArray[i] == mLengthArray[i + 1]) {

          flag = true;
          break;
        }
      }

			if ((getDuration() > 0) && (!flag)) {

				// Lengths are already usable, so the length half of the handshake is signalled at
				// once.
				mHandler.sendEmptyMessage(RefreshHandler.MSG_GET_TIMED);
			} else {
				obtainVideoDurationFromNative();
			}
		} else {

			return;
		}

	}

	/**
	 * Cancels any earlier measurement and starts a VideoLengthHelper over all fragment URLs with
	 * the source's User-Agent header.
	 */
	private void obtainVideoDurationFromNative() {

		if (mOldHelper != null){

			mOldHelper.shutdownNow();
		}

		if (mFragmentCount != 0) {

			mOldHelper = new VideoLengthHelper(mFragmentCount);

			mOldHelper.setOnDurationObtainedListener(new VideoLengthHelper.OnDurationObtainedListener() {

				@Override
				public void onDurationObtained(int duration) {
					// Turns per-fragment lengths into cumulative end times in place: 10000, 20000,
					// 15000 becomes 10000, 30000, 45000.
					for (int i = 1; i < mFragmentCount; i++)
						mLengthArray[i] += mLengthArray[i - 1];

					// Copied to a local so the null check and the send use the same handler.
					Handler handler = mHandler;
					if (handler != null)
						handler.sendEmptyMessage(RefreshHandler.MSG_GET_TIMED);
				}

				@Override
				public void onItemDurationObtained(int duration, int position) {
					// Stores that fragment's own length, not a cumulative one; onDurationObtained
					// converts the whole array afterwards.
					mLengthArray[position] = duration;
				}
			});

			mOldHelper.start(mUrlList, mHeaders.get(KEY_PARAM_USERAGENT));
		}

		return;
	}


	public boolean isControllable(){
		return mStates==States.Prepared||mStates==States.Started||mStates==States.Paused||mStates==States.Stopped||mStates==States.PlaybackCompleted;
	}

	/**
	 * Applies the current surface before starting, since each fragment gets a fresh player.
	 */
	private void startPlay(){
		if(mMediaPlayer != null){
			if(mSurfaceHolder != null){
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.start();
		}
	}
	public void detachSurface(){
		if (mMediaPlayer != null){
			mMediaPlayer.detachSurface();
		}
	}
	
	/**
	 * Enters Prepared and notifies the listener; reached only through the mCanPrepare handshake.
	 */
	private void doPrepared(){
		mStates=States.Prepared;
		if(mOnPreparedListener!=null){
			mOnPreparedListener.onPrepared(this);
		}
	}

	/**
	 * For a single fragment the player's own duration becomes the only length, is written back to
	 * the source, and the length half of the handshake is signalled.
	 */
	private void updateSingleVideoLength(IMediaPlayer player) {
		mLengthArray = new int[1];
		if(player != null){
			mLengthArray[0] = player.getDuration();
			List<Integer> len = new ArrayList<Integer>(1);
			len.add(mLengthArray[0]);
			mVideoSource.updateVideoLength(len);
		}
		MyLog.i("jy", "mx 视频数为: 1 -> " + mLengthArray[0]);
		mHandler.sendEmptyMessage(RefreshHandler.MSG_GET_TIMED);
	}
	
	/**
	 * Ignored after release. Resumes or stays paused according to the state requested during the
	 * seek; for network sources the buffering flag is set so the seek target remains the reported
	 * position until a 100 percent update arrives.
	 */
	@Override
	public void onSeekComplete(IMediaPlayer player) {
		if(mHandler == null){
			return;
		}
		MyLog.i("jy", "mx onSeekComplete: "+toString());
		mIsSeeking=false;
		mCurrentMsec=mSeekMsec;

		if(mStates==States.Started){
			startPlay();
		}
		else if(mStates==States.Paused&&mMediaPlayer!=null){
			mMediaPlayer.pause();
			if(mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
		}
		
		if(mIsLocalFile == false)
			mIsBufferring = true;


		if(mOnSeekCompleteListener != null)
			mOnSeekCompleteListener.onSeekComplete(QihooMediaPlayer.this);
	}

	/**
	 * During Preparing this is one half of the handshake; for a rebuilt current player it resumes
	 * and seeks to mCurrentSeekMsec; for the next-fragment player it chains it to the current one.
	 * Any other player is only logged.
	 */
	@Override
	public void onPrepared(IMediaPlayer player) {
		if(mHandler == null){
			return;
		}

		MyLog.i("jy", "mx onPrepared: "+toString());
		if(mStates==States.Preparing)
		{
			if (mFragmentCount == 1)
				updateSingleVideoLength(player);
			// prepared only once both the player and the durations are ready
			if (mCanPrepare) {
				MyLog.i("jy", "mx gettime onPrepared doPrepare");
				doPrepared();
			} else {
				mCanPrepare = true;
				MyLog.i("jy", "mx gettime onPrepared pass");
			}
		}
		else if(player.equals(mMediaPlayer) && mMediaPlayer != null){
			MyLog.i("jy", "mx mMediaPlayer ready");	
			try{
				startPlay();
				if(mStates==States.Paused)
				{
					mMediaPlayer.pause();
				}
				// An offset beyond this fragment's own length is skipped; otherwise the seek marks
				// the player as seeking until onSeekComplete.
				if(mCurrentSeekMsec < mMediaPlayer.getDuration()){
					mMediaPlayer.seekTo(mCurrentSeekMsec);
					MyLog.i("jy","mx prepared seekTo = "+mCurrentSeekMsec);
					mIsSeeking = true;
				}
				if(mMediaPlayer.isLoading() && mOnBufferingUpdateListener != null && mIsLocalFile == false)
					mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
	
			}catch(Exception e){
				e.printStackTrace();
			}
			MyLog.i("jy", "mx onPrepared current ready "+mPosition);
		}
		else if(player.equals(mTempMediaPlayer) && mMediaPlayer != null){
			// A successful next-fragment prepare resets the retry counter.
			errorCount = 0;
			mMediaPlayer.setNextMediaPlayer(mTempMediaPlayer);
		}
		else{
			MyLog.i("jy", toString());
			new IllegalStateException("no player found").printStackTrace();
		}
	}
	
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		return false;
	}

	public static final int ERROR_REQUEST_FAILED = 0;
	public static final int ERROR_STATE = 1;
	public static final int ERROR_STREAM = 3;
	public static final int ERROR_DOWNLOAD_SO = 4;
	@Override
	public boolean onError(IMediaPlayer player, int what, int extra, Object obj) {
		 MyLog.i("jy", "mx onError "+toString());
		mIsSeeking = false;
		mIsBufferring = false;
		if(mHandler == null){
			return true;
		}
		MyLog.i("jy", "mx ERROR "+what);
		if(mMediaPlayer ==player){
			errorMainPlayer(player, what, extra, obj);
		}
		else if(mTempMediaPlayer==player){
			errorPreparingPlayer(player, what, extra, obj);
		}
		else {
			mStates=States.Error;
			MyLog.e("jy", "mx onError abandon player error");
			if(mOnErrorListener!=null){
				mOnErrorListener.onError(this, 0,0);
			}
		}
		return true;
	}

	/**
	 * Code 0 is fatal, reported as 0 with a network or ERROR_STREAM without one. Code 1 reloads
	 * the current fragment when the network is up. Code 2 disables GL rendering and reloads. Other
	 * codes are ignored.
	 */
	private void errorMainPlayer(IMediaPlayer player, int what, int extra, Object obj) {
		MyLog.i("jy", toString());
		switch(what){
		case 0:
			mStates = States.Error;
			if(NetWorkState.isNetworkAvailable(mContext)){
				if(mOnErrorListener!=null){
					mOnErrorListener.onError(this, 0,0);
				}
			}
			else{
				if(mOnErrorListener!=null){
					mOnErrorListener.onError(this, ERROR_STREAM,0);
				}
			}
			break;
		case 1:
			if(NetWorkState.isNetworkAvailable(mContext)){
				MyLog.e("jy", "mx onError 1009 network available reseek");
				reloadCurrentSection();
			}
			else{
				MyLog.e("jy","mx onError [main] 1009 network unavailable abort");
				mStates=States.Error;
				if(mOnErrorListener!=null){
					mOnErrorListener.onError(this, ERROR_STREAM,0);
				}
			}
			break;
		case 2:
			// surface error: fall back from GL rendering and reload
			 MyLog.e("jy", "mx ERROR_SURFACE");
			 QMediaPlayer.enableGLRender(false);
			 reloadCurrentSection();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Rebuilds the next-fragment player while retries remain: with MAX_ERROR_COUNT 5, counts 0 to
	 * 4 retry and the sixth consecutive failure stops playback with Error. Without a network
	 * nothing is retried or reported.
	 */
	private void errorPreparingPlayer(IMediaPlayer player, int what, int extra, Object obj){
		MyLog.i("jy", "mx onError preparingPlayer " + what);
		if(NetWorkState.isNetworkAvailable(mContext)){
			if(errorCount < MAX_ERROR_COUNT){
				++errorCount;
				release(mTempMediaPlayer);
				mTempMediaPlayer=getPreparedPlayer(mPosition+1);
			}
			else{
				errorCount = 0;
				MyLog.e("jy", "mx onError prepare too much");
				stop();
				mStates=States.Error;
				if(mOnErrorListener!=null){
					mOnErrorListener.onError(this, 0,0);
				}
			}
		}
		else{
			MyLog.e("jy","mx onError [prepare] 1009 network unavailable abort");
		}
	}
	
	@Override
	public void onCompletion(IMediaPlayer mp){
		if(mHandler == null){
			return;
		}
		MyLog.i("jy", "mx onCompletion "+toString());
		if(mPosition==mFragmentCount-1)
		{
			if(mStates == States.Started)
			{
				mStates=States.PlaybackCompleted;
				mCurrentMsec = getMsecFromPosition(mFragmentCount-1);
				release(mMediaPlayer);
				mMediaPlayer=null;
				if(mOnCompletionListener!=null){
					mOnCompletionListener.onCompletion(QihooMediaPlayer.this);
				}
				mPlayerDoctor.end();
				MyLog.e("jy", mPlayerDoctor.toString());
			}
		}
		else{
			// switch to the next fragment's pre-prepared player
			release(mMediaPlayer);
			mPosition++;
			mMediaPlayer=mTempMediaPlayer;
			mTempMediaPlayer=null;
		}

	}
	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent, int buflen) {
		MyLog.i("jy", "mx onBufferingUpdate: "+mp.hashCode()+", "+percent+"%");

		if(mHandler == null || mStates == States.Error)
			return;

		if(mDownloadTime == 0){
			mDownloadTime = System.currentTimeMillis();
		}else if(percent != mDownloadPercent){
			long currentDLTime = System.currentTimeMillis();
			int dltime = (int) (currentDLTime - mDownloadTime);
			int dlvalue = (percent - mDownloadPercent) * buflen / 100;
			if(dltime != 0){
				mDownloadSpeed = dlvalue * 1000 / dltime;
			}
			mDownloadPercent = percent;
			mDownloadTime = currentDLTime;
		}
		if (percent == 100) {
			mPlayerDoctor.endBuffer();
			mDownloadSpeed = 0;
			mDownloadPercent = 0;
			mDownloadTime = 0;
			mIsBufferring = false;
		} else {
			if(percent == 0){
				// A 0 percent update marks the start of a buffering period, recorded with the
				// current position.
				mPlayerDoctor.beginBuffer(getCurrentPosition());
			}
			mIsBufferring = true;
		}
		
		if (mOnBufferingUpdateListener != null && mIsLocalFile == false)
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
	}

	@Override
	public void onStreamEnd(IMediaPlayer mp) {
		if(mHandler == null){
			return;
		}
		MyLog.i("jy", "mx onStreamEnd "+toString());
		if(mPosition< mFragmentCount-1){
			mTempMediaPlayer = getPreparedPlayer(mPosition+1);
			System.gc();
		}
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	public enum States {
		Idle, Initialized, Preparing, Prepared, Started, Paused, Stopped, PlaybackCompleted, Error, End
	}
	
	public void setOnSeekCompleteListener(OnSeekCompleteListener l){
		mOnSeekCompleteListener=l;
	}
	
	public void setOnPositionChangeListener(OnPositionChangeListener l){
		mOnPositionChangeListener=l;
	}
	
	public void setOnErrorListener(OnErrorListener l){
		mOnErrorListener=l;
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l){
		mOnBufferingUpdateListener=l;
	}
	public void setOnGetTimeListener(OnGetTimeListener l) {
		mOnGetTimeListener=l;
	}
	
	public void setOnCompletionListener(OnCompletionListener l){
		mOnCompletionListener=l;
	}

	public void setOnPreparedListener(OnPreparedListener l){
		mOnPreparedListener=l;
	}
	
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}
	
	public interface OnSeekCompleteListener{
		void onSeekComplete(QihooMediaPlayer mp);
	}
	
	public interface OnPositionChangeListener{
		void onPlayPositionChanged(QihooMediaPlayer mp, int msec);
	}
	
	public interface OnErrorListener{
		boolean onError(QihooMediaPlayer mp,int what, int extra);
	}
	
	public interface OnBufferingUpdateListener{
		void onBufferingUpdate(QihooMediaPlayer mp, int percent);
	}
	public interface OnGetTimeListener{
		void onGetTime(int time);
	}
	
	public interface OnCompletionListener{
		void onCompletion(QihooMediaPlayer mp);
	}
	
	public interface OnPreparedListener{
		void onPrepared(QihooMediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(QihooMediaPlayer mp, int width, int height);
	}
	
	/**
	 * Main-looper handler holding its owner through a SoftReference; messages arriving after the
	 * owner is collected are dropped.
	 */
	static class RefreshHandler extends Handler{
		public static final int MSG_REFRESH=0;
		public static final int MSG_GET_TIMED=1;
		public static final int MSG_CHECK=2;
		private SoftReference<QihooMediaPlayer> ref;

		public RefreshHandler(Looper looper){
			super(looper);
		}
		
		public void setEnv(QihooMediaPlayer context)
		{
			ref = new SoftReference<QihooMediaPlayer>(context);
		}
		
        @Override
		public void handleMessage(Message msg)
        {
        	QihooMediaPlayer context = ref.get();
        	if(context!=null){
            switch (msg.what) {
                case MSG_REFRESH:
                	context.refresh();
                    break;
                case MSG_GET_TIMED:
					// Length half of the handshake: enters Prepared if the player is already
					// prepared, otherwise records that lengths are ready. The time listener gets
					// the duration each time.
					if (context.mCanPrepare) {
						MyLog.i("jy", "mx gettime time doPrepared");
						context.doPrepared();
					} else {
						MyLog.i("jy", "mx gettime time pass");
						context.mCanPrepare = true;
					}
                    MyLog.i("jy", "mx MSG_GET_TIMED");
                    if (context.mOnGetTimeListener != null) {
                        context.mOnGetTimeListener.onGetTime(context.getDuration());
                    }
                    break;
                default:
                    break;
            	}
        	}
        }
	}
	
	@Override
	public String toString() {
		return "MediaPlayerX [mMediaPlayer=" + mMediaPlayer
				+ ", mTempMediaPlayer=" + mTempMediaPlayer 
				+ ", mStates=" + mStates
				+ ", mUrlList=" + mUrlList + ", mLengthArray="
				+ Arrays.toString(mLengthArray) + ", mFragmentCount="
				+ mFragmentCount + ", mPosition=" + mPosition + ", mSeekMsec="
				+ mSeekMsec + ", mCurrentSeekMsec=" + mCurrentSeekMsec
				+ ", mCurrentMsec=" + mCurrentMsec + ", mDownloadTime="
				+ mDownloadTime + ", mDownloadPercent=" + mDownloadPercent
				+ ", mDownloadSpeed=" + mDownloadSpeed + ", mIsSeeking="
				+ mIsSeeking + ", mIsBufferring=" + mIsBufferring
				+ ", mIsLocalFile=" + mIsLocalFile
				+ ", mCanPrepare=" + mCanPrepare + "]";
	}
}
