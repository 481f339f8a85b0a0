/*
 * Implements a video player's on-screen control layer, turning taps, drags, checkbox toggles and
 * seek-bar changes into calls on an IMediaPlayerController and an IPlayerViewListener. The host
 * must call setMediaPlayer before playback controls are used, setPlayerData to fill the title,
 * source list and episode list, and onDestroy to unregister the headset receiver and give up audio
 * focus. The player reports state back through showPrepareView/hidePrepareView, updateBuffer,
 * setDuration and updatePlayProgress. A Handler message hides the top and bottom bars 5000 ms
 * after the last interaction. The volume, brightness, quality and episode panels are kept mutually
 * exclusive through a shared checkbox list.
 */
package com.qihoo.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.mediaplayer.R;
import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.util.MyLog;
import com.qihoo.qplayer.view.IMediaPlayerController;
import com.qihoo.video.model.PlayerInfo;
import com.qihoo.video.model.VideoWebSite;
import com.qihoo.video.model.WebsiteInfo;
import com.qihoo.video.model.WebsiteStatus;

import java.util.ArrayList;

/**
 * One instance serves as the listener for lists, seek bars, checkboxes, touch, gestures and seek
 * completion; each callback tells its sources apart by view id.
 */
public class PlayerView extends BasePlayerControllView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, GestureDetectorController.IGestureListener, QihooMediaPlayer.OnSeekCompleteListener {
    /**
     * Milliseconds the control bars stay visible after the last interaction before
     * DELAY_HIDE_CONTROL hides them.
     */
    private static final int DELAY_HIDE_TIME = 5000;
    /**
     * Sentinel meaning no horizontal-swipe seek target is pending; real targets are clamped to 0
     * or more, so they are always greater.
     */
    private static final int PROGRESS_INIT = -1;
    /**
     * Window at the end of the progress bar, in the bar's units (its max is the value given to
     * setDuration), inside which the next-episode tip may appear.
     */
    private static final int PLAY_NEXT_INTERVAL = 8000;
    /**
     * Stored in lastBuffer once buffering reaches 100 percent, so it sits below any real
     * percentage.
     */
    public static final int BUFFER_END = -3;
    public static final int DELAY_HIDE_CONTROL = 1;
    public static final int TOAST_QUAITY_ANIMATION = 3;
    /**
     * Scale between system volume steps and volume seek-bar units; for a stream maximum of 15 the
     * bar runs 0..150, and onProgressChanged divides by 10 to get the system step back.
     */
    public static final int VOLUME_TIMES = 10;
    /**
     * Delay before the suggest-another-source hint fires while the video is still buffering.
     */
    protected static int DELAY_HIDE_TOAST_TIME = 5000;

    private AudioManager mAudioManager = null;
    private VerticalSeekBar mVolumeSeekBar;
    private VerticalSeekBar mLightSeekBar;
    private TextView mTitleTextView;
    private ImageView mBackImage;
    protected CheckBox mLightCheckBox;
    private CheckBox mVolumeCheckBox;
    protected CheckBox mPlayerCheckBox;
    protected CheckBox mQualityCheckBox;
    protected CheckBox mAnthologyCheckBox;
    private ListView mAnthologyListView;
    private PopupWindow mQualityPopupWindow;
    private BroadcastReceiver receiver = null;
    protected SeekBar mProgressSeekBar;
    /**
     * A horizontal swipe across the full view width moves the target by half of this value, i.e.
     * 300000 progress units.
     */
    private int SLIDE_DISTANCE = 10 * 60 * 1000;
    private PlayerInfo mPlayerInfo = null;
    protected TextView mDragProgressTextView;
    private TextView mDragText;
    protected TextView mCurrentPlayTimeTextView = null;
    private int mProgress = 0;// seek位置
    /**
     * Holds the target computed by onScrollHorizontal until ACTION_UP applies it and resets it to
     * PROGRESS_INIT.
     */
    private int mScrollProgress = PROGRESS_INIT;// 水平滚动位置
    /**
     * Highest buffer percentage seen in the current buffering run, or BUFFER_END once buffering
     * has finished; changeBufferViewText prints this rather than the latest value.
     */
    protected int lastBuffer;
    /**
     * True while buffering or showing the network error, which lets checkBufferView bring the
     * loading view back after the drag text or pause image goes away.
     */
    protected boolean isVideoBuffer;
    protected ImageView mBufferImage;
    protected AnimationDrawable mBufferAnim;
    protected View mTopView, mBottomView, mBufferView;
    private ImageView mPauseImage;
    private TextView mBufferTextView;
    private boolean mFromUser;
    private GestureDetectorController gestureController;
    /**
     * True from showPrepareView until hidePrepareView; while set, touches are not forwarded to the
     * gesture controller and hidePrepareView has work to do.
     */
    protected boolean isLoading = false;
    protected IPlayerViewListener mPlayerViewListener;
    private IMediaPlayerController mPlayer;
    /**
     * Set once on the first pre-draw; showPrepareView only makes the loading view visible after
     * that, and before it onViewPreDraw does the showing.
     */
    private boolean isDraw;
    /**
     * Set by onScrollBegin and cleared on ACTION_UP, so a finger lift after a drag finishes the
     * drag instead of toggling the control bars.
     */
    private boolean isMove;
    /**
     * Set in updateProgress when a seek is issued and cleared by onSeekComplete or initData.
     */
    private boolean isSeeking; // seekTo时不允许更新播放进度

    private boolean mIsAutoBrightness = false; // 是否自动亮度
    /**
     * Stays -1 until initControlLight captures the system value; stopControlLight only restores
     * when it is above -1.
     */
    private int systemLightness = -1; // 系统当前亮度值
    private int mPlayDuration; // 视频播放长度
    protected TextView mLiveSourceView;
    /**
     * Once the quality hint has run, blocks further hints until initData clears it for the next
     * source.
     */
    protected boolean isSendQuaityAnimation;

    /**
     * Bound to the looper of the thread that constructs the view; the two message codes drive the
     * auto-hide and the delayed source hint.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DELAY_HIDE_CONTROL:
                    hide();
                    break;
                case TOAST_QUAITY_ANIMATION:
                    toastSelectQuality();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Shows the source label while a video loads; cleared on every buffer update and when loading
     * ends.
     */
    private TextView mSourceTextView;
    /**
     * Limits the next-episode tip to one showing per source; initData resets it.
     */
    private boolean isPlayEndToast;
    /**
     * Every panel checkbox opened at least once through mutexCheckBox; used to close the others
     * and to close all of them in hide.
     */
    private ArrayList<CheckBox> mCheckBoxList = new ArrayList<CheckBox>();

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, binds the child views,
     * then routes touches on the empty area to onTouch and gestures to this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_layout, this);
        initViews();
        // Only applies when the context is an Activity; FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen decorations.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setOnTouchListener((OnTouchListener) this);

        // The controller receives the events that onTouch forwards and calls back onScrollBegin,
        // onScrollLeft, onScrollRight and onScrollHorizontal.
        gestureController = new GestureDetectorController(mContext);
        gestureController.setGestureListener(PlayerView.this);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Looks up every child of player_layout and attaches this view as its listener; the title,
        // back and live-source views get both click and touch listeners because onTouch consumes
        // their events and calls onClick itself.
        mTopView = findViewById(R.id.player_title_control);
        mBottomView = findViewById(R.id.player_bottom_control);
        mBufferView = findViewById(R.id.loadingPage);
        mTitleTextView = (TextView) findViewById(R.id.playervideotitle);
        mTitleTextView.setOnClickListener(this);
        mTitleTextView.setOnTouchListener((OnTouchListener) this);
        mBackImage = (ImageView) findViewById(R.id.playerBackImage);
        mBackImage.setOnTouchListener((OnTouchListener) this);
        mBackImage.setOnClickListener(this);
        mLiveSourceView = (TextView) findViewById(R.id.live_source_view);
        mLiveSourceView.setOnClickListener(this);
        mLiveSourceView.setOnTouchListener((OnTouchListener) this);
        mAnthologyListView = (ListView) findViewById(R.id.anthology_list);
        mLightSeekBar = (VerticalSeekBar) findViewById(R.id.playerLightSeekBar);
        mVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.player_Volume_seekBar);
        mAnthologyCheckBox = (CheckBox) findViewById(R.id.playerbuttonAnthology);
        mQualityCheckBox = (CheckBox) findViewById(R.id.selectedQuality);
        mLightCheckBox = (CheckBox) findViewById(R.id.playerlightbutton);
        mLightCheckBox.setOnCheckedChangeListener(this);
        mPlayerCheckBox = (CheckBox) findViewById(R.id.playerplaybutton);
        mVolumeCheckBox = (CheckBox) findViewById(R.id.playervolumebutton);
        mVolumeCheckBox.setOnCheckedChangeListener(this);
        mProgressSeekBar = (SeekBar) findViewById(R.id.playerplayprogressseekbar);

        mDragProgressTextView = (TextView) findViewById(R.id.dragProgressTextView);
        mDragText = (TextView) findViewById(R.id.dragVolumeText);
        mPauseImage = (ImageView) findViewById(R.id.pauseImage);
        mBufferImage = (ImageView) findViewById(R.id.playLoadingImage);
        // The layout must give playLoadingImage an AnimationDrawable; keeping a reference lets
        // showBufferView restore the spinner after showNetworkErrorView swaps in the error icon.
        mBufferAnim = (AnimationDrawable) mBufferImage.getDrawable();
        mBufferTextView = (TextView) findViewById(R.id.bufferTextView);
        mSourceTextView = (TextView) findViewById(R.id.sourceTextView);

        // The brightness bar starts from the lightness LightnessControl reports.
        mLightSeekBar.setProgress(LightnessControl.getLightness(mContext));
        mPlayerCheckBox.setOnCheckedChangeListener(this);
        mVolumeSeekBar.setOnSeekBarChangeListener(this);
        mLightSeekBar.setOnSeekBarChangeListener(this);
        mProgressSeekBar.setOnSeekBarChangeListener(this);
        mPauseImage.setOnClickListener(this);

        mQualityCheckBox.setOnCheckedChangeListener(this);

        // The volume bar is scaled by VOLUME_TIMES; with a stream maximum of 15 and a current
        // volume of 7 the bar gets max 150 and progress 70.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Paired with abandonAudioFocus in onDestroy.
        PlayerViewUtils.requestAudioFocus(mAudioManager, mContext);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * VOLUME_TIMES;
        mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * VOLUME_TIMES);
        mVolumeSeekBar.setProgress(currentVolume);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // Only the extra values 0 and 1 are handled; a missing extra yields -1 and is
                    // ignored.
                    int state = intent.getIntExtra("state", -1);
                    if (state == 0 || state == 1) {
                        if (mAudioManager != null) {
                            // Re-reads the music stream volume 50 ms later on the handler's thread
                            // and scales it into bar units; setting the progress also runs
                            // onProgressChanged, which writes the same step back.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (mVolumeSeekBar != null)
                                        mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * VOLUME_TIMES);
                                }
                            }, 50);

                        }

                    }
                }
            }
        };
        // Must be balanced by onDestroy; unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, so onDestroy should run exactly once.
        mContext.registerReceiver(receiver, filter);
        mCurrentPlayTimeTextView = (TextView) findViewById(R.id.playercurrentplaytime);
        // One-shot listener: it removes itself on the first pre-draw, records isDraw, runs
        // onViewPreDraw, and returns true so that frame still draws.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                isDraw = true;
                getViewTreeObserver().removeOnPreDrawListener(this);
                onViewPreDraw();
                return true;
            }
        });

    }

    /**
     * Markup in the title is rendered to plain text before display; null or empty titles leave the
     * previous text in place.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            String titleStr = Html.fromHtml(title).toString();
            mTitleTextView.setText(PlayerViewUtils.getNewString(titleStr));
        }
    }

    /**
     * Hook run once before the first draw; the default shows the loading view that showPrepareView
     * could not yet show.
     */
    protected void onViewPreDraw() {
        showBufferView();
    }

    /**
     * A progress of 0 or less switches both the volume checkbox and the drag text to the mute
     * icons; anything above 0 uses the sound icons.
     */
    private void refreshVolumeImage(int seekBarProgress) {
        if (seekBarProgress <= 0) {
            mVolumeCheckBox.setButtonDrawable(R.drawable.player_mute_sound_selector);
            PlayerViewUtils.setTextTopDrawables(mDragText, R.drawable.mute, mContext);
        } else {
            mVolumeCheckBox.setButtonDrawable(R.drawable.player_sound_selector);
            PlayerViewUtils.setTextTopDrawables(mDragText, R.drawable.nonmute, mContext);
        }
    }

    /**
     * Most methods use mPlayer without a null check, so this must be called before playback
     * controls are touched; registering for seek completion is what clears isSeeking.
     */
    @Override
    public void setMediaPlayer(IMediaPlayerController listener) {
        mPlayer = listener;
        mPlayer.setOnSeekCompleteListener(this);

    }

    /**
     * Both bars must be visible; one visible bar alone counts as hidden.
     */
    protected boolean isShow() {
        boolean visiblity = false;
        if (mTopView.getVisibility() == View.VISIBLE && mBottomView.getVisibility() == View.VISIBLE) {
            visiblity = true;
        }
        return visiblity;
    }

    /**
     * Clears any pressed state on the title row, reveals the status bar, shows both bars and
     * schedules the auto-hide.
     */
    @Override
    public void show() {
        pressTitle(false);
        isShowWindowTitle(true);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        startDelayHide();
    }

    /**
     * stopDelayHide runs last because unchecking the panel boxes goes through onCheckedChanged,
     * which schedules the hide message again.
     */
    @Override
    public void hide() {
        isShowWindowTitle(false);
        mTopView.setVisibility(View.INVISIBLE);
        mBottomView.setVisibility(View.INVISIBLE);
        setQualityCheckBoxAnimation(false, null);
        setListChecked(false);
        stopDelayHide();
    }

    /**
     * Unchecking a box fires onCheckedChanged, which closes its panel or popup.
     */
    protected void setListChecked(boolean checked) {
        for (CheckBox checkbox : mCheckBoxList) {

            checkbox.setChecked(checked);
        }
    }

    /**
     * Each call queues another message; callers that want a fresh 5000 ms window call
     * stopDelayHide first.
     */
    private void startDelayHide() {
        mHandler.sendEmptyMessageDelayed(DELAY_HIDE_CONTROL, DELAY_HIDE_TIME);
    }

    private void stopDelayHide() {
        mHandler.removeMessages(DELAY_HIDE_CONTROL);
    }

    /**
     * Showing the controls clears FLAG_FULLSCREEN so the status bar appears; hiding them sets it
     * again. Non-Activity contexts are left alone.
     */
    private void isShowWindowTitle(boolean isShow) {
        if (mContext instanceof Activity) {
            if (isShow) {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Message form of the hint, using the default suggest-another-source text.
     */
    private void toastSelectQuality() {
        toastSelectQuality(R.string.select_play_source_to_nomal);
    }

    /**
     * Marks the hint as sent, shows the bars and flashes the quality checkbox; the animation's end
     * callback restores the normal background. The toast is skipped when the hosting Activity is
     * finishing.
     */
    protected void toastSelectQuality(int resId) {
        isSendQuaityAnimation = true;
        final Animation mQuaityAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_alpha);
        mQuaityAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setQualityCheckBoxAnimation(false, null);
            }
        });
        stopDelayHide();
        show();
        setQualityCheckBoxAnimation(true, mQuaityAnimation);
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            Toast.makeText(mContext, mContext.getResources().getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when the requested animation is already attached, e.g. hide passing null while
     * none runs. Padding is read first because setBackgroundResource can replace the padding with
     * the new drawable's, and it is written back after each background change.
     */
    protected void setQualityCheckBoxAnimation(boolean isAnimation, Animation animation) {
        if (mQualityCheckBox.getAnimation() != animation) {
            int bottom = mQualityCheckBox.getPaddingBottom();
            int top = mQualityCheckBox.getPaddingTop();
            int right = mQualityCheckBox.getPaddingRight();
            int left = mQualityCheckBox.getPaddingLeft();

            if (isAnimation) {

                mQualityCheckBox.setBackgroundResource(R.drawable.player_panel_btton_flash);
                mQualityCheckBox.setPadding(left, top, right, bottom);
                mQualityCheckBox.startAnimation(animation);
            } else {

                mQualityCheckBox.clearAnimation();
                mQualityCheckBox.setBackgroundResource(R.drawable.player_panel_btton_selector);
                mQualityCheckBox.setPadding(left, top, right, bottom);
            }

        }

    }
    
    /**
     * Three cases: 100 or more ends buffering and cancels the pending hint; exactly 0 starts a run
     * with the loading text; anything else shows a percentage. For calls 0, 40, 30 the text reads
     * 40 percent twice, because lastBuffer only rises.
     */
    @Override
    public void updateBuffer(int percent) {
        mSourceTextView.setText("");
        
        if (percent >= 100) {
            isVideoBuffer = false;
            hideBufferView();
            if (mHandler.hasMessages(TOAST_QUAITY_ANIMATION)) {
                mHandler.removeMessages(TOAST_QUAITY_ANIMATION);
            }
            lastBuffer = BUFFER_END;

        } else if (percent == 0) {
            lastBuffer = percent;
            isVideoBuffer = true;
            mBufferTextView.setText(R.string.video_loading);
            changeBufferViewText(0);
            showBufferView();
            // The hasMessages check keeps at most one hint queued however many buffer updates
            // arrive.
            if (isShowQuaityAnimation()) {
                if (!mHandler.hasMessages(TOAST_QUAITY_ANIMATION)) {
                    mHandler.sendEmptyMessageDelayed(TOAST_QUAITY_ANIMATION, DELAY_HIDE_TOAST_TIME);
                }
            }
        } else {
            isVideoBuffer = true;
            showBufferView();
            if (lastBuffer < percent) {
                lastBuffer = percent;

            }
            changeBufferViewText(percent);
             if (isShowQuaityAnimation()) {
                 if (!mHandler.hasMessages(TOAST_QUAITY_ANIMATION)) {
                     mHandler.sendEmptyMessageDelayed(TOAST_QUAITY_ANIMATION, DELAY_HIDE_TOAST_TIME);
                 }
             }
        }
    }

    /**
     * The hint is offered only once per source, only after playback has passed position 0, and
     * only when more than one site is available to switch to.
     */
    public boolean isShowQuaityAnimation() {
        return !isSendQuaityAnimation && mPlayer.getCurrentPosition() > 0 && mPlayerInfo != null 
                && mPlayerInfo.getVideoWebSite() != null && mPlayerInfo.getVideoWebSite().getCount() > 1;
    }
    
    /**
     * Local files never show the loading view. While the drag text is visible the loading view is
     * hidden so the two do not overlap; otherwise it is shown with the spinner unless the pause
     * image is up, and the check also restores the spinner after the error icon replaced it.
     */
    private void showBufferView() {
        if (mPlayerInfo == null 
                || !mPlayerInfo.getIsLocalFile()) {
            
            
            if(mDragText.getVisibility() == View.VISIBLE){
                mBufferView.setVisibility(View.GONE);
              }else 
          if ((!(mBufferImage.getDrawable() instanceof AnimationDrawable) || mBufferView.getVisibility() != View.VISIBLE) && mPauseImage.getVisibility() != View.VISIBLE) {
                mBufferView.setVisibility(View.VISIBLE);
                mBufferImage.setImageDrawable(mBufferAnim);
                mBufferAnim.start();
            }
        }
    }

    /**
     * Stopping the animation along with hiding keeps it from running off-screen.
     */
    private void hideBufferView() {
        mBufferView.setVisibility(View.GONE);
        mBufferAnim.stop();
    }

    /**
     * Prepares for a new source: disables play and seek controls, cancels a queued hint, resets
     * per-source state, shows the loading view once the view has been drawn, paints the opaque
     * background and shows the source label.
     */
    @Override
    public void showPrepareView() {
        setViewEnabled(false);
        mHandler.removeMessages(TOAST_QUAITY_ANIMATION);
        mProgressSeekBar.setEnabled(false);
        initData();
        isLoading = true;
        if (isDraw) {
            mBufferView.setVisibility(View.VISIBLE);
            mBufferImage.setImageDrawable(mBufferAnim);
            mBufferAnim.start();
        }
        setBackgroundColor(mContext.getResources().getColor(R.color.player_background_color));
        changeBufferViewText(0);
        if (mPlayerInfo != null) {
            setSourceTextView(mPlayerInfo.getPlaySource());
        }

    }

    /**
     * A nonzero argument only selects the percentage form; the number printed is lastBuffer, so 40
     * prints the download label followed by 40 percent when lastBuffer is 40.
     */
    private void changeBufferViewText(int percent) {
        if (percent == 0) {
            mBufferTextView.setText(mContext.getString(R.string.video_loading));
        } else {
            mBufferTextView.setText(new StringBuilder(mContext.getString(R.string.already_download)).append("  ").append(lastBuffer).append("%")
                    .toString());

        }

    }

    /**
     * Replaces the spinner with the error icon and the network message; isVideoBuffer is set so
     * checkBufferView can bring this view back, and it stays hidden while the pause image is
     * showing.
     */
    public void showNetworkErrorView() {
        isVideoBuffer = true;
        mBufferAnim.stop();
        mBufferImage.setImageResource(R.drawable.play_error_icon);
        mBufferTextView.setText(mContext.getResources().getString(R.string.network_unKnow));
        mBufferView.setVisibility(mPauseImage.getVisibility() == VISIBLE ? GONE : VISIBLE);
        mHandler.removeMessages(TOAST_QUAITY_ANIMATION);
    }

    /**
     * Only the play button is toggled here; the seek bar is enabled and disabled separately by the
     * callers.
     */
    private void setViewEnabled(boolean isEnabled) {
        mPlayerCheckBox.setEnabled(isEnabled);
    }

    /**
     * The play listener is detached while the box is forced to checked, so this reset does not
     * call mPlayer.start; it is reattached afterwards.
     */
    private void initData() {
        isSendQuaityAnimation = false;
        isPlayEndToast = false;
        isSeeking = false;
        setPlayProgressView(0);
        mPlayerCheckBox.setOnCheckedChangeListener(null);
        mPlayerCheckBox.setChecked(true);
        mPauseImage.setVisibility(View.GONE);
        mPlayerCheckBox.setOnCheckedChangeListener(this);
        mPlayDuration = 0;
        isVideoBuffer = false;
    }

    /**
     * Only the first call after showPrepareView acts, because it clears isLoading; it restores the
     * controls, clears the background and shows the bars.
     */
    @Override
    public void hidePrepareView() {
        MyLog.e("PlayerView", "hidePrepareView() isLoading: "+isLoading);
        if (isLoading) {
            setViewEnabled(true);
            isLoading = false;
            setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            hideBufferView();
            mSourceTextView.setText("");
            mProgressSeekBar.setEnabled(true);
            show();
        }

    }

    @Override
    public void onError(int error) {

    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Unregisters the receiver from initViews; the popup is dismissed only while the hosting
        // Activity is still running.
        mContext.unregisterReceiver(receiver);
        PlayerViewUtils.abandonAudioFocus(mAudioManager, mContext);

        if (( mQualityPopupWindow != null) && (mContext instanceof Activity && !((Activity) mContext).isFinishing())) {
            mQualityPopupWindow.dismiss();
            mQualityPopupWindow = null;
        }

    }

    /**
     * Ignores anything that is not a PlayerInfo. Builds the quality list, sets the quality and
     * episode buttons and the title from the new info.
     */
    @Override
    public void setPlayerData(Object data) {
        if (data == null || !(data instanceof PlayerInfo)) {
            return;
        }
        PlayerInfo playerInfo = (PlayerInfo) data;
        mPlayerInfo = playerInfo;
        setSourceTextView(playerInfo.getPlaySource());
        VideoWebSite videoWebSite = playerInfo.getVideoWebSite();

        // The quality selector is offered only for non-local videos that come with site data.
        if (videoWebSite != null && !playerInfo.getIsLocalFile()) {
            ArrayList<WebsiteInfo> webSiteInfoList = new ArrayList<WebsiteInfo>();
            webSiteInfoList.addAll(videoWebSite.getWebsites());
            // With a positive play count, sites whose updated count does not exceed it are
            // dropped; for play count 5, a site at 5 is removed and one at 8 stays. The loop runs
            // backwards so removals do not shift entries not yet visited.
            if(mPlayerInfo.getPlayCount()> 0 && videoWebSite != null  && videoWebSite.getWebsites() != null){
                if(videoWebSite.getWebsites().size() > 0){
                    for (int i = webSiteInfoList.size(); i > 0; i--) {
                        WebsiteInfo websiteInfo = webSiteInfoList.get(i - 1);
                        if (websiteInfo.getUpdatedInfo() <= mPlayerInfo.getPlayCount()) {
                            webSiteInfoList.remove(websiteInfo);

                        }
                    }
                }
            }
            initQualityView(webSiteInfoList.toArray());
            WebsiteInfo selectWebsiteInfo = videoWebSite.getSelectedWebsiteInfo();
            // Requires the site data to have a selected site.
            mQualityCheckBox.setText(selectWebsiteInfo.getWebsiteNameAndQuality());
            mQualityCheckBox.setOnCheckedChangeListener(this);
            mQualityCheckBox.setVisibility(View.VISIBLE);
        } else {
            mQualityCheckBox.setVisibility(View.GONE);
        }

        // The episode list is offered only for catalog values 2 and 4, and only when site data
        // exists.
        if (playerInfo.getCatlog() == 2 || playerInfo.getCatlog() == 4) {
            if (videoWebSite != null) {
                initAntholotyView(videoWebSite.getSelectedWebsiteInfo());
                mAnthologyCheckBox.setOnCheckedChangeListener(this);
                mAnthologyCheckBox.setVisibility(View.VISIBLE);
            } else {
                mAnthologyCheckBox.setVisibility(View.GONE);
            }
        } else {
            mAnthologyCheckBox.setVisibility(View.GONE);
        }

        String title = playerInfo.getVideoTitle();
        setTitle(title);
    }

    /**
     * Builds a fresh adapter each time; the play count is used as the zero-based list position for
     * both the scroll target and the highlighted row, matching the comparison in onItemClick.
     */
    private void initAntholotyView(WebsiteInfo websiteInfo) {
        PlayerAnthologyAdapter anthologyAdapter = new PlayerAnthologyAdapter(mContext);
        mAnthologyListView.setAdapter(anthologyAdapter);
        mAnthologyListView.setOnItemClickListener(this);
        mAnthologyListView.setOnScrollListener(this);
        mAnthologyListView.setSelection(mPlayerInfo.getPlayCount());
        anthologyAdapter.setPlayIndex(mPlayerInfo.getPlayCount());
        anthologyAdapter.setWebsiteInfo(websiteInfo);
        anthologyAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the source name to the label, or the other-source text when the name is null or
     * empty.
     */
    private void setSourceTextView(String source){
        String sourceStr = mContext.getString(R.string.video_source);
        sourceStr = TextUtils.isEmpty(source) ? new StringBuilder(sourceStr).append(mContext.getString(R.string.other_source)).toString() : new StringBuilder(sourceStr).append(source).toString();
        mSourceTextView.setText(sourceStr);
    }
    
    /**
     * Created once by initQualityView; createQualityPopupWindow wraps it in the popup on first
     * display.
     */
    private ListView qualityListView;

    /**
     * Once the popup exists its adapter is cleared and refilled with the new sources; until then
     * each call builds a new list view and adapter.
     */
    protected void initQualityView(Object[] sourceList) {
        if (mQualityPopupWindow != null) {
            ListView listView = (ListView) mQualityPopupWindow.getContentView();
            VideoSourceAdapter adapter = (VideoSourceAdapter) listView.getAdapter();
            adapter.reset();
            adapter.addItems(sourceList);
        } else {
            qualityListView = new PopwindowListView(mContext);

            qualityListView.setCacheColorHint(0);
            qualityListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.translucent_black_color)));
            qualityListView.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.common_1dp));
            qualityListView.setFadingEdgeLength(0);

            qualityListView.setOnScrollListener(this);
            qualityListView.setOnItemClickListener(this);

            VideoSourceAdapter qualityAdapter = createQualityAdapter();
            qualityAdapter.addItems(sourceList);

            qualityListView.setAdapter(qualityAdapter);
        }

    }

    /**
     * Hook for subclasses to supply a different adapter for the quality list.
     */
    protected VideoSourceAdapter createQualityAdapter() {
        VideoSourceAdapter qualityAdapter = new VideoSourceAdapter(mContext, true);
        return qualityAdapter;
    }

    /**
     * Returns null when no quality list has been built. The height fills the space between the two
     * bars; for a 1080-pixel view with 120- and 150-pixel bars the popup is 810 pixels tall.
     */
    private PopupWindow createQualityPopupWindow() {

        if (qualityListView == null) {
            return null;
        }

        if (mQualityPopupWindow == null) {
            int popWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_select_source_popupwindow);
            int popHeight = getHeight() - mTopView.getHeight() - mBottomView.getHeight();
            mQualityPopupWindow = new PopupWindow(qualityListView, popWidth, popHeight);
            mQualityPopupWindow.setOutsideTouchable(true);
        }

        return mQualityPopupWindow;
    }

    /**
     * Clicks on the episode list switch episodes; clicks on any other list are treated as the
     * quality popup. Both act only while the list is visible.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int listViewId = parent.getId();
        if (listViewId == R.id.anthology_list && parent.getVisibility() == View.VISIBLE) {
            // Clicking the episode already playing does nothing; otherwise the row is highlighted,
            // the player is reset into loading state, and the listener is told which position to
            // play.
            if (position != mPlayerInfo.getPlayCount()) {
                ((PlayerAnthologyAdapter) parent.getAdapter()).setPlayIndex(position);
                ((PlayerAnthologyAdapter) parent.getAdapter()).notifyDataSetChanged();
                changePlaySource();
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.playVideo(position);
                }
            }
        } else {
            // A click with no item view closes the controls instead of selecting a source.
            if (view == null) {
                hide();
                return;
            }
            if (mPlayerViewListener != null && parent.getVisibility() == View.VISIBLE) {
                selectQuality(parent, position);
            }
            // Unchecking the quality box runs clickQualityCheckBox, which dismisses the popup.
            mQualityCheckBox.setChecked(false);
        }
    }

    /**
     * Acts when a different site is picked, or the same site if it has failed. The site must have
     * at least as many episodes as the play count; with play count 12 and a site at 10, only a
     * toast is shown.
     */
    protected void selectQuality(AdapterView<?> parent, int position) {
        WebsiteInfo currentInfo = mPlayerInfo.getVideoWebSite().getSelectedWebsiteInfo();
        WebsiteInfo changeInfo = (WebsiteInfo) parent.getAdapter().getItem(position);
        if (currentInfo != changeInfo || changeInfo.getStatus() == WebsiteStatus.STATUS_FAILED) {

            if (mPlayerInfo.getPlayCount() <= changeInfo.getUpdatedInfo()) {
                mQualityCheckBox.setText(changeInfo.getWebsiteNameAndQuality());
                // A failed site is marked loading before the switch so it reads as retrying.
                if (changeInfo.getStatus() == WebsiteStatus.STATUS_FAILED) {
                    changeInfo.setStatus(WebsiteStatus.STATUS_LOADING);
                }
                changePlaySource();
                mPlayerViewListener.changeQualityVideo(currentInfo, changeInfo);
            } else {
                String toastStr = "“" + changeInfo.getWebsiteNameAndQuality() + "”" + mContext.getString(R.string.the_source_no_episode);
                Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Resets the player when one is attached, then returns the view to its loading state.
     */
    protected void changePlaySource() {
        if(mPlayer != null)
        mPlayer.reset();
        showPrepareView();
    }

    @Override
    public void setDuration(int duration) {
        /* 设置总时间 */
        mPlayDuration = duration;
        // The bar's max becomes the duration, so progress values, the time text and
        // PLAY_NEXT_INTERVAL all share the duration's units.
        TextView totalPlayTimeText = (TextView) findViewById(R.id.playertotalplaytime);
        mProgressSeekBar.setMax(duration);
        String totalTime = DateUtil.formatVideoDuration(duration);
        totalPlayTimeText.setText(totalTime);

    }

    /**
     * Scrolling any list counts as interaction and pushes the auto-hide back.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            startDelayHide();
        } else {
            stopDelayHide();
            startDelayHide();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Applies one pressed state to the three title-row views together.
     */
    private void pressTitle(boolean isPress) {
        mTitleTextView.setPressed(isPress);
        mBackImage.setPressed(isPress);
        mLiveSourceView.setPressed(isPress);
    }

    /**
     * Returns true in every case, so the views' own onTouchEvent never runs and their click
     * listeners are reached only through the onClick call made here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.playerBackImage || id == R.id.playervideotitle || id == R.id.live_source_view) {
            // Any event on the title row marks it pressed; show() clears the state again.
            pressTitle(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClick(v);
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A tap toggles the bars, but a tap inside the bars, the visible episode list
                    // or the visible volume bar leaves them showing.
                    if (!isMove) {
                        if (isShow()) {
                            boolean isHide = pointInControlView(event.getX(), event.getY());
                            if (!isHide) {
                                hide();
                            }
                        } else {
                            show();
                        }
                    } else {
                        // Ends a drag: hides the drag overlays and, if a horizontal swipe produced
                        // a target, moves the bar there and seeks.
                        isMove = false;
                        setDragImageVisibility(View.GONE);
                        mDragProgressTextView.setVisibility(View.GONE);
                        if (mScrollProgress > PROGRESS_INIT) {
                            setPlayProgressView(mScrollProgress);
                            updateProgress(mScrollProgress, true);
                            mScrollProgress = PROGRESS_INIT;
                        }
                    }
                    break;
            }
            // 手指滑动设置声音、亮度
            if (mPlayerCheckBox.isChecked() && !isLoading) {
                return gestureController.onTouchEvent(event);
            }
        }
        return true;
    }

    /**
     * The episode list and volume bar count as control areas only while they are visible.
     */
    private boolean pointInControlView(float x, float y) {
        return PlayerViewUtils.isPointInsideView(x, y, mTopView) || PlayerViewUtils.isPointInsideView(x, y, mBottomView)
                || (mAnthologyListView.getVisibility() == View.VISIBLE && PlayerViewUtils.isPointInsideView(x, y, mAnthologyListView))
                || (mVolumeSeekBar.getVisibility() == View.VISIBLE && PlayerViewUtils.isPointInsideView(x, y, mVolumeSeekBar));
    }

    @Override
    public void updatePlayProgress(int time) {
        // Ignored while a seek is in flight, for a time of 0 or less, and before setDuration gives
        // a positive duration.
        if (!isSeeking && time > 0 && mProgressSeekBar != null && mPlayDuration > 0) {
            setPlayProgressView(time);
        }
        
    }

    /**
     * Sets the bar and the time text together; shared by playback updates, resets and swipe seeks.
     */
    protected void setPlayProgressView(int time) {
        mProgressSeekBar.setProgress(time);
        mCurrentPlayTimeTextView.setText(DateUtil.formatVideoDuration(time));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The pause image resumes playback by checking the play box, which runs onCheckedChanged.
        // The title-row views close the player, but only while the bars are visible.
        if (id != R.id.playervideotitle && id != R.id.playerBackImage && id != R.id.live_source_view) {
            if (id == R.id.pauseImage) {
                mPlayerCheckBox.setChecked(true);
            }
        }else {
            if (mPlayerViewListener != null && isShow()) {
                mPlayerViewListener.finishPlayer();
            }
            
        }

    }

    /**
     * Also fires for programmatic changes from the volume keys, gestures and the headset receiver,
     * so those paths change system volume and brightness too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (R.id.player_Volume_seekBar == seekBar.getId()) {
            if (mAudioManager != null) {
                // Bar units become system steps with integer division, and any nonzero bar value
                // maps to at least step 1: 5 becomes 1, 73 becomes 7, 0 stays 0.
                int seekProgress = progress / VOLUME_TIMES;
                // 进度条不为0时，系统音量至少为1
                if (seekProgress == 0 && progress > 0) {
                    seekProgress = 1;
                }
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekProgress, 0);
                refreshVolumeImage(progress);
            }
            stopDelayHide();
            startDelayHide();
        } else if (R.id.playerLightSeekBar == seekBar.getId()) {
            // The first brightness change, when no video lightness is stored, captures the system
            // settings so stopControlLight can restore them.
            if (LightnessControl.getVideoLightness(mContext) == -1) {
                initControlLight();
            }
            LightnessControl.setAndSaveLightness(mContext, progress);
            stopDelayHide();
            startDelayHide();
        } else {
            // The progress bar only records user drags here; the seek itself waits for
            // onStopTrackingTouch.
            mFromUser = fromUser;
            if (fromUser) {
                mProgress = progress;
                mCurrentPlayTimeTextView.setText(DateUtil.formatVideoDuration(progress));
            }

            playLastToast(progress, seekBar.getMax());
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the bars up while a finger is on any of the seek bars.
        stopDelayHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the last progress recorded by onProgressChanged when that change came from the
        // user, then restarts the auto-hide.
        updateProgress(mProgress, mFromUser);
        startDelayHide();
    }

    /**
     * isSeeking stops updatePlayProgress from pulling the bar back until onSeekComplete; mProgress
     * is cleared after use.
     */
    protected void updateProgress(int progress, boolean fromUser) {
        if (fromUser) {
            isSeeking = true;
            mPlayer.seekTo(progress);
        }

        stopDelayHide();
        startDelayHide();
        mProgress = 0;
    }

    /**
     * Only for non-local videos with site data, catalog 2 or 4, and only when a later episode
     * exists: play count 3 with a site at 5 shows the tip, at 4 it does not. With max 2700000,
     * progress must pass 2692000.
     */
    private void playLastToast(int progress, int max) {
        if (mPlayerInfo != null && mPlayerInfo.getVideoWebSite() != null && !mPlayerInfo.getIsLocalFile()) {
            if (!isPlayEndToast && progress > 0 && max > 0 && progress > max - PLAY_NEXT_INTERVAL) {
                byte cat = mPlayerInfo.getCatlog();
                WebsiteInfo websiteInfo = mPlayerInfo.getVideoWebSite().getSelectedWebsiteInfo();
                if (websiteInfo != null
                        &&
                        (cat == 2 || cat == 4)
                        && mPlayerInfo.getPlayCount() + 1 < websiteInfo.getUpdatedInfo()
                        ) {
                    Toast.makeText(mContext, mContext.getString(R.string.play_next_tips), Toast.LENGTH_SHORT).show();
                    isPlayEndToast = true;
                }
            }
        }
    }

    /**
     * Takes the visibility of an overlay (drag text or pause image): a visible overlay hides the
     * loading view, a gone one restores it, and only while buffering on a non-local video.
     */
    private void checkBufferView(int visiblity) {
        if (mPlayerInfo == null || !mPlayerInfo.getIsLocalFile()) {
            if (isVideoBuffer) {
                if (visiblity == View.VISIBLE) {
                    mBufferView.setVisibility(View.GONE);

                } else {
                    mBufferView.setVisibility(View.VISIBLE);
                    mBufferAnim.start();

                }
            }
        }
    }

    /**
     * Every branch except the early returns ends by restarting the auto-hide.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.playerplaybutton) {
            // Play and pause go to the player, the pause image follows, and the loading view is
            // hidden or restored to match.
            if (isChecked) {
                mPlayer.start();
                mPauseImage.setVisibility(View.GONE);
            } else {
                mPlayer.controllablePause();
                mPauseImage.setVisibility(View.VISIBLE);
            }
            checkBufferView(mPauseImage.getVisibility());
        } else if (id == R.id.playervolumebutton) {
            if (isChecked) {
                // Opening a panel while the bars are hidden is refused: isShowCheckBox unchecks
                // the box, which re-enters this method with false and hides the panel.
                if (isShowCheckBox(buttonView)) {
                    return;
                }
                // Closes any other open panel before this one is shown.
                mutexCheckBox((CheckBox) buttonView);
                mVolumeSeekBar.setVisibility(View.VISIBLE);
            } else {
                mVolumeSeekBar.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.playerlightbutton) {
            if (isChecked) {
                if (isShowCheckBox(buttonView)) {
                    return;
                }
                mutexCheckBox((CheckBox) buttonView);
                mLightSeekBar.setVisibility(View.VISIBLE);
            } else {
                mLightSeekBar.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.selectedQuality) {//选择质量
            clickQualityCheckBox(buttonView, isChecked);

        } else if (id == R.id.playerbuttonAnthology) {
            if (isChecked) {
                if (isShowCheckBox(buttonView)) {
                    return;
                }
                mutexCheckBox((CheckBox) buttonView);
                mAnthologyListView.setVisibility(View.VISIBLE);
                // Scrolls the list to the episode currently playing.
                mAnthologyListView.setSelection(mPlayerInfo.getPlayCount());
            } else {
                mAnthologyListView.setVisibility(View.GONE);
            }
        }
        stopDelayHide();
        startDelayHide();

    }
    /**
     * Opening stops the hint animation and shows the popup; closing dismisses it.
     */
    private void clickQualityCheckBox(CompoundButton buttonView, boolean isChecked){
        if (isChecked) {
            if (isShowCheckBox(buttonView)) {
                return;
            }
            mutexCheckBox((CheckBox) buttonView);
            setQualityCheckBoxAnimation(false, null);
            showQualityPopWindow(buttonView);
        } else {
            dismissQualityPopup();

        }
    }
    /**
     * Returns true and unchecks the box when the bars are hidden, telling the caller not to open
     * its panel.
     */
    private boolean isShowCheckBox(CompoundButton buttonView) {
        boolean isShow;
        if (!isShow()) {
            buttonView.setChecked(false);
            isShow = true;
        } else {
            isShow = false;
        }
        return isShow;
    }

    /**
     * Skipped while the hosting Activity is finishing. The popup sits under the top bar,
     * right-aligned: with a 1920-pixel view and a 400-pixel popup the x offset is 1520.
     */
    private void showQualityPopWindow(View anchor) {
        if (mContext instanceof Activity) {
            boolean isFinished = ((Activity) mContext).isFinishing();
            if (isFinished) {
                return;
            }
        }
        if (mQualityPopupWindow == null) {
            mQualityPopupWindow = createQualityPopupWindow();
        }
        // Exceptions raised while showing, including a null popup when no quality list was built,
        // are caught and printed.
        try {
            ListView listView = (ListView) mQualityPopupWindow.getContentView();
            mQualityPopupWindow.showAsDropDown(mTopView, getWidth() - mQualityPopupWindow.getWidth(), 0);
            ((VideoSourceAdapter) listView.getAdapter()).notifyDataSetChanged();

            listView.setSelection(getSelectSourceIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the selected site, used to scroll the quality list; 0 when no player data is set.
     */
    protected int getSelectSourceIndex() {
        return mPlayerInfo == null ? 0 : mPlayerInfo.getVideoWebSite().getSelectedIndex();
    }

    private void dismissQualityPopup() {

        if (mQualityPopupWindow != null) {
            try {
                mQualityPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a stored video lightness only when one exists (anything but -1), after capturing the
     * system settings.
     */
    public void startControlLight() {
        int controlLight = LightnessControl.getVideoLightness(mContext);
        if (controlLight != -1) {
            initControlLight();
            LightnessControl.setLightness(mContext, controlLight);
        }
    }

    /**
     * Records the system brightness and auto mode, and turns auto mode off while the video
     * lightness is applied.
     */
    private void initControlLight() {
        systemLightness = LightnessControl.getSystemLightness(mContext);
        mIsAutoBrightness = LightnessControl.isAutoBrightness(mContext);
        if (mIsAutoBrightness) {
            LightnessControl.stopAutoBrightness(mContext);
        }
    }

    /**
     * Restores auto mode if it was on, and the captured brightness if one was captured.
     */
    public void stopControlLight() {
        if (mIsAutoBrightness) {
            LightnessControl.startAutoBrightness(mContext);
        }

        if (systemLightness > -1) {
            LightnessControl.setSystemLisghtness(mContext, systemLightness);
        }
    }

    /**
     * Unchecks every other registered box, which closes its panel through onCheckedChanged, and
     * registers this box on first use.
     */
    protected void mutexCheckBox(CheckBox checkbox) {

        boolean isExists = false;
        for (CheckBox button : mCheckBoxList) {
            if (button == checkbox) {
                isExists = true;
            } else {
                button.setChecked(false);
            }

        }
        if (!isExists) {
            mCheckBoxList.add(checkbox);
        }

    }

    public void setPlayViewListener(IPlayerViewListener listener) {
        mPlayerViewListener = listener;
    }

    /**
     * Formats current and total time, e.g. the target time followed by a slash and the bar's max.
     */
    private void updateProgressTextView(int progress) {
        String playTime = DateUtil.formatVideoDuration(progress) + "/" + DateUtil.formatVideoDuration(mProgressSeekBar.getMax());
        mDragProgressTextView.setText(playTime);
    }

    /**
     * Marks a drag and hides the bars. A vertical drag on the left shows the brightness
     * percentage, on the right the volume percentage; a horizontal drag shows the seek preview and
     * clears any old target.
     */
    @Override
    public void onScrollBegin(GestureDetectorController.ScrollViewType touched) {
        isMove = true;
        if (isShow()) {
            hide();
        }
        if (touched == GestureDetectorController.ScrollViewType.VERTICAL_LEFT) {
            PlayerViewUtils.setTextTopDrawables(mDragText, R.drawable.light, mContext);
            setDragImageVisibility(View.VISIBLE);
            chageDragText(mLightSeekBar.getProgress(), mLightSeekBar);
        } else if (touched == GestureDetectorController.ScrollViewType.VERTICAL_RIGHT) {
            refreshVolumeImage(mVolumeSeekBar.getProgress());
            setDragImageVisibility(View.VISIBLE);
            chageDragText(mVolumeSeekBar.getProgress(), mVolumeSeekBar);

        } else if (touched == GestureDetectorController.ScrollViewType.HORIZONTAL) {
            mDragProgressTextView.setVisibility(View.VISIBLE);
            mScrollProgress = PROGRESS_INIT;
        }
    }

    /**
     * Moving the drag text in or out also hides or restores the loading view through
     * checkBufferView.
     */
    private void setDragImageVisibility(int visiblity) {
        mDragText.setVisibility(visiblity);
        checkBufferView(visiblity);
    }

    @Override
    public void onScrollLeft(float distanceY, float firstY) {
        // Moving the brightness bar fires onProgressChanged, which applies and saves the
        // lightness.
        getMoveProgress(mLightSeekBar, distanceY);   
        
    }

    @Override
    public void onScrollRight(float distanceY, float firstY) {
        // Moving the volume bar fires onProgressChanged, which sets the system volume.
        getMoveProgress(mVolumeSeekBar, distanceY);
    }

    @Override
    public void onScrollHorizontal(float distanceX, float firstX) {
        // The offset comes from firstX, not distanceX, scaled by half of SLIDE_DISTANCE: with a
        // 1920-pixel width, 960 gives 150000 units. The bar itself does not move until release, so
        // each call measures from the same start and clamps to 0..max.
        float fDistanceX = firstX;
        int dProgress = (int) (fDistanceX / (float) getWidth() * (SLIDE_DISTANCE / 2));// 快进的时间位置。
        int progress = dProgress + mProgressSeekBar.getProgress();
        progress = Math.max(0, Math.min(mProgressSeekBar.getMax(), progress));
        mScrollProgress = progress;
        updateProgressTextView(progress);
    }


    private void chageDragText(int progress, AbsSeekBar seekBar) {
        String text;

        // Converts progress to a fraction of the bar's max, e.g. 75 of 150 gives 0.5, and shows it
        // in percent form.
        double per = ((double) progress) / ((double) seekBar.getMax());
        text = PlayerViewUtils.changeDoubleToPercent(per);
        mDragText.setText(text);
    }

    private int getMoveProgress(AbsSeekBar seekBar, float distanceY) {
        int moveProgress = PROGRESS_INIT;
        // Converts the vertical distance into bar units in proportion to the bar's height: 40
        // pixels on a 600-pixel bar with max 150 gives 10. Moves under one unit are dropped and
        // the method returns PROGRESS_INIT; otherwise the result is clamped to 0..max.
        int gap = (int) (distanceY / (float) seekBar.getHeight() * seekBar.getMax());
        if (Math.abs(gap) >= 1) {
            moveProgress = Math.max(0, Math.min(seekBar.getMax(), seekBar.getProgress() + gap));
            seekBar.setProgress(moveProgress);
            chageDragText(moveProgress, seekBar);
        }
        return moveProgress;
    }

    @Override
    public void start() {
        // Hides the bars, then starts the player directly if the play box is already checked;
        // otherwise checking it starts playback through onCheckedChanged.
        if(mPlayerCheckBox != null){
            hide();
            if (mPlayerCheckBox.isChecked()) {
                mPlayer.start();
            } else {
                mPlayerCheckBox.setChecked(true);
            }
            
        }
        
    }

    @Override
    public void pause() {
        if(mPlayerCheckBox != null){
            // Unchecking the play box pauses the player and shows the pause image through
            // onCheckedChanged.
            mPlayerCheckBox.setChecked(false);
        }
        
    }


    /**
     * Shows the bars and re-enables the source selectors. setQualityText checks the quality box,
     * which opens the source popup, and the final stopDelayHide cancels the hide that this toggle
     * scheduled, so the bars stay up.
     */
    public void changePlayError() {
        show();
        if (mAnthologyCheckBox != null) {
            mAnthologyCheckBox.setEnabled(true);    
        }
        
        mQualityCheckBox.setEnabled(true);
        setQualityText();
        
        mBufferTextView.setText(R.string.qvod_play_error);
        showBufferView();
        if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
            
            ((BaseAdapter) ((ListView) mQualityPopupWindow.getContentView()).getAdapter()).notifyDataSetChanged();
        }
        stopDelayHide();
    }

    /**
     * Requires player data with site data and a selected site, since each is used without a check.
     */
    protected void setQualityText() {
        mQualityCheckBox.setChecked(true);
        mQualityCheckBox.setText(mPlayerInfo.getVideoWebSite().getSelectedWebsiteInfo().getWebsiteNameAndQuality());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int progress = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Each key press moves by a tenth of the bar's range: with max 150 the step is 15
                // units, so 70 becomes 85, which onProgressChanged turns into system step 8.
                // Results are clamped to 0..max.
                progress = mVolumeSeekBar.getProgress() + mVolumeSeekBar.getMax() / VOLUME_TIMES;
                mVolumeSeekBar.setProgress((progress > mVolumeSeekBar.getMax() ? mVolumeSeekBar.getMax() : progress));
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                progress = mVolumeSeekBar.getProgress() - mVolumeSeekBar.getMax() / VOLUME_TIMES;
                mVolumeSeekBar.setProgress((progress < 0 ? 0 : progress));
                break;

            default:
                break;
        }
        // The key event is still passed to the superclass after the bar is adjusted.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSeekComplete(QihooMediaPlayer mp) {
        // Lets updatePlayProgress move the bar again.
        isSeeking = false;
    }

}
