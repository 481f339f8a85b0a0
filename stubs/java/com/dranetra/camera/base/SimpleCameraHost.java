package com.dranetra.camera.base;

import android.content.Context;
import android.hardware.Camera;

/**
 * Part of the camera stand-in (see CameraFragment): a host that does nothing with what the camera
 * tells it, for subclasses to override.
 */
public class SimpleCameraHost implements CameraHost {

	public SimpleCameraHost(Context context) {
	}

	public boolean useFrontFacingCamera() {
		return false;
	}

	@Override
	public void saveImage(PictureTransaction xact, byte[] image, int originImageWidth, int originImageHeight) {
	}

	public void autoFocusAvailable() {
	}

	@Override
	public void autoFocusUnavailable() {
	}

	public void onCameraFail(FailureReason reason) {
	}

	public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
		return parameters;
	}

	public void onAutoFocus(boolean success, Camera camera) {
	}

	public void OnMovingAutoFocusIsSuccess(boolean success) {
	}

	public void takePhotoWithNoFocus() {
	}

	public static class Builder {

		private final SimpleCameraHost host;

		public Builder(SimpleCameraHost host) {
			this.host = host;
		}

		/** The stand-in preview always fills its view. */
		public Builder useFullBleedPreview(boolean fullBleed) {
			return this;
		}

		public SimpleCameraHost build() {
			return host;
		}
	}
}
