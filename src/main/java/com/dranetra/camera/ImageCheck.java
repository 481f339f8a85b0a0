/*
 * Crops a JPEG through a native library loaded when the class is first used. clipRealImage packs
 * the four bounds into an array in left, right, top, bottom order. It passes them with the
 * rotation degree, quality 75 and a 1200 pixel limit, and a native result of 0 means success.
 * initSkewDection and freeNativeMemory set up and release the native skew detection state.
 */
package com.dranetra.camera;

import android.app.Activity;

public class ImageCheck {
	
	private int isInitSuccess = -1;
	private static ImageCheck imageCheck = null;
	
    /**
     * Single shared instance, created on the first call.
     */
    public static ImageCheck getInstance(){
        if (imageCheck == null){
        	imageCheck = new ImageCheck();
        }
        return imageCheck;
    }
    
    public boolean clipRealImage(Activity mActivity, float degree,String srcImagePath, String outImagePath, 
			float left, float right, float top, float bottom){

		final float KeepParameter[] = new float[4];
		KeepParameter[0] = left;
		KeepParameter[1] = right;
		KeepParameter[2] = top;
		KeepParameter[3] = bottom;

		int QULITY = 75;
		int throld = 1200;
		int resultCode = cropJpegImage(srcImagePath, outImagePath, degree, KeepParameter, QULITY,throld);
		if (resultCode == 0){
			return true;
		}
		return false;
	}
    		
    private native final int cropJpegImage( String ImageIn, String ImageOut,float btilt,float[] KeepParameter, int Quality,int maxpixel);
    
	private native final int skewDetectionInitMap( );
	
	private native final int freeNativeImageOfSkewDetectoin( );
	
	public void initSkewDection(){
		// The native result is stored here; the field holds -1 until this runs.
		isInitSuccess = skewDetectionInitMap();
	}
	
	public void freeNativeMemory(){
		freeNativeImageOfSkewDetectoin();
	}
	
	static {
		System.loadLibrary("Too_D_L-Skew-jni");
	}
}
