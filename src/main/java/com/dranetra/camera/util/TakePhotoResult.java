/*
 * Callbacks from the photo-taking screen to its host, covering camera failure, retake requests,
 * capture results, album picks, and the capture-button gate (canCapturePhotoNow before
 * takePhotoDidHappen).
 */
package com.dranetra.camera.util;

import android.graphics.Bitmap;

/**
 * 拍照界面把拍照过程中的事件回调给宿主（CameraActivity）。
 */
public interface TakePhotoResult {

	void onCameraFail(String error);

	void onNeedReTake();

	void onTakePhotoFailed(String reason);

	void onTakePhotoSuccess(Bitmap bitmap);

	/** 拍到的图片文件字节及原图尺寸；在非 UI 线程回调。 */
	void onTakePhotoSuccess(byte[] data, int originImageWidth, int originImageHeight);

	void onPickPhotoSuccess(String path);

	/** 拍照按钮被点击 */
	void onTakePhotoClicked();

	/** 是否可以现在就拍照 */
	boolean canCapturePhotoNow();

	/** 已经开始拍照 */
	void takePhotoDidHappen();

	void openAlbum();

	void takeCancel();
}
