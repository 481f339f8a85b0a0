/*
 * Hosts a camera preview with shutter, album, cancel and flash controls, tap-to-focus with a drawn
 * focus square, and a breathing-light prompt for dark scenes. A Handler runs the delayed UI steps:
 * the intro animations, focus retries, the delayed capture and the first centred focus animation.
 * Focus progress is shared between doAutoFocus, onClick and the CustomCameraHost callbacks through
 * mFocusState, mFocusFailConut and singleShotProcessing. The camera parameters captured in
 * adjustPreviewParameters are kept in the static field parameters and reused by doChangeFucosMode
 * to switch between one-shot and continuous focus. Captured images and failures are forwarded to
 * the TakePhotoResult listener.
 */
package com.dranetra.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranetra.R;
import com.dranetra.camera.base.CameraFragment;
import com.dranetra.camera.base.CameraHost;
import com.dranetra.camera.base.CameraUtils;
import com.dranetra.camera.base.CameraView;
import com.dranetra.camera.base.PictureTransaction;
import com.dranetra.camera.base.SimpleCameraHost;
import com.dranetra.camera.dialog.CustomToast;
import com.dranetra.camera.util.CameraLog;
import com.dranetra.camera.util.TakePhotoResult;

import java.util.Calendar;

/**
 * Fragment that wraps a CameraView and adds focus, flash and shutter controls.
 **/
@SuppressLint("HandlerLeak")
@TargetApi(11)
public class CameraContainerFragment extends CameraFragment implements View.OnClickListener, Camera.PreviewCallback {

	public static final String TAG = "CameraContainerFragment";
	/**
	 * Argument key for the front-facing-camera flag; newInstance writes it and
	 * CustomCameraHost.useFrontFacingCamera reads it.
	 */
	private static final String KEY_USE_FFC = "com.commonsware.cwac.camera.demo.USE_FFC";
	public static final int REQ_TO_PICK_IMAGE = 102;
	/**
	 * This is a Handler message code (6), not a time; the handler answers it by calling
	 * takeSimplePicture.
	 */
	private static final int TAKE_PHOTO_DELAY = 6;
	/**
	 * Minimum milliseconds between two analysed preview frames; onPreviewFrame and FaceTask both
	 * compare against lastPreviewTime.
	 */
	public static final int MIN_FRAME_DELAY_TIME = 300;
	TextView mOpenAlbumIv;
	private CustomCameraHost mHost;
	View vShutter;
	private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	/**
	 * takeSimplePicture, onClick and onCameraFail call this without a null check, so
	 * setOnTakePhotoListener must run before the buttons are used or the camera can fail.
	 */
	private TakePhotoResult mTakePhotoResult;

	/**
	 * Set true by takeSimplePicture and cleared by saveImage or reTake; while true, the shutter's
	 * autofocus path and doAnimation do nothing.
	 */
	private boolean singleShotProcessing = false;
	private ImageView mTiShiIv;
	private TextView mOpenAlbumRatate;
	private Animation hyperspaceJumpAnimation;
	/**
	 * Flash mode index: 0 is off, 1 is on. It is read by adjustPreviewParameters and passed to
	 * CameraView.setSwitchFlashMode.
	 */
	private int triggerFlashMode = 0;
	private ImageView mFlashBtn;
	ImageView mTakePhotoIv;
	String focusMode = null;
	/**
	 * Square of side 2 * focusPadding around the last focus point; doAnimation rewrites it in
	 * place and the retry message refocuses at its centre.
	 */
	private Rect mFocusRect;
	private Boolean mRotationFinish = false;
	/**
	 * Written by the host's autoFocusAvailable and autoFocusUnavailable callbacks; the shutter
	 * only waits on focus state when this and supportAutoFocus are both true.
	 */
	private boolean mAutoFocusAvailable = false;
	/**
	 * Count of consecutive one-shot focus failures; onAutoFocus retries after the first failure
	 * and resets it to 0 after the second.
	 */
	private int mFocusFailConut = 0;
	/**
	 * Holds one of the STATE_FOCUS* values. While it is STATE_FOCUSING, doAutoFocus ignores every
	 * request except a touch.
	 */
	private int mFocusState = STATE_FOCUSE_SUC;
	/**
	 * When true, a successful focus callback schedules a capture; initState and reTake reset it to
	 * false.
	 */
	private boolean isClickTakePhoto = false;
	/**
	 * When true, doAnimation skips focus requests from FOCUS_FROM_SENSOR, and isNeedSensor returns
	 * false.
	 */
	private boolean haveOnAutoFocusMovingCallBack;

	/**
	 * Set false by adjustPreviewParameters when none of its focus modes is supported;
	 * touch-to-focus is then ignored.
	 */
	private boolean mHaveAutoFocusMode = true;
	/**
	 * Set by the CameraView support callback; it gates touch focus, doAutoFocus and drawing the
	 * focus square.
	 */
	boolean supportAutoFocus = false;
	/**
	 * Half the side of the focus square, in pixels. With the default of 0 the square collapses to
	 * a single point.
	 */
	private float focusPadding = 0;
	
	/**
	 * Message code that the handler answers by refocusing at the centre of mFocusRect.
	 */
	protected static final int RETRY_FOCUS = 5;
	
	public void setFocusPadding(float focusPadding) {
		this.focusPadding = focusPadding;
	}

	/**
	 * Codes handled here: 1 runs the intro animations (sent at 1500 ms), 2 hides the hint (2500
	 * ms), 3 hides the focus overlay, 5 retries focus, 6 takes the picture and 7 starts the
	 * centred continuous-focus animation. The Handler is bound to the looper of the thread that
	 * creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					// setFillAfter keeps the hint image in the animation's final state after it
					// ends.
					Animation mAnimation_tishi = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_camera);
					mAnimation_tishi.setFillAfter(true);
					mTiShiIv.startAnimation(mAnimation_tishi);

					hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_camera);
					mOpenAlbumRatate.startAnimation(hyperspaceJumpAnimation);
					// The shutter and cancel buttons are re-enabled only when this animation ends,
					// so captures cannot start during the intro.
					hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							mOpenAlbumRatate.setVisibility(View.GONE);
							mOpenAlbumIv.setVisibility(View.VISIBLE);
							mTakePhotoIv.setEnabled(true);
							mCancelIv.setEnabled(true);
						}
					});
					// Rotates the cancel and shutter views from 0 to 90 degrees over 400 ms.
					ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(mCancelIv, "rotation", new float[] { 0, 90})
                            .setDuration(400);
                    cancelAnim.start();
                    ObjectAnimator takePicAnim = ObjectAnimator.ofFloat(mTakePhotoIv, "rotation", new float[] { 0, 90})
                            .setDuration(400);
                    takePicAnim.start();
				}
				break;
			case 2:
				mTiShiIv.clearAnimation();
				mTiShiIv.setVisibility(View.INVISIBLE);
				break;
			case 3:
				cameraLayerFocusDraw.setVisibility(View.GONE);
				break;
			case 5:
				// Retries at the centre of the last square. For example, a rect of
				// (100,200,160,260) gives (130,230). The (0,0) fallback is mapped to the screen
				// centre by doAnimation.
				if (mFocusRect != null) {
					doAutoFocus((mFocusRect.left + mFocusRect.right) / 2, (mFocusRect.top + mFocusRect.bottom) / 2, FOCUS_FROM_AUTO);
				} else {
					doAutoFocus(0, 0, FOCUS_FROM_AUTO);
				}
				break;
			case 6:
				takeSimplePicture();
				break;
			// Sent from onResume and onHiddenChanged. The continuous-origin animation calls
			// doCheckAutoFocus when it finishes.
			case DO_ANIMATION_DELAY:
				doAnimation(0, 0, FOCUS_FROM_CONTINUE);
				break;
			}
		}
	};

	/**
	 * Size chosen by getPicture for the latest capture; if it is null, takeSimplePicture finishes
	 * the activity.
	 */
	Camera.Size pictureSize = null;
	FaceTask mFaceTask;

	public Camera.Size getPictureSize() {
		return pictureSize;
	}

	/**
	 * Putting the flag in the arguments bundle lets the fragment framework restore it when the
	 * fragment is recreated.
	 */
	public static CameraContainerFragment newInstance(boolean useFFC) {
		CameraContainerFragment f = new CameraContainerFragment();
		Bundle args = new Bundle();

		args.putBoolean(KEY_USE_FFC, useFFC);
		f.setArguments(args);

		return (f);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// The host is installed in onCreate, which runs before onCreateView builds the camera
		// view.
		mHost = new CustomCameraHost(getActivity());

		setHost(new SimpleCameraHost.Builder(mHost).useFullBleedPreview(true).build());

		// Allocated once here; doAnimation mutates it in place on every focus request.
		mFocusRect = new Rect();
	}

	public void setOnTakePhotoListener(TakePhotoResult takePhotoResult) {
		mTakePhotoResult = takePhotoResult;
	}

	CameraView cameraView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class creates the CameraView returned by getCameraView; its own returned view
		// is discarded, and the camera view is added into R.id.camera below.
		super.onCreateView(inflater, container, savedInstanceState);
		
		cameraView = getCameraView();
		
		// The preview callback is registered only on devices with a flash, so the brightness check
		// and breathing light run only there.
		if(getActivity().getPackageManager().hasSystemFeature(
			     PackageManager.FEATURE_CAMERA_FLASH)) {
			cameraView.setPreviewCallBack(this);
		}
		
		cameraView.setSupportAutoFocusCallBack(new CameraView.SupportAutoFocus() {
			@Override
			public void autoFocusCanUse() {
				supportAutoFocus = true;
				cameraLayerFocusDraw.setVisibility(View.VISIBLE);
			}

			@Override
			public void autoFocusCannotUse() {
				supportAutoFocus = false;
				cameraLayerFocusDraw.setVisibility(View.INVISIBLE);
			}
		});
		View results = inflater.inflate(R.layout.fm_take_photo, container, false);

		results.findViewById(R.id.camera_right).setOnClickListener(this);
		mTakePhotoIv = (ImageView) results.findViewById(R.id.take_photo_iv);
		vShutter = results.findViewById(R.id.vShutter);
		mTakePhotoIv.setOnClickListener(this);
		mOpenAlbumRatate = (TextView) results.findViewById(R.id.open_album_iv_donghua);
		mTiShiIv = (ImageView) results.findViewById(R.id.tishiiv);
		mOpenAlbumIv = (TextView) results.findViewById(R.id.open_album_iv);
		mOpenAlbumIv.setOnClickListener(this);
		mFlashBtn = (ImageView) results.findViewById(R.id.flash_toggle_iv);
		mFlashBtn.setOnClickListener(this);
	
		mBreathLight = (ImageView) results.findViewById(R.id.iv_breath_light);
		mBreathLight.setOnClickListener(this);
		mCancelIv = (TextView) results.findViewById(R.id.take_pic_cancel);
		cameraLayerFocusDraw = (CameraLayerFocusDraw) results.findViewById(R.id.cameraLayerFocusDraw);
		cameraLayerFocusDraw.setVisibility(View.INVISIBLE);
		mCancelIv.setOnClickListener(this);
		ViewGroup cameraLayout = (ViewGroup) results.findViewById(R.id.camera);
		cameraLayout.addView(cameraView);

		// Every touch is consumed. Only ACTION_UP, and only when both supportAutoFocus and
		// mHaveAutoFocusMode are true, starts a touch focus at the finger position.
		cameraView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (supportAutoFocus) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mRotationFinish) {
						}
						if (mHaveAutoFocusMode) {
							doAutoFocus((int) event.getX(), (int) event.getY(), FOCUS_FROM_TOUCH);
						}
					}
					return true;
				} else {
					return true;
				}
			}
		});

		// Schedules the intro animation at 1.5 s and hides the hint at 2.5 s.
		Message msg1 = new Message();
		msg1.what = 1;
		handler.sendMessageDelayed(msg1, 1500);

		Message msg2 = new Message();
		msg2.what = 2;
		handler.sendMessageDelayed(msg2, 2500);
		return (results);
	}

	/**
	 * Order of steps: shutter flash, notify the listener, hide the focus overlay, mark the capture
	 * in progress, then build a transaction using the display rotation. A rotation of -1 leaves
	 * the transaction's orientation as set by the host.
	 */
	void takeSimplePicture() {
		animateShutter();
		mTakePhotoResult.takePhotoDidHappen();
		cameraLayerFocusDraw.clearDraw();
		cameraLayerFocusDraw.setVisibility(View.INVISIBLE);
		singleShotProcessing = true;
		PictureTransaction xact = new PictureTransaction(getHost());
		final int displayRotation = CameraUtils.getDisplayRotation();
		if (displayRotation != -1) {
			xact.displayOrientation(displayRotation);
		}
		pictureSize = getPicture(xact);
		if (pictureSize == null) {
			getActivity().finish();
		}
		takePicture(xact);
		// Cleared so that a later successful onAutoFocus does not schedule a second capture.
		needTakePicture = false;
	}

	/**
	 * Static, so it is shared by every instance. It stays null until adjustPreviewParameters runs
	 * and is cleared again in onPause and onDestroy.
	 */
	static Camera.Parameters parameters;
	
	/**
	 * Called from adjustPreviewParameters each time the preview is configured, so a new preview
	 * starts in the focused state.
	 */
	public void initState(){
		mFocusState = STATE_FOCUSE_SUC;
		isClickTakePhoto = false;
	}
	
	private static long lastClickTime = 0;
	
	/**
	 * Uses a static timestamp shared across instances, and only accepted clicks update it. For
	 * example, clicks at 0, 1000 and 1600 ms give accepted, rejected, accepted, since 1600 - 0 >=
	 * 1500. A zero or negative gap is also accepted.
	 */
	public static boolean isFastDoubleClick2() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime; 
	    if ( 0 < timeD && timeD < 1500) {     
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}

	/**
	 * Re-runs focus 500 ms later through the handler's RETRY_FOCUS case, at the centre of
	 * mFocusRect.
	 */
	public void doRetryFocus() {
		Message msg2 = new Message();
		msg2.what = RETRY_FOCUS;
		handler.sendMessageDelayed(msg2, 500);
	}

	public Boolean isNeedSensor() {
		return !haveOnAutoFocusMovingCallBack;
	}

	/**
	 * The 50 ms post moves the capture out of the focus callback and onto the handler's thread.
	 */
	public void doTakePhotoDelay() {
		Message msg2 = new Message();
		msg2.what = TAKE_PHOTO_DELAY;
		handler.sendMessageDelayed(msg2, 50);
	}

	/**
	 * With autofocus, the shutter ignores taps during a capture and cancels any focus in flight
	 * before shooting. Without autofocus it shoots directly, without checking
	 * singleShotProcessing.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.take_photo_iv) {
			if(isFastDoubleClick2()){
				
			}else{
				if (mAutoFocusAvailable && supportAutoFocus) {
					if (!singleShotProcessing) {
						if (mFocusState == STATE_FOCUSING) {
							cancelAutoFocus();
							cameraLayerFocusDraw.clearDraw();
							CameraLog.i("相机对焦", "准备开始拍照，取消对焦");
						}
						takeSimplePicture();
					}
				} else {
					CameraLog.i("mAutoFocusAvailable", "mAutoFocusAvailable = false");
					takeSimplePicture();
				}
			}
			
		} else if (viewId == R.id.open_album_iv) {
			if (getActivity() != null) {
				mTakePhotoResult.openAlbum();
			}
		} else if (viewId == R.id.flash_toggle_iv) {
			
			if(!getActivity().getPackageManager().hasSystemFeature(
				     PackageManager.FEATURE_CAMERA_FLASH)) {
				
				CustomToast.makeTextAnim(getActivity(), "当前设备没有闪光灯").show();

				return;
			}
			
			// Pre-increment then % 2 alternates the mode: 0 becomes 1, and 1 becomes 0.
			triggerFlashMode = ++triggerFlashMode % 2;
			int drawableRes = R.drawable.ic_flash_off;
			if (triggerFlashMode == 0) {
				drawableRes = R.drawable.ic_flash_off;
			} else if (triggerFlashMode == 1) {
				drawableRes = R.drawable.ic_flash_on;
			} else if (triggerFlashMode == 2) {
				drawableRes = R.drawable.ic_flash_auto;
			}
			mFlashBtn.setImageResource(drawableRes);

			if (cameraView != null) {
				cameraView.setSwitchFlashMode(triggerFlashMode);
			}

		}
		else if (viewId == R.id.take_pic_cancel) {
			mTakePhotoResult.takeCancel();
		}
		
		// The breathing light acts as a second flash toggle: it cycles the mode exactly like the
		// flash button, then hides itself.
		if (viewId == R.id.iv_breath_light) {
			
			if(!getActivity().getPackageManager().hasSystemFeature(
				     PackageManager.FEATURE_CAMERA_FLASH)) {

				return;
			}
			
			triggerFlashMode = ++triggerFlashMode % 2;
			int drawableRes = R.drawable.ic_flash_off;
			if (triggerFlashMode == 0) {
				drawableRes = R.drawable.ic_flash_off;
			} else if (triggerFlashMode == 1) {
				drawableRes = R.drawable.ic_flash_on;
			} else if (triggerFlashMode == 2) {
				drawableRes = R.drawable.ic_flash_auto;
			}
			mFlashBtn.setImageResource(drawableRes);

			if (cameraView != null) {
				cameraView.setSwitchFlashMode(triggerFlashMode);
			}
			
			showBreathLight(false);
		}
	}
	
	/**
	 * 关闭闪光灯
	 */
	public void closeFlashLight(){
		// Forces the flash to off, but only on devices reporting a camera flash.
		if(getActivity().getPackageManager().hasSystemFeature(
			     PackageManager.FEATURE_CAMERA_FLASH)) {
			
			triggerFlashMode = 0;
			mFlashBtn.setImageResource(R.drawable.ic_flash_off);
			
			if (cameraView != null) {
				cameraView.setSwitchFlashMode(triggerFlashMode);
			}
		}
	}
	
	private ImageView mBreathLight;
	private TextView mCancelIv;

	CameraLayerFocusDraw cameraLayerFocusDraw;

	/**
	 * isShowLightAnimation stops the breathing animation from restarting on every dark frame. The
	 * hide branch runs on every call with false.
	 */
	public void showBreathLight(boolean isShow) {
		if(isShow && !isShowLightAnimation){
			mBreathLight.setVisibility(View.VISIBLE);
			mFlashBtn.setVisibility(View.INVISIBLE);
			Animation anim_translate1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_breath);
			mBreathLight.startAnimation(anim_translate1);
			isShowLightAnimation = true;
		}else if(!isShow){
			mBreathLight.setVisibility(View.INVISIBLE);
			mFlashBtn.setVisibility(View.VISIBLE);
			mBreathLight.clearAnimation();
			isShowLightAnimation = false;
		}
	}
	
	/**
	 * Fades the shutter overlay in over 80 ms with acceleration, then out over 80 ms with
	 * deceleration, and sets it GONE when the 160 ms sequence ends.
	 */
	private void animateShutter() {
		CameraLog.e("animateShutter", "do");
		vShutter.setVisibility(View.VISIBLE);
		vShutter.setAlpha(0.f);

		ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(vShutter, "alpha", 0f, 1f).setDuration(80);
		alphaInAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

		ObjectAnimator alphaOutAnim = ObjectAnimator.ofFloat(vShutter, "alpha", 1f, 0f).setDuration(80);
		alphaOutAnim.setInterpolator(DECELERATE_INTERPOLATOR);

		AnimatorSet animatorSet = new AnimatorSet();	
		animatorSet.playSequentially(alphaInAnim, alphaOutAnim);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				vShutter.setVisibility(View.GONE);
				CameraLog.e("animateShutter", "fininsh");

			}
		});
		animatorSet.start();
	}

	/**
	 * Does nothing unless supportAutoFocus is true. A touch during focusing cancels the previous
	 * attempt and resets the failure count; auto or continuous requests during focusing are
	 * dropped. Any exception is caught and logged.
	 */
	public void doAutoFocus(final int x, final int y, final int from) {
		try {
			if (supportAutoFocus) {
				if (mFocusState == STATE_FOCUSING) {
					if (from != FOCUS_FROM_TOUCH) {
						// 自动对焦和手动直接return掉
						CameraLog.i("focusing", " not focus !");
						return;
					} else {
						getCameraView().cancelAutoFocus();// 取消上一次对焦
						CameraLog.i("相机对焦", "取消上次对焦");
						mFocusState = STATE_FOCUSE_SUC;
						mFocusFailConut = 0;
						cameraLayerFocusDraw.setVisibility(View.INVISIBLE);// 隐藏上一次对焦
						cameraLayerFocusDraw.clearDraw();
						CameraLog.i("focusing", " touch focus !");
					}
				}
				CameraLog.i("focusing", " begin to in focusing status !");
				mFocusState = STATE_FOCUSING;
				// The focus area is set before the mode change because doChangeFucosMode starts
				// autoFocus immediately.
				cameraView.setAutoFocusArea(x, y);
				doChangeFucosMode(ChangeFucosMode_auto);
				doAnimation(x, y, from);
				CameraLog.i("focusing", " in focusing after doAnimation !");
			}
		} catch (Exception e) {
			CameraLog.i("相机对焦", "设备不支持对焦");
		}
	}

	/**
	 * Arguments for doChangeFucosMode: 0 starts a one-shot auto focus, and 1 returns to a
	 * continuous mode.
	 */
	private static final int ChangeFucosMode_auto = 0;
	private static final int ChangeFucosMode_auto_autofocus = 1;


	/**
	 * Does nothing while parameters is null, which is before preview setup and after onPause.
	 * Copying the view's flash mode first means applying these parameters keeps the current flash.
	 * The auto branch prefers AUTO over FIXED and calls autoFocus only if one of them matches. The
	 * other branch prefers continuous picture, then continuous video, auto and fixed.
	 */
	private void doChangeFucosMode(int from) {
		if (parameters != null) {
			
			if(getActivity().getPackageManager().hasSystemFeature(
				     PackageManager.FEATURE_CAMERA_FLASH)) {
				parameters.setFlashMode(cameraView.getFlashMode());
			}
			
			if (from == ChangeFucosMode_auto) {
				focusMode = CameraUtils.findBestFocusModeMatch(parameters, Camera.Parameters.FOCUS_MODE_AUTO,
						Camera.Parameters.FOCUS_MODE_FIXED);
				if (focusMode != null) {
					parameters.setFocusMode(focusMode);
					cameraView.setCameraParametersOnClick(parameters);
					cameraView.cancelAutoFocusMoveCallBack();
					CameraLog.i("focusing", " before call autofocus after doAnimation !");
					autoFocus();
					CameraLog.i("相机对焦", "开始进行相机对焦");
				}
			} else {
				cameraView.cancelAutoFocus();
				focusMode = CameraUtils.findBestFocusModeMatch(parameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO,
						Camera.Parameters.FOCUS_MODE_FIXED);
				parameters.setFocusMode(focusMode);
				cameraView.setAutoFocusMoveCallBack();
				cameraView.setCameraParametersOnClick(parameters);
			}
		}
	}

	/**
	 * The +0.5 rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Origins of a focus request; doAutoFocus and doAnimation branch on them.
	 */
	public static int FOCUS_FROM_SENSOR = 0;
	public static int FOCUS_FROM_AUTO = 1;
	public static int FOCUS_FROM_CONTINUE = 2;
	public static int FOCUS_FROM_TOUCH = 3;
	/**
	 * Same value as the handler's case 3, which hides the focus overlay.
	 */
	private static final int ACTION_DISMISS_FOCUS_VIEW = 3;
	protected static final int ACTION_FADE_OUT = 4;
	private static int STATE_FOCUSING = 0;
	private static int STATE_FOCUSE_SUC = 1;
	private static int STATE_FOCUSE_FAIL = 2;
	/**
	 * Handler code sent from onResume and onHiddenChanged for the first centred focus animation.
	 */
	protected static final int DO_ANIMATION_DELAY = 7;

	/**
	 * Synchronized, and skipped during a capture or while the fragment is detached. The finish
	 * listener runs doCheckAutoFocus only for continuous and sensor origins; touch and auto
	 * origins already started autoFocus in doAutoFocus.
	 */
	public synchronized void doAnimation(final int x, final int y, final int from) {
		if (singleShotProcessing || getActivity() == null) {
			return;
		}
		CameraLog.e("doAnimation", from + "   FOCUS_FROM" + haveOnAutoFocusMovingCallBack + "     haveOnAutoFocusMovingCallBack");
		if (from == FOCUS_FROM_SENSOR && haveOnAutoFocusMovingCallBack) {
			return;
		}
		cameraLayerFocusDraw.clearDraw();
		cameraLayerFocusDraw.setVisibility(View.VISIBLE);
		cameraLayerFocusDraw.setAnimationFinishListener(new CameraLayerFocusDraw.BeginToAutoFocusListener() {

			@Override
			public void begintToAutoFocus() {
				if (from == FOCUS_FROM_CONTINUE) {
					cameraView.doCheckAutoFocus(x, y);
				} else {
					if (from == FOCUS_FROM_SENSOR) {
						cameraView.doCheckAutoFocus(x, y);
					}
				}
			}
		});
		int width;
		int height;
		int flag_x = x;
		int flag_y = y;
		// (0,0) means the screen centre. For example, a 1080x1920 display gives (540,960), and
		// with focusPadding 60 the square is (480,900,600,1020).
		if (flag_x == 0 && flag_y == 0) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
			flag_x = width / 2;
			flag_y = height / 2;
		}
		mFocusRect.set((int) (flag_x - focusPadding), (int) (flag_y - focusPadding), (int) (flag_x + focusPadding), (int) (flag_y + focusPadding));

		if (supportAutoFocus) {
			// Draws the square in state 0. onAutoFocus and OnMovingAutoFocusIsSuccess redraw it
			// with 1 on success and 2 on failure.
			cameraLayerFocusDraw.drawFocusRect(mFocusRect, 0, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cameraView != null){
			if(cameraView.isCameraRelease() == false)
				cameraView.stopPreview();
		}
		if(cameraLayerFocusDraw != null){
			cameraLayerFocusDraw.release();
		}
		mTiShiIv.setImageBitmap(null);
		parameters = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		cameraView.setVisibility(View.INVISIBLE);
		parameters = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		cameraLayerFocusDraw.setVisibility(View.GONE);
		cameraView.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(DO_ANIMATION_DELAY, 1000);
	}

	@Override
	public void onStart() {
		super.onStart();
		CameraLog.e("onStart", "onStart");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Re-arms the shutter after a shot by clearing the capture flag and the focus state.
	 */
	public void reTake() {
		singleShotProcessing = false;
		mFocusState = STATE_FOCUSE_SUC;
		isClickTakePhoto = false;
	}

	/**
	 * When true, a successful onAutoFocus schedules a capture; takeSimplePicture clears it.
	 */
	boolean needTakePicture = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			handler.sendEmptyMessageDelayed(DO_ANIMATION_DELAY, 1000);
		}
	}

	/**
	 * Inner host that receives camera callbacks and reads and writes the enclosing fragment's
	 * focus, flash and capture state.
	 */
	public class CustomCameraHost extends SimpleCameraHost {

		public CustomCameraHost(Context _ctxt) {
			super(_ctxt);
		}

		public CameraContainerFragment getFragment() {
			return (CameraContainerFragment.this);
		}

		@Override
		public boolean useFrontFacingCamera() {
			// Expects the fragment to have been created through newInstance, because
			// getArguments() is null otherwise.
			return (getArguments().getBoolean(KEY_USE_FFC));
		}

		@Override
		public void saveImage(PictureTransaction xact, byte[] image, int originImageWidth, int originImageHeight) {
			if (mTakePhotoResult != null) {
				if (singleShotProcessing) {
					mTakePhotoResult.onTakePhotoSuccess(image, originImageWidth, originImageHeight);
				}
			}
			singleShotProcessing = false;
		}

		@Override
		public void autoFocusAvailable() {
			mAutoFocusAvailable = true;
		}

		@Override
		public void autoFocusUnavailable() {
			mAutoFocusAvailable = false;
		}

		@Override
		public void onCameraFail(CameraHost.FailureReason reason) {
			super.onCameraFail(reason);
			Activity activity = CameraContainerFragment.this.getActivity();
			if (activity != null) {
				if (reason != null) {
					mTakePhotoResult.onCameraFail(reason.toString());
				} else {
					mTakePhotoResult.onCameraFail("");
				}

				Toast.makeText(activity, "对不起，您暂时不能使用摄像头，请开启权限或者卸载后重装使用!", Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}

		@Override
		public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
			String flastMode = Camera.Parameters.FLASH_MODE_OFF;

			if (triggerFlashMode == 0) {
				flastMode = Camera.Parameters.FLASH_MODE_OFF;
			} else if (triggerFlashMode == 1) {
				flastMode = CameraUtils.findBestFlashModeMatch(parameters, Camera.Parameters.FLASH_MODE_TORCH,
						Camera.Parameters.FLASH_MODE_ON);
			} else if (triggerFlashMode == 2) {
				flastMode = CameraUtils.findBestFlashModeMatch(parameters, Camera.Parameters.FLASH_MODE_RED_EYE,
						Camera.Parameters.FLASH_MODE_AUTO);
			}
			
			if(flastMode != null){
				parameters.setFlashMode(flastMode);
			}

			focusMode = CameraUtils.findBestFocusModeMatch(parameters, 
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
					Camera.Parameters.FOCUS_MODE_AUTO,
					Camera.Parameters.FOCUS_MODE_FIXED);

			if (focusMode == null) {
				mHaveAutoFocusMode = false;
			}

			if (focusMode != null) {
				parameters.setFocusMode(focusMode);
			}
			CameraContainerFragment.parameters = parameters;

			initState();

			return super.adjustPreviewParameters(parameters);
			
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			super.onAutoFocus(success, camera);
			if (success) {
				mFocusState = STATE_FOCUSE_SUC;
				mFocusFailConut = 0;
				cameraLayerFocusDraw.drawFocusRect(mFocusRect, 1, false);
				if (isClickTakePhoto || needTakePicture) {
					doTakePhotoDelay();
				}
				doChangeFucosMode(ChangeFucosMode_auto_autofocus);
				CameraLog.i("相机对焦", "相机对焦成功");
			} else if (!success) {
				mFocusState = STATE_FOCUSE_FAIL;
				CameraLog.i("相机对焦", "第" + (mFocusFailConut + 1) + "次，对焦失败");
				cameraLayerFocusDraw.drawFocusRect(mFocusRect, 2, true);

				mFocusFailConut++;
				// 自动对焦时失败次数多余2次的情况
				if (mFocusFailConut < 2) {
					CameraLog.e("mFocusFailConut", "" + mFocusFailConut);
					CameraLog.i("相机对焦", "即将尝试第" + (mFocusFailConut + 1) + "次对焦");
					doRetryFocus();
				} else if (mFocusFailConut == 2) {
					mFocusFailConut = 0;
					doChangeFucosMode(ChangeFucosMode_auto_autofocus);
					CameraLog.i("相机对焦", "对焦失败，停止对焦!");
				}
			}
		}

		@Override
		public void OnMovingAutoFocusIsSuccess(boolean issuccess) {
			if (issuccess) {
				cameraLayerFocusDraw.drawFocusRect(mFocusRect, 1, false);
				mFocusState = STATE_FOCUSE_SUC;
				CameraLog.e("OnMovingAutoFocusIsSuccess_isClickTakePhoto", isClickTakePhoto + "");
				if (isClickTakePhoto)
					doTakePhotoDelay();
			} else if (!issuccess) {
				CameraLog.e("OnMovingAutoFocusIsSuccess", issuccess + "");
				mFocusState = STATE_FOCUSE_FAIL;
				cameraLayerFocusDraw.drawFocusRect(mFocusRect, 2, true);
				doRetryFocus();
			}

		}

		@Override
		public void takePhotoWithNoFocus() {
			doChangeFucosMode(ChangeFucosMode_auto_autofocus);
			mFocusState = STATE_FOCUSE_SUC;
			 CameraLog.e("不能对焦", "不能对焦");
		}
	}
	
	boolean isShowLightAnimation = false;

	/**
	 * Timestamp shared by onPreviewFrame and FaceTask to throttle brightness checks.
	 */
	private long lastPreviewTime = 0;
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		try{
			long now = Calendar.getInstance().getTimeInMillis();
			if(now - lastPreviewTime < MIN_FRAME_DELAY_TIME){
				
			}else{
				lastPreviewTime = now;
				Camera.Size size = camera.getParameters().getPreviewSize();
				int width = size.width;
				int height = size.height;
				int total = width * height;
				float step = width/100.0f;
				int graySum = 0;
				int i=0;
				// sample the luminance plane to estimate the scene brightness
				while(i<total){
					graySum += data[i] & 0xFF;
					i = (int) (i+step);
					// Keeps the next read index inside the frame buffer.
					if(i >= data.length){
						i = data.length-1;
					}
				}
				float currentGray = graySum/total*step;
				
				// Below 70 the scene counts as dark; the breathing light is then shown only while
				// the flash is off.
				if(currentGray < 70){
					if(cameraView.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)){
						showBreathLight(true);
					}else{
						showBreathLight(false);
					}
				}else{
					showBreathLight(false);
				}
			}
			
		}catch(Exception e){
			CameraLog.i("CameraContainerFragment", "onPreviewFrame error !");
		}
	}

	/**
	 * Background version of the brightness test. It returns true to show the light and false to
	 * hide it, and null after an exception.
	 */
	private class FaceTask extends AsyncTask<Void, Void, Boolean> {
		private byte[] mData;
		private Camera camera;

		FaceTask(byte[] data, Camera camera) {
			this.mData = data;
			this.camera = camera;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				long now = Calendar.getInstance().getTimeInMillis();
				if(now - lastPreviewTime < MIN_FRAME_DELAY_TIME){
					return false;
				}else{
					lastPreviewTime = now;
				}
				
				Camera.Size size = camera.getParameters().getPreviewSize();
				int width = size.width;
				int height = size.height;
				int total = width * height;
				float step = width/100.0f;
				int graySum = 0;
				int i=0;
				while(i<total){
					graySum += mData[i] & 0xFF;
					i = (int) (i+step);
					if(i >= mData.length){
						i = mData.length-1;
					}
				}
				float currentGray = graySum/total*step;
				
				if(currentGray < 70){
					if(cameraView.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}catch (Exception e) {
				CameraLog.i("CameraContainerFragment", "onPreviewFrame error !");
				return null;
			}
		}
			
		@Override
		protected void onPostExecute(Boolean isShow) {
			super.onPostExecute(isShow);
			// Runs on the main thread after doInBackground and applies its result to the breathing
			// light.
			showBreathLight(isShow);
		}
	};
}
