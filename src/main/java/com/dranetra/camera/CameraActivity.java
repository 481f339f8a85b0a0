/*
 * Full-screen photo screen that hosts a CameraContainerFragment and, once an image is chosen, a
 * CropImageFragment. A picture reaches startCropImage along one of two paths: camera bytes arrive
 * through onTakePhotoSuccess, and gallery picks arrive through onActivityResult or
 * onPickPhotoSuccess. startCropImage shows the crop fragment over the hidden camera, and retake
 * reverses that. When cropping finishes, the crop image path is sent to returnAction or to
 * SearchResultsActivity and the screen closes. The originImage fields are shared state:
 * saveOriginImageSize must set them before startCropImage copies them into the crop arguments.
 * While the camera needs it, accelerometer movement triggers autofocus.
 */
package com.dranetra.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dranetra.R;
import com.dranetra.camera.dialog.CustomToast;
import com.dranetra.camera.util.FileUtils;
import com.dranetra.camera.util.TakePhotoResult;
import com.dranetra.camera.util.Utils;
import com.dranetra.search.SearchResultsActivity;

import java.io.File;
import java.io.IOException;

/**
 * 拍照界面
 *
 */
public class CameraActivity extends FragmentActivity implements TakePhotoResult, SensorEventListener {

    /**
     * Request code for the gallery result; 0x66 equals 102, the code openAlbum passes, so picked
     * images reach the PICK_FROM_FILE case in onActivityResult.
     */
    private static final int PICK_FROM_FILE = 0x66;
    public static final String TAG = "CameraActivity";
    private CameraContainerFragment cameraFragment = null;
    private File mFileTemp;// 拍照时保存的照片文件
    public static final String TEMP_PHOTO_FILE_TYPE = ".jpg";// 临时文件格式
    public static final String PHOTO_FILE_NAME = "camera_photo";// 拍照文件名称

    private boolean isFront;

    private SensorManager sensorManager;
    /**
     * Cleared by takePhotoDidHappen and set again by retake, so shaking the device triggers no
     * autofocus while a captured photo is being cropped.
     */
    private boolean canSensorCollectData = true;

    /**
     * Timestamps used in onSensorChanged to process at most one accelerometer sample per 500 ms.
     */
    long nowDistanceTime = 0;
    long lastDistanceTime = 0;

    /**
     * Never reassigned in this class, so camera captures always reach the crop screen with
     * orientation 0.
     */
    private int init_orientation = 0;
    /**
     * Empty by default, but becomes null when the intent lacks "return_action", so onCropFinished
     * checks for both.
     */
    private String returnAction = "";

    public CameraContainerFragment getCurrent() {
        return cameraFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Intent intent = getIntent();
        if (intent != null) {
            returnAction = intent.getStringExtra("return_action");
        }

        setContentView(R.layout.activity_camera);

        mUri = getIntent().getData();

        cropLayout = (FrameLayout) findViewById(R.id.fl_crop_image);

        isFront = getIntent().getBooleanExtra("frontCamera", false);

        try {
            cameraFragment = CameraContainerFragment.newInstance(isFront);
            // Converts 30 dp to pixels for the focus area padding; on a 3.0 density screen this
            // gives 90 px, assuming Utils.dip2px multiplies by density.
            float padding = Utils.dip2px(30, this);
            cameraFragment.setFocusPadding(padding);
        } catch (Exception e) {
            finish();
        }

        // commitAllowingStateLoss lets the transaction run even if the activity state was already
        // saved, at the cost of it not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_camera_container, cameraFragment).commitAllowingStateLoss();
        // The listener is set after the add; callbacks such as onTakePhotoSuccess and openAlbum
        // come back through it.
        cameraFragment.setOnTakePhotoListener(this);

        String state = Environment.getExternalStorageState();
        // Uses the crop image folder only when external storage is mounted; otherwise the temp
        // photo goes to private internal storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(RecognitionContext.getCropImageDir(), PHOTO_FILE_NAME + TEMP_PHOTO_FILE_TYPE);
        } else {
            mFileTemp = new File(getFilesDir(), PHOTO_FILE_NAME + TEMP_PHOTO_FILE_TYPE);
        }

        // Loads the skew detector off the UI thread; onDestroy releases its native memory.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageCheck.getInstance().initSkewDection();
            }
        }).start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so no sensor callbacks arrive while the
        // screen is not in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case PICK_FROM_FILE:
                if (resultCode == RESULT_OK) {
                    Uri _uri = intent.getData();
                    // Some gallery apps return RESULT_OK without a URI; the user is told picking
                    // is not supported.
                    if (_uri == null) {
                        CustomToast.makeTextAnim(this, "很抱歉，当前机型尚不支持相册选图功能！").show();
                    } else {
                        String path = null;
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Resolves a content URI to a file path through the DATA column; if the
                        // query fails or returns no cursor, the raw URI path is used.
                        Cursor cursor = getContentResolver().query(_uri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                            } catch (Exception e) {
                                path = _uri.getPath();
                            } finally {
                                cursor.close();
                            }
                        } else {
                            path = _uri.getPath();
                        }

                        // 过滤掉裁剪图片再次拍照
                        if (path != null && path.toLowerCase().contains("dranetra/crop/")) {
                            CustomToast.makeTextAnim(this, "很遗憾，不支持该图像格式！").show();
                            return;
                        }

                        // Only paths ending in .jpg, .jpeg or .png, in any letter case, go on to
                        // cropping.
                        if (path == null || (!path.toLowerCase().endsWith(".jpg") && !path.toLowerCase().endsWith(".jpeg")
                                && !path.toLowerCase().endsWith(".png"))) {
                            CustomToast.makeTextAnim(this, "很遗憾，不支持该图像格式！").show();
                            return;
                        }

                        if (path != null) {

                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, decodeFile only fills outWidth and
                            // outHeight and allocates no pixels.
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, opts);

                            saveOriginImageSize(path, opts.outWidth, opts.outHeight);
                        }

                        // Type 0 means the crop screen loads the image from the path; no byte
                        // array is passed.
                        startCropImage(0, path, null, 0);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    // 向裁剪界面传递原图尺寸信息
    private void saveOriginImageSize(String originImagePath, int originImageWidth, int originImageHeight) {
        this.originImagePath = originImagePath;
        this.originImageWidth = originImageWidth;
        this.originImageHeight = originImageHeight;
    }

    /**
     * Undoes startCropImage: hides the crop container, resets and removes the crop fragment, shows
     * the camera again and re-enables shake autofocus.
     */
    private void retake() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (cropLayout != null) {
            cropLayout.setVisibility(View.GONE);
        }
        if (cropFragment != null) {
            cropFragment.initValue();
            fragmentTransaction.remove(cropFragment);
            cropFragment = null;
        }
        fragmentTransaction.show(cameraFragment).commitAllowingStateLoss();
        canSensorCollectData = true;
        cameraFragment.reTake();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    FrameLayout cropLayout = null;

    CropImageFragment cropFragment = null;

    /**
     * Chooses the next screen by returnAction: an implicit intent when it is non-empty, else
     * SearchResultsActivity; in both cases it passes the crop image path as "photo".
     */
    CropImageFragment.CropListener mListener = new CropImageFragment.CropListener() {

        @Override
        public void onCropFinished() {
            if (returnAction != null && returnAction.length() > 0) {
                Intent intent = new Intent(returnAction);
                intent.putExtra("photo", RecognitionContext.getCropImagePath(CameraActivity.this));
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(CameraActivity.this, SearchResultsActivity.class);
                intent.putExtra("photo", RecognitionContext.getCropImagePath(CameraActivity.this));
                startActivity(intent);
            }
            finish();
        }
    };

    /**
     * Source image dimensions and path, set by saveOriginImageSize right before each
     * startCropImage call.
     */
    int originImageWidth;
    int originImageHeight;
    String originImagePath;

    Uri mUri;

    /**
     * Shows the crop screen for an image path; type 1 also hands the camera bytes with the current
     * picture size, and type 0 relies on the path alone.
     */
    private void startCropImage(int orientation, String path, byte[] date, int type) {
        if (TextUtils.isEmpty(path)) {
            CustomToast.makeTextAnim(this, "文件不存在").show();
        } else {
            Bundle b = new Bundle();
            b.putString("image-path", path);
            b.putInt("init_orientation", orientation);
            b.putInt("type", type);
            b.putInt("originImageWidth", originImageWidth);
            b.putInt("originImageHeight", originImageHeight);
            cropLayout.setVisibility(View.VISIBLE);
            // A crop fragment from an earlier attempt is reused: its existing arguments bundle is
            // updated in place, and setArguments is called only when it has none.
            if (cropFragment != null) {
                Bundle bundle = cropFragment.getArguments();
                if (bundle != null) {
                    bundle.putString("image-path", path);
                    bundle.putInt("init_orientation", orientation);
                    bundle.putInt("type", type);
                    bundle.putInt("originImageWidth", originImageWidth);
                    bundle.putInt("originImageHeight", originImageHeight);
                } else {
                    cropFragment.setArguments(b);
                }
            } else {
                cropFragment = CropImageFragment.newInstance(b);
                cropFragment.setOnRetakeListener(new CropImageFragment.OnRetakeListener() {
                    @Override
                    public void onRetake() {
                        retake();
                    }
                });
                cropFragment.setCropListener(mListener);
            }

            // Resets the crop fragment before each new image, whether it is new or reused.
            cropFragment.initValue();
            if (type == 1) {
                Camera.Size pictureSize = cameraFragment.getPictureSize();
                cropFragment.setBytes(this, date, pictureSize.width, pictureSize.height);
            }
            // A reused fragment is already added and only needs showing; a new one is added into
            // fl_crop_image. Either way the flash is turned off and the camera is hidden.
            if (cropFragment.isAdded()) {
                cameraFragment.closeFlashLight();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(cropFragment).hide(cameraFragment).commitAllowingStateLoss();
            } else {
                cameraFragment.closeFlashLight();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fl_crop_image, cropFragment).hide(cameraFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCameraFail(String error) {

    }

    @Override
    public void onNeedReTake() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Shows the reason, reports RESULT_CANCELED and closes the screen.
     */
    @Override
    public void onTakePhotoFailed(String reason) {
        CustomToast.makeTextAnim(this, reason).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onTakePhotoSuccess(Bitmap bitmap) {

    }

    @Override
    public void onTakePhotoSuccess(final byte[] data, final int originImageWidth, final int originImageHeight) {
        // Null data is ignored. Otherwise the work is posted to the UI thread because it changes
        // views and fragment transactions, with the temp file path as the image path.
        if (data != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    saveOriginImageSize(mFileTemp.getAbsolutePath(), originImageWidth, originImageHeight);
                    startCropImage(init_orientation, mFileTemp.getAbsolutePath(), data, 1);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what initSkewDection set up on the background thread started in onCreate.
        ImageCheck.getInstance().freeNativeMemory();
        super.onDestroy();
    }

    /**
     * 拍照按钮被点击。回调到外面处理拍照过程中的一些自定义行为
     */
    @Override
    public void onTakePhotoClicked() {

    }

    /**
     * 是否可以现在就拍照
     */
    @Override
    public boolean canCapturePhotoNow() {

        return true;
    }

    @Override
    public void takePhotoDidHappen() {
        canSensorCollectData = false;
    }

    @Override
    public void openAlbum() {
        Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 小米 virgo_lte_ct 机型改用 GET_CONTENT 选图
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && "virgo_lte_ct".equalsIgnoreCase(Build.PRODUCT)) {
            imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.setType("image/*");
        }
        // Checks that a picker exists before launching, and also catches launch failures. Any
        // failure shows the same no-gallery message.
        if (getPackageManager().resolveActivity(imageIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                startActivityForResult(imageIntent, 102);
            } catch (android.content.ActivityNotFoundException e) {
                CustomToast.makeTextAnim(CameraActivity.this, "你的系统里没有图库，请使用拍照提问~~").show();
            } catch (Exception e) {
                CustomToast.makeTextAnim(CameraActivity.this, "你的系统里没有图库，请使用拍照提问~~").show();
            }
        } else
            CustomToast.makeTextAnim(CameraActivity.this, "你的系统里没有图库，请使用拍照提问~~").show();

    }

    @Override
    public void onPickPhotoSuccess(String path) {

        int orientation = 0;
        try {
            if (!TextUtils.isEmpty(path)) {

                File inFile = new File(path);
                FileUtils.copyFile(inFile, mFileTemp);

                System.gc();
                ExifInterface exif = new ExifInterface(mFileTemp.getAbsolutePath());
                int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 100);
                if (degree == 6) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                    exif.saveAttributes();
                    orientation = 0;
                }

                if (path != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    saveOriginImageSize(path, opts.outWidth, opts.outHeight);
                }
                startCropImage(orientation, mFileTemp.getAbsolutePath(), null, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void takeCancel() {
        // Uses a custom result code instead of RESULT_CANCELED, so the caller can tell a user
        // cancel from a failed capture.
        setResult(100010);
        finish();
    }

    /**
     * Last sampled acceleration per axis. The values start at 0, so the first sample's change
     * equals the full gravity reading, about 9.8, and triggers a focus.
     */
    float mAccX = 0; // 上一次记录的x轴加速度
    float mAccY = 0; // 上一次记录的y轴加速度
    float mAccZ = 0; // 上一次记录的z轴加速度

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The camera fragment decides whether sensor-driven focus is wanted, and
        // canSensorCollectData stops it after a capture.
        if (cameraFragment.isNeedSensor() && canSensorCollectData) {
            int sensorType = event.sensor.getType();
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    nowDistanceTime = System.currentTimeMillis();
                    // Samples that arrive within 500 ms of the last one are skipped entirely, so
                    // the stored values change at most twice a second.
                    if (nowDistanceTime - lastDistanceTime > 500) {
                        // 计算2次时间差,时间差大于500毫秒且晃动足够大时进行对焦
                        lastDistanceTime = nowDistanceTime;
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        float dx = x - mAccX;
                        float dy = y - mAccY;
                        float dz = z - mAccZ;
                        mAccX = x;
                        mAccY = y;
                        mAccZ = z;
                        // Euclidean length of the change in acceleration. Example: from (0, 0,
                        // 9.8) to (0.5, 0.5, 9.8) gives sqrt(0.25 + 0.25 + 0) ≈ 0.707, which is at
                        // least 0.7, so autofocus runs.
                        double current = Math.pow(Math.abs(dx * dx) + Math.abs(dy * dy) + Math.abs(dz * dz), 0.5);
                        if (current >= 0.7) {
                            cameraFragment.doAutoFocus(0, 0, 1);
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

}
