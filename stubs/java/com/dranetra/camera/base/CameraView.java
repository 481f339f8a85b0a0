package com.dranetra.camera.base;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

/**
 * Part of the camera stand-in (see CameraFragment): the preview is a plain dark view. The
 * stand-in camera has a fixed focus, so once shown it reports that autofocus cannot be used, and
 * the focus calls do nothing. It has no preview frames; the flash mode is only remembered.
 */
public class CameraView extends View {

	public interface SupportAutoFocus {
		void autoFocusCanUse();

		void autoFocusCannotUse();
	}

	private final CameraHost host;
	private SupportAutoFocus supportAutoFocus;
	private int flashMode;
	private boolean released;

	public CameraView(Context context, CameraHost host) {
		super(context);
		this.host = host;
		setBackgroundColor(Color.DKGRAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (supportAutoFocus != null) {
			supportAutoFocus.autoFocusCannotUse();
		}
		if (host != null) {
			host.autoFocusUnavailable();
		}
	}

	public void setSupportAutoFocusCallBack(SupportAutoFocus supportAutoFocus) {
		this.supportAutoFocus = supportAutoFocus;
	}

	public void setPreviewCallBack(Camera.PreviewCallback callback) {
	}

	/** 0 off, 1 on (torch). */
	public void setSwitchFlashMode(int mode) {
		flashMode = mode;
	}

	public String getFlashMode() {
		return flashMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
	}

	public void setCameraParametersOnClick(Camera.Parameters parameters) {
	}

	public void setAutoFocusArea(int x, int y) {
	}

	public void doCheckAutoFocus(int x, int y) {
	}

	public void cancelAutoFocus() {
	}

	public void setAutoFocusMoveCallBack() {
	}

	public void cancelAutoFocusMoveCallBack() {
	}

	public void stopPreview() {
		released = true;
	}

	public boolean isCameraRelease() {
		return released;
	}
}
