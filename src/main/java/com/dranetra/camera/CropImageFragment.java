/*
 * Shows a photo in a zoomable view under a crop box, lets the user turn it counter-clockwise by
 * quarter turns, and hands the chosen region to ImageCheck.clipRealImage, which writes to the crop
 * path. A picture arrives in one of two ways. For TYPE_BYTE, the caller runs setBytes before the
 * view exists: it decodes a downsampled mBitmap and writes the raw bytes to a fixed file. For
 * TYPE_IMAGE, SetUpViewFromFileTask copies the IMAGE_PATH file, decodes it downsampled and applies
 * its EXIF rotation. mRotationDegree sums every turn applied to the shown bitmap, and the crop box
 * is held in the Edge constants. initValue clears both, so it must run before setBytes and never
 * after it.
 */
package com.dranetra.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.RotateBitmap;
import com.edmodo.cropper.util.TouchImageView;
import com.edmodo.cropper.util.Util;
import com.edmodo.cropper.util.polygon.GeometryUtils;
import com.edmodo.cropper.util.polygon.Point;
import com.dranetra.R;
import com.dranetra.camera.dialog.CameraDialogUtils;
import com.dranetra.camera.dialog.CustomToast;
import com.dranetra.camera.dialog.YesNoDialog;
import com.dranetra.camera.util.FileUtils;
import com.dranetra.camera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own rotate, retake and find-answer buttons, which
 * onCreateView wires to it.
 */
public class CropImageFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "CropImage";

    /**
     * Sentinel counts that showStorageToast checks; calculatePicturesRemaining starts from
     * CANNOT_STAT_ERROR and keeps that value when the stat throws.
     */
    public static final int NO_STORAGE_ERROR = -1;
    public static final int CANNOT_STAT_ERROR = -2;
    public static final String IMAGE_PATH = "image-path";
    public static final String RETURN_DATA_AS_BITMAP = "data";
    public static final String KEY_TYPE = "type";
    /**
     * Values for KEY_TYPE: TYPE_IMAGE makes onCreateView load IMAGE_PATH in the background, and
     * TYPE_BYTE expects mBitmap to be set already by setBytes.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_BYTE = 1;
    public static final String CIRCLE_CROP = "circleCrop";
    public static final String INIT_ORIENTATION = "init_orientation";
    /**
     * Values for INIT_ORIENTATION: LEFT turns the bitmap -90 degrees, RIGHT +90, and UPSIDE_DOWN
     * 180, which is recorded as -180 in mRotationDegree; any other value turns nothing.
     */
    public static final int NEED_ROTATE_LEFT = -1;
    public static final int NEED_ROTATE_RIGHT = 1;
    public static final int NEED_ROTATE_UPSIDE_DOWN = 2;
    
    /**
     * Full-size image dimensions, passed to GeometryUtils.calculateClipRect with the crop box
     * taken from the downsampled bitmap on screen; each is 0 when its key is absent.
     */
    public static final String KEY_ORIGIN_IMAGE_WIDTH = "originImageWidth";
    public static final String KEY_ORIGIN_IMAGE_HEIGHT = "originImageHeight";

    /**
     * Bitmap on screen; each rotation replaces it with the result of Util.rotateImage.
     */
    private Bitmap mBitmap;
    private CropOverlayView mCropOverlayView;
    private String mImagePath;
    /**
     * File that the clip reads from: camera_photo.jpg for byte input, or the working copy made by
     * SetUpViewFromFileTask.
     */
    private String mOriginImagePath;
    public boolean mSaving; // Whether the "save" button is already clicked.
    private CropListener mListener;
    private ContentResolver mContentResolver;
    private TouchImageView mTouchImageView;
    private Bitmap mOriginalBitmap;

    /**
     * Largest decoded side in pixels; setBytes and getBitmap recompute it from free heap before
     * each decode.
     */
    int IMAGE_MAX_SIZE = 1024;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_image_find_answer) {
            onFindAnswerClicked();
        } else if(v.getId() == R.id.crop_image_retake){
            onRetakeClicked();
        } else if(v.getId() == R.id.crop_image_rotate) {
            onRotateClicked();
        }
    }
    
    int progress = 0;
    private boolean mCircleCrop = false;
    private final Handler mHandler = new Handler();
    /**
     * Sum of all turns in degrees, negative for counter-clockwise. Example: an EXIF 90 tag gives
     * -90, and one rotate press makes it -180; the clip reduces it modulo 360.
     */
    private int mRotationDegree = 0;
    /**
     * One of the NEED_ROTATE values, or 0 for no turn.
     */
    private int init_orientation = 0;
    private int mType = TYPE_IMAGE;
    
    /**
     * 设置参数
     *
     */
    public void setBundle(Bundle extras) {
        // onCreateView replaces this field with getArguments(), so a bundle set here only lasts
        // until the view is created.
        this.extras = extras;
        
        
    }
    
    int originImageWidth = 0;
    int originImageHeight = 0;
    Bundle extras = null;
    /**
     * Reset to 1 by initValue; setBytes and getBitmap use their own local scale instead.
     */
    int scale = 1;
    /**
     * Call after initValue and before onCreateView when the type is TYPE_BYTE. A null array leaves
     * mBitmap untouched, and onCreateView then finishes the activity.
     */
    public void setBytes(Context context, byte[] data, int width, int height) {
        initOriginPath(context);

        if (data != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            int scale = 0;
            // Limit from free heap in bytes. Example: 98,000,000 free gives 49,000,000 after
            // halving, 7000 after the square root, and 1000 px after dividing by 7.
            IMAGE_MAX_SIZE = (int)Math.sqrt((Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()) / 2) / 7;
            if(width > IMAGE_MAX_SIZE
                    || height > IMAGE_MAX_SIZE) {
                // Picks a power-of-two sample size nearest to the needed shrink. Example:
                // 4000x3000 with a limit of 1000 gives ratio 0.25, and log(0.25)/log(0.5) = 2, so
                // scale is 4 and the decode is 1000x750.
                double ratio =  (double)IMAGE_MAX_SIZE/(double)Math.max(width, height);
                
                scale = (int)Math.pow(2,
                        (int) Math.round(Math.log(ratio)
                                / Math.log(0.5))); 
            }
            // When the image is within the limit, scale stays 0, which BitmapFactory treats the
            // same as 1, so the image decodes at full size.
            opt.inSampleSize = scale;
            mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            // The full-resolution bytes go to mOriginImagePath off the UI thread, and that path is
            // what the clip later reads. The on-screen bitmap only drives the crop box.
            new SaveBitmapTask(mOriginImagePath).execute(data);
        }
    }
    
    /**
     * Writes its first byte array to filePath in the background; the result string is empty and no
     * callback uses it.
     */
    public class SaveBitmapTask extends AsyncTask<byte[], Void, String>{
        String filePath;
        
        public SaveBitmapTask(String filePath) {
            this.filePath = filePath;
        }
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(byte[]... params) {
            saveBytesToPath(filePath, params[0]);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    
    /**
     * Decodes at full resolution with no sample size; the result is null if the file can't be
     * decoded.
     */
    public void decodeImage(String imagePath) {
        mBitmap = BitmapFactory.decodeFile(imagePath);
    }
    
    /**
     * 初始内容
     */
    public  void initValue() {
        // Makes the fragment ready for a new image. Because it recycles mBitmap, calling it after
        // setBytes throws away the decoded picture.
        mSaving = false;
        scale = 1;
        mRotationDegree = 0;
        init_orientation = 0;
        if(mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        } 
        mType = TYPE_IMAGE;
        init_orientation = 0;
        // The crop box lives in the Edge constants rather than in this instance, so a new image
        // would start from the old box unless it is zeroed here.
        Edge.LEFT.setCoordinate(0);
        Edge.TOP.setCoordinate(0);
        Edge.RIGHT.setCoordinate(0);
        Edge.BOTTOM.setCoordinate(0);
    }
    
    /**
     * Uses the crop directory when external storage is mounted and the app files directory
     * otherwise. The name is fixed, so each byte capture overwrites the same file. It sets
     * mOriginImagePath and returns "" only when that is null.
     */
    private String initOriginPath(Context context) {
        File mFileTemp = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(RecognitionContext.getCropImageDir(), "camera_photo.jpg");
        } else {
            mFileTemp = new File(context.getFilesDir(), "camera_photo.jpg");
        }
        if(mFileTemp != null) {
            mOriginImagePath = mFileTemp.getAbsolutePath();
        }
        return mOriginImagePath == null ? "" : mOriginImagePath;
    }

    /**
     * Called on the clip worker thread after clipRealImage succeeds, before the activity is
     * finished.
     */
    public interface CropListener {
        void onCropFinished();
    }

    /**
     * Called when the retake button is pressed or the image dialog confirms.
     */
    public interface OnRetakeListener {
        public void onRetake();
    }

    /**
     * The bundle is read in onCreateView using the key constants above.
     */
    public static CropImageFragment newInstance(Bundle bundle) {
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for getBitmap, which opens the image through this resolver.
        mContentResolver = getActivity().getContentResolver();
        View view = inflater.inflate(R.layout.fm_crop_image, null);
        
        // In one specific process, named by the string compared here, the tips text is hidden.
        if("com.dranetra.teacher".equals(Utils.getCurProcessName(getActivity()))) {
            view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
        
        mTouchImageView = (TouchImageView) view.findViewById(R.id.touchImageView);
        mCropOverlayView = (CropOverlayView) view.findViewById(R.id.cropOverlayView);
        // Links the image view and the overlay in both directions.
        mTouchImageView.setCropImageView(mCropOverlayView);
        mCropOverlayView.setmImageView(mTouchImageView);
        showStorageToast(getActivity());
        
        view.findViewById(R.id.crop_image_find_answer).setOnClickListener(this);
        view.findViewById(R.id.crop_image_rotate).setOnClickListener(this);
        view.findViewById(R.id.crop_image_retake).setOnClickListener(this);

        extras = getArguments();
        if (extras != null) {
            // Circle crop is turned on when the key is present, whatever its string value.
            if (extras.getString(CIRCLE_CROP) != null) {
                if (Build.VERSION.SDK_INT > 11) {
                }
                mCircleCrop = true;
            }
            mType = extras.getInt(KEY_TYPE, TYPE_IMAGE);

            mImagePath = extras.getString(IMAGE_PATH);
            // An absent key gives 0, so the image is not turned.
            init_orientation = extras.getInt(INIT_ORIENTATION);

            originImageWidth = extras.getInt(KEY_ORIGIN_IMAGE_WIDTH);

            originImageHeight = extras.getInt(KEY_ORIGIN_IMAGE_HEIGHT);
        }

        // For byte input, mBitmap must already come from setBytes; otherwise the activity is
        // finished and the view is still returned.
        if (mType == TYPE_BYTE) {
            if(mBitmap == null) {
                getActivity().finish();
            } else {
                if(init_orientation == NEED_ROTATE_LEFT) {
                    mBitmap = Util.rotateImage(mBitmap,
                            -90.0f);
                    mRotationDegree = mRotationDegree
                            - 90;
                } else if(init_orientation == NEED_ROTATE_RIGHT) {
                    mBitmap = Util.rotateImage(mBitmap,
                            90.0f);
                    mRotationDegree = mRotationDegree
                            + 90;
                } else if(init_orientation == NEED_ROTATE_UPSIDE_DOWN) {
                    mBitmap = Util.rotateImage(mBitmap,
                            180.0f);
                    // A half turn is stored as -180; taken modulo 360 it is still a half turn.
                    mRotationDegree = mRotationDegree
                            - 180;
                }
                RotateBitmap rotateBitmap = new RotateBitmap(mBitmap);
                mTouchImageView.setImageRotateBitmapResetBase(rotateBitmap, true);
                mTouchImageView.requestLayout();
            }
        } else if (mType == TYPE_IMAGE) {
            SetUpViewFromFileTask backgroundTask = new SetUpViewFromFileTask();
            backgroundTask.execute();
        }
        return view;
    }
    
    /**
     * Confirm leads to retake and cancel goes ahead with the save; the dialog is skipped when the
     * activity is gone or finishing.
     */
    private void imageIllegalTips(String content) {
        try {
            if(getActivity() != null && !getActivity().isFinishing()) {
                YesNoDialog dialog = new YesNoDialog(getActivity(),1,content,
                        "继续上传", "重新拍照", new YesNoDialog.DialogListner() {

                            @Override
                            public void onConfirm() {
                                onRetakeClicked();
                            }

                            @Override
                            public void onCancel() {
                                onSaveClicked();
                            }
                        });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onRetakeClicked() {
        if(retakeListener != null) {
            retakeListener.onRetake();
        }
    }

    /**
     * Returns mOriginalBitmap while it is live. Otherwise it decodes, doubling the sample size
     * after each OutOfMemoryError: 1, 2, 4 and so on, until a decode completes; the result is null
     * if the file can't be decoded.
     */
    private Bitmap getOriginalBitmap(String path) {
        Bitmap bitmap = mOriginalBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
            int insamplesize = 0;
            boolean oom = false;
            do {
                oom = false;
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Example: on the third try insamplesize is 2, so 1 << 2 gives a sample size
                    // of 4.
                    opt.inSampleSize = 1 << insamplesize;
                    insamplesize++;
                    bitmap = BitmapFactory.decodeFile(path, opt);
                } catch (OutOfMemoryError e) {
                    oom = true;
                }
            } while (oom);
        }
        return bitmap;
    }

    private void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void onSaveClicked() {
        // Prevent double click.
        if (mSaving)
            return;

        // The catch only sees failures thrown while starting the thread; errors inside the worker
        // are handled there and finish the activity.
        try {
            startExecClipOperation();     	
            return;
        } catch(Exception e) {
            CustomToast.makeTextAnim(getActivity(), "图片过大，请减小截取区域").show();
            mSaving = false;
        }
    }
    
    private void showProgress() {
        CameraDialogUtils.getInstance().showProgressDialog(getActivity());
    }
    
    private void dismissProgress() {
        CameraDialogUtils.getInstance().disDialog();
    }
    
	/**
	 * Runs the clip on a new thread. It posts the progress dialog to the UI thread, turns the crop
	 * box into a clip rectangle, calls clipRealImage, and posts the outcome back. Each path ends
	 * by finishing the activity.
	 */
	private void startExecClipOperation() {
        new Thread() {
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showProgress();
                            mSaving = true;
                        }
                    });
                    // Java's % keeps the sign of the dividend, so -450 gives -90 and -360 gives 0.
                    float degree = (float) (mRotationDegree %360 );
                    // The Edge coordinates are floats in view pixels; the casts truncate them.
                    Rect cutRect = new Rect((int)Edge.LEFT.getCoordinate(),
                            (int)Edge.TOP.getCoordinate(),
                            (int)Edge.RIGHT.getCoordinate(),
                            (int)Edge.BOTTOM.getCoordinate());
                    
                    // Combines the crop box in view pixels, the drawable bounds, the current image
                    // matrix and the full-size dimensions into clipRect, in whatever units
                    // calculateClipRect returns.
                    Rect clipRect = GeometryUtils.calculateClipRect(mTouchImageView.getDrawable().getBounds(),
                            cutRect,
                            mTouchImageView.getImageMatrix(), originImageWidth, originImageHeight);
                    
                    // The edges are passed as left, right, top, bottom, which is not the order
                    // Rect uses.
                    boolean result = ImageCheck.getInstance().clipRealImage(getActivity(), degree, mOriginImagePath, 
    						RecognitionContext.getCropImagePath(getActivity()),clipRect.left, 
                    		clipRect.right, clipRect.top, clipRect.bottom);
       
    				// On failure the toast, the dialog dismissal and the finish all run together
    				// on the UI thread.
    				if(result == false) {
    					getActivity().runOnUiThread(new Runnable() {
                            public void run() {
    						CustomToast.makeTextAnim(getActivity(), "裁剪试题失败！").show();
    						dismissProgress();
    						getActivity().finish();
                            }
                        });
    					mSaving = false;
    				} else {
    					// The listener runs on this worker thread, and only when one has been set.
    					if (mListener != null) {
    						mSaving = false;
    						mListener.onCropFinished();
    					}
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgress();
                                mSaving = false;
                            }
                        });
                        getActivity().finish();
    				}

                } catch (OutOfMemoryError e) {
                    mSaving = false;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgress();
                        }
                    });
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            CustomToast.makeTextAnim(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.toast_memory_error)).show();
                            getActivity().finish();
                        }
                    });
                } catch (Exception e) {
                    mSaving = false;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgress();
                        }
                    });
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            CustomToast.makeTextAnim(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.toast_crop_error)).show();
                            getActivity().finish();
                        }
                    });
                    
                }
            }
        }.start();
    }

    private void saveOutput(Bitmap croppedImage) {
        if ((croppedImage != null && mListener != null)) {
           
        }
        mSaving = false;
    }

    /**
     * Dereferences both views, so it expects onCreateView to have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy(); 
        clearBitmap(mBitmap);
        mTouchImageView.destroy();
        mCropOverlayView.destroy();
    }

    public static void showStorageToast(Activity activity) {
        // Estimates the pictures that fit in storage, then passes the count on.
        showStorageToast(activity, calculatePicturesRemaining(activity));
    }

    public static void showStorageToast(Activity activity, int remaining) {
        String noStorageText = null;

        // Chooses text for no card, a card still being checked, or room for fewer than one
        // picture.
        if (remaining == NO_STORAGE_ERROR) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_CHECKING)) {
                noStorageText = activity.getString(R.string.preparing_card);
            } else {
                noStorageText = activity.getString(R.string.no_storage_card);
            }
        } else if (remaining < 1) {
            noStorageText = activity.getString(R.string.not_enough_space);
        }
    }

    /**
     * Estimates storage at 400,000 bytes per picture, using external storage when mounted and the
     * files directory otherwise. Example: 2,000,000,000 free bytes give 5000. It returns -2 if
     * StatFs throws.
     */
    public static int calculatePicturesRemaining(Activity activity) {
        int remaining = CANNOT_STAT_ERROR;
        try {
            String storageDirectory = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                storageDirectory = Environment.getExternalStorageDirectory()
                        .toString();
            } else {
                storageDirectory = activity.getFilesDir().toString();
            }
            StatFs stat = new StatFs(storageDirectory);
            // The block count is cast to float before multiplying, so a large volume can't
            // overflow int arithmetic.
            float remainingPictures = (float) stat.getAvailableBlocks() * stat
                    .getBlockSize() / 400000.0f;
            remaining = (int) remainingPictures;
        } catch (Exception ex) {

        }
        return remaining;
    }

    public void setCropListener(CropListener listener) {
        this.mListener = listener;
    }

    /**
     * Decodes in two passes, reading the size first and then the pixels at a sample size. It
     * returns null if the file can't be opened or read.
     */
    private Bitmap getBitmap(String path) {
        Uri uri = getImageUri(path);
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight and allocates no pixels.
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, o);
            // The first pass uses up the stream, so it is opened again for the real decode.
            in.close();

            int scale = 1;
            IMAGE_MAX_SIZE = (int)Math.sqrt((Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()) / 2) / 7;
           
            // Same formula as in setBytes, but scale starts at 1 here. Example: 3000x2000 with a
            // limit of 1000 gives ratio 0.333, log ratio/log 0.5 ≈ 1.58, which rounds to 2, so
            // scale is 4 and the decode is 750x500.
            if(o.outHeight > IMAGE_MAX_SIZE
            		|| o.outWidth > IMAGE_MAX_SIZE) {
            	double ratio =  (double)IMAGE_MAX_SIZE/(double)Math.max(o.outHeight, o.outWidth);
            	
            	scale = (int)Math.pow(2, (int)Math.round(Math.log(ratio) / Math.log(0.5)));
            }
            
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inPurgeable = true;
            o2.inInputShareable = true;
            in = mContentResolver.openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Creates or overwrites the file with the whole array; errors are only printed, so a failed
     * write leaves no sign for the caller.
     */
    private void saveBytesToPath(String path, byte[] data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(path));
            outputStream.write(data);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes a working copy of the source image in the background, decodes a downsampled bitmap,
     * reads the EXIF orientation and turns the bitmap upright. It reports success to onPostExecute
     * on the UI thread.
     */
    public class SetUpViewFromFileTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Working-copy name, used only when mOriginImagePath is still empty; the extension is then
         * swapped for the source's own.
         */
        public static final String TEMP_PHOTO_FILE_NAME = "dranetra_croped";
        public static final String TEMP_PHOTO_FILE_TYPE = ".jpg";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            boolean b = true;
            // The path is empty only when neither setBytes nor an earlier run has set it.
            if (TextUtils.isEmpty(mOriginImagePath)) {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mOriginImagePath = RecognitionContext.getCropImageDir() + "/"
                            + TEMP_PHOTO_FILE_NAME + TEMP_PHOTO_FILE_TYPE;
                } else {
                    mOriginImagePath = getActivity().getFilesDir()
                            + "/" + TEMP_PHOTO_FILE_NAME + TEMP_PHOTO_FILE_TYPE;
                }
            }

            try {
                // Swaps the temp file's extension for the source's extension. For example,
                // ".../dranetra_croped.jpg" with a source "a.png" becomes ".../dranetra_croped.png". A
                // path with no '.' or a null mImagePath throws here, which leads to the toast and
                // closes the activity.
                mOriginImagePath = mOriginImagePath.substring(0, mOriginImagePath.lastIndexOf("."));
                mOriginImagePath += mImagePath.substring(mImagePath.lastIndexOf("."));
                File fileOut = new File(mOriginImagePath);
                File fileIn = new File(mImagePath);
                // If the source file is missing, nothing is copied and the source path itself
                // becomes the working path.
                if(fileIn != null && fileIn.exists()) {
                    FileUtils.copyFile(fileIn, fileOut);
                } else {
                    mOriginImagePath = mImagePath;
                }
            } catch(Exception e) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            CustomToast.makeTextAnim(getActivity(), "选择图片出错！").show();
                            getActivity().finish();
                        }
                    });
                }
                return false;
            }
            
            mBitmap = getBitmap(mOriginImagePath);
            // This default stays if ExifInterface throws IOException, so an unreadable file is
            // turned -90 degrees.
            init_orientation = NEED_ROTATE_LEFT;
            try {
                ExifInterface exif = new ExifInterface(mOriginImagePath);
                // 100 is the fallback when the tag is missing; it matches none of the cases, so
                // init_orientation becomes 0.
                int oritation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,100);

                // EXIF ROTATE_90 maps to a -90 turn, ROTATE_270 to +90, and ROTATE_180 to a half
                // turn.
                if(oritation == ExifInterface.ORIENTATION_ROTATE_90) {
                    init_orientation = NEED_ROTATE_LEFT;
                } else if(oritation == ExifInterface.ORIENTATION_ROTATE_270) {
                    init_orientation = NEED_ROTATE_RIGHT;
                } else if(oritation == ExifInterface.ORIENTATION_ROTATE_180) {
                    init_orientation = NEED_ROTATE_UPSIDE_DOWN;
                } else {
                    init_orientation = 0;
                }
            } catch (IOException e) {

            }
            
            // A null decode reports failure, and onPostExecute then finishes the activity.
            if (mBitmap == null) {
                b = false;
            } else {
                if(init_orientation == NEED_ROTATE_LEFT) {
                    mBitmap = Util.rotateImage(mBitmap,
                            -90.0f);
                    mRotationDegree = mRotationDegree
                            - 90;
                } else if(init_orientation == NEED_ROTATE_RIGHT) {
                    mBitmap = Util.rotateImage(mBitmap,
                            90.0f);
                    mRotationDegree = mRotationDegree
                            + 90;
                } else if(init_orientation == NEED_ROTATE_UPSIDE_DOWN) {
                    mBitmap = Util.rotateImage(mBitmap,
                            180.0f);
                    mRotationDegree = mRotationDegree
                            - 180;
                }
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A base reset of true shows the already-rotated bitmap from scratch.
            if (success) {
                RotateBitmap rotateBitmap = new RotateBitmap(mBitmap);
                mTouchImageView
                        .setImageRotateBitmapResetBase(rotateBitmap, true);
            } else {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Saving starts only once a bitmap has been decoded.
     */
    private void onFindAnswerClicked() {
        if(mBitmap != null) {
            onSaveClicked();
        }
    }

    private void onCancelClicked() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
    
    /**
     * Set through setOnRetakeListener; while it is null, retake does nothing.
     */
    private OnRetakeListener retakeListener;
    /**
     * 裁剪区域的上下左右坐标修改
     */
    private void updateEdgeValues() {
    	// Moves the crop box along with a -90 degree turn. It builds a matrix that moves the
    	// bitmap's center to the view's center, turns it -90 degrees about that center, and scales
    	// it to fit. The old corners are then mapped through it.
    	try
    	{
	        float controlW = mTouchImageView.getWidth();
	        float controlH = mTouchImageView.getHeight();
	        Matrix oldM = new Matrix();
	        oldM.reset();
	
	        Matrix resultM = mTouchImageView.getImageMatrix();
	        Rect r = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
	        // The on-screen width comes from the x gap between the first two vertices, and the
	        // height from the y gap between the second and third.
	        ArrayList<Point> list = GeometryUtils.calculatePolygonVertex(r, resultM);
	        float bitmapW = list.get(1).x - list.get(0).x;
	        float bitmapH = list.get(2).y - list.get(1).y;
	        float bitmapCenterX = (list.get(1).x + list.get(0).x) / 2.0f;
	        float bitmapCenterY = (list.get(2).y + list.get(1).y) / 2.0f;
	        float iDx = controlW / 2.0f - bitmapCenterX;
	        float iDy = controlH / 2.0f - bitmapCenterY;
	        oldM.preTranslate(iDx, iDy);
	        oldM.postRotate(-90, controlW / 2.0f, controlH / 2.0f);
	        float iRatio = 0;
	        // Width and height are swapped because the image lies sideways after the turn.
	        // Example: a 1080x1920 view with a 1080x810 bitmap gives ratios 1.333 and 1.778. The
	        // smaller, 1.333, is used, so the turned image is 1080 wide and 1440 tall.
	        float iRatio_w = 1.0f * controlW / bitmapH;
	        float iRatio_h = 1.0f * controlH / bitmapW;
	        if (iRatio_w < iRatio_h) {
	            iRatio = iRatio_w;
	            oldM.postScale(iRatio, iRatio, controlW / 2.0f, controlH / 2.0f);
	        } else {
	            iRatio = iRatio_h;
	            oldM.postScale(iRatio, iRatio, controlW / 2.0f, controlH / 2.0f);
	        }
	
	        float old_left = Edge.LEFT.getCoordinate();
	        float old_top = Edge.TOP.getCoordinate();
	        float old_right = Edge.RIGHT.getCoordinate();
	        float old_bottom = Edge.BOTTOM.getCoordinate();
	
	        float[] newLeftTop = new float[2];
	        // A counter-clockwise quarter turn moves the top-right corner to top-left and
	        // bottom-left to bottom-right, so those two old corners give the new box.
	        float[] oldLeftTop = new float[] { old_right, old_top };
	        oldM.mapPoints(newLeftTop, oldLeftTop);
	        float[] newRightBottom = new float[2];
	        float[] oldRightBottom = new float[] { old_left, old_bottom };
	        oldM.mapPoints(newRightBottom, oldRightBottom);
	
	        Edge.LEFT.setCoordinate(newLeftTop[0]);
	        Edge.TOP.setCoordinate(newLeftTop[1]);
	        Edge.RIGHT.setCoordinate(newRightBottom[0]);
	        Edge.BOTTOM.setCoordinate(newRightBottom[1]);
    	} catch(Exception e) {
    		
    	}
    }
    
    private void onRotateClicked() {
        // Must run first: it reads the current image matrix and bitmap size, which change once the
        // turned bitmap is set.
        updateEdgeValues();
        mBitmap = Util.rotateImage(mBitmap,-90.0f);
        // Finishes the activity when the turn yields no bitmap.
        if (mBitmap == null) {
            getActivity().finish();
        }
        mRotationDegree = mRotationDegree - 90;
        RotateBitmap rotateBitmap = new RotateBitmap(mBitmap);
        mTouchImageView.setImageRotateBitmapResetBase(rotateBitmap, true);
    }    
    
    /**
     * File URI, so getBitmap can open the image through the content resolver.
     */
    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

	public void setOnRetakeListener(OnRetakeListener retakeListener) {
		this.retakeListener = retakeListener;
	}
}
